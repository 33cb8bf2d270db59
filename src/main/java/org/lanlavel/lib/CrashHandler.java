/*
 * Chains into the process's uncaught-exception path. init installs this handler and remembers the
 * one before it; each crash is first written as a timestamped text report and then passed to that
 * earlier handler. Reports stay in the app's files directory until sendPreviousReportsToServer
 * reads them in name order, hands them to the engine through DMXJniHelper and deletes them. init
 * must run first, because both paths need the stored context.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录: 未捕获的异常写成报告文件 (files/crash/ 下), 下次启动后由 sendPreviousReportsToServer
 * 交给引擎上报.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_DIR = "crash";

	private static CrashHandler mInstance = null;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler()
	{
	}

	public static synchronized CrashHandler getInstance()
	{
		if (mInstance == null)
			mInstance = new CrashHandler();
		return mInstance;
	}

	//设为进程默认的异常处理, 保留原来的处理者
	public void init(Context context)
	{
		mContext = context;
		Thread.UncaughtExceptionHandler cur = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps a repeated init from recording this object as its
		// own earlier handler, which would recurse forever on a crash.
		if (cur != this) {
			mDefaultHandler = cur;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		saveReport(thread, ex);
		// Passing the crash on lets the earlier handler act as it would have without this one;
		// when there was none, nothing more happens here.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	private void saveReport(Thread thread, Throwable ex)
	{
		Date now = new Date();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
		pw.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.close();

		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		dir.mkdirs();
		// Millisecond timestamps keep two crashes in the same second apart, and the fixed-width
		// pattern makes the names sort by time.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
			writer.write(sw.toString());
			writer.close();
		} catch (IOException e) {
			Log.e("dmx", "[dmx] save crash report failed: " + e.getMessage());
		}
	}

	//把保存的崩溃报告逐个交给引擎上报, 交出后删除
	public void sendPreviousReportsToServer()
	{
		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		String[] names = dir.list();
		if (names == null)
			return;
		// dir.list() gives no set order; sorting the fixed-width names sends the oldest report
		// first.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			try {
				FileInputStream fis = new FileInputStream(f);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) != -1)
					bos.write(buf, 0, len);
				fis.close();
				DMXJniHelper.SendCrashReportToServer_OnGL(bos.toString("UTF-8"));
				// Deletion comes after the hand-off, so a report that fails to read stays for the
				// next start.
				f.delete();
			} catch (IOException e) {
				Log.e("dmx", "[dmx] read crash report failed: " + e.getMessage());
			}
		}
	}
}
