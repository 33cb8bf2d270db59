/*
 * Downloads by a plain GET in one pass with no resume, writing over localPath. Progress is
 * reported by sending UpdateManager.DOWNLOAD to the handler. That message carries no data, so the
 * receiver has to read the public progress field. Both methods return a failure value instead of
 * throwing on HTTP or IO errors.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载: 把一个地址的内容存成本地文件, 并通过 handler 报告进度.
 */
public class CHttpDownload {

	//当前文件的下载进度 (百分比 0..100)
	public int progress = 0;

	private Handler mHandler;

	public CHttpDownload(Handler handler, Context context)
	{
		mHandler = handler;
	}

	//下载 url 到 localPath (目录由调用者创建); 只有 HTTP 200 且收全了内容才返回 true
	public boolean download(String url, String localPath)
	{
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Reset so that a second download on the same object starts reporting from 0.
		progress = 0;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("dmx", "[dmx] http download failed, code " + conn.getResponseCode() + ": " + url);
				return false;
			}
			// getContentLength is -1 when the server sends no length; then no percentages are sent
			// in the loop and the length check after it is skipped.
			long total = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(localPath);
			byte[] buf = new byte[8192];
			long count = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				count += len;
				if (total > 0) {
					// A message goes out only when the whole percent changes: 1,000,000 bytes read
					// in 8192-byte chunks takes 123 reads but sends at most 100 messages. Long
					// arithmetic keeps count*100 from overflowing an int for files above about 21
					// MB.
					int percent = (int)(count * 100 / total);
					if (percent > 100)
						percent = 100;
					if (percent != progress) {
						progress = percent;
						mHandler.sendEmptyMessage(UpdateManager.DOWNLOAD);
					}
				}
			}
			fos.close();
			fos = null;
			// A short read, for example 900 of 1000 bytes, returns false, but the partial file
			// stays on disk at localPath.
			if (total >= 0 && count != total) {
				Log.d("dmx", "[dmx] http download incomplete, " + count + " of " + total + " bytes: " + url);
				return false;
			}
			// Ensures a final 100 message even when the length was unknown and no percentages were
			// sent.
			if (progress != 100) {
				progress = 100;
				mHandler.sendEmptyMessage(UpdateManager.DOWNLOAD);
			}
			return true;
		} catch (IOException e) {
			Log.d("dmx", "[dmx] http download failed: " + url + " " + e.getMessage());
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	//服务器上文件的字节数 (HEAD 请求的 Content-Length); 失败时返回 0
	public long GetFileSize(String url)
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 0;
			// A missing length also gives 0, so 0 cannot tell an empty file apart from a failure.
			long size = conn.getContentLength();
			if (size < 0)
				return 0;
			return size;
		} catch (IOException e) {
			Log.d("dmx", "[dmx] get http file size failed: " + url + " " + e.getMessage());
			return 0;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
