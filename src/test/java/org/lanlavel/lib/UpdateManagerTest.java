// Covers the update jobs: file update (and from the start button), forced APK update, no update, unreachable server, no network, failed file and resume, a later download's progress, zip packs, a missing version file, resource release; and the version rules.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.lorrivik.xxhscz.kyApiDSJQ.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.EngineLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Serves update files from a local HTTP server on a random loopback port set as the resource
 * address. The tests drive UpdateManager through engine calls and message 10, then check the files
 * under UpdateManager.mAbsolutePath, the dialogs and toasts shown, and the lines heard.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	/**
	 * Body for each request path. A concurrent map is used because the server thread reads it
	 * while tests change it in the middle of a run.
	 */
	private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Paths of GET requests in arrival order, appended from the server thread. HEAD requests are
	 * left out, so the counts show real downloads.
	 */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keeps versionlist.xml entries in insertion order, keyed by path, so listing a path again
	 * replaces its entry instead of adding a duplicate.
	 */
	private final Map<String, String> listed = new LinkedHashMap<String, String>();
	/** The first half of this path is served, the rest once {@link #resume} counts down. */
	private String stalled;
	/**
	 * Released in laterDownloadProgressStartsFromZero and again in tearDown, so a stalled response
	 * never holds the server thread past its test.
	 */
	private final CountDownLatch resume = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private AppActivity activity;
	private String dir;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = served.get(path);
				if (body == null) {
					// An unknown path gets 404 with a length of -1, meaning no body.
					ex.sendResponseHeaders(404, -1);
				} else if (ex.getRequestMethod().equals("HEAD")) {
					// HEAD answers with the body's length in Content-Length and sends no body.
					ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
					ex.sendResponseHeaders(200, -1);
				} else {
					asked.add(path);
					ex.sendResponseHeaders(200, body.length);
					OutputStream out = ex.getResponseBody();
					// On the stalled path, half the body is sent and flushed, then the handler
					// waits up to 10 seconds for resume. Everywhere else half is 0 and the wait is
					// zero seconds, so the second write sends everything. Example: the 10-byte
					// b.lua goes out as 5 bytes, then 5 more.
					int half = path.equals(stalled) ? body.length / 2 : 0;
					out.write(body, 0, half);
					out.flush();
					try {
						resume.await(half > 0 ? 10 : 0, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
					out.write(body, half, body.length - half);
				}
				ex.close();
			}
		});
		server.start();
		// Ends in "/" so paths like "/version.xml" join onto it; version() also builds the apkurl
		// from it.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		CGameConfig.SetResAddress(base);
		CGameConfig.isTinyClient = false;
		// Configuration and storage state are set before GameHost.start() creates the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		serve("/serverinfo.lua", "serverinfo");
		activity = GameHost.start();
		// Read after start, because the tests compare every written file against this folder.
		dir = UpdateManager.mAbsolutePath;
	}

	@After
	public void tearDown() {
		resume.countDown();
		server.stop(0);
		CGameConfig.SetResAddress("");
		// The current version string is static; resetting it keeps a value from one test out of
		// the next.
		UpdateManager.m_curVersionString = null;
	}

	private void serve(String path, String text) {
		served.put(path, text.getBytes());
	}

	private void version(String v) {
		// The five-part version is what isUpdate compares. The nowifimsg "mobile" is the message
		// the forced APK test sees in its dialog.
		serve("/version.xml", "<update><version>" + v + "</version><apkurl>" + base
				+ "client.apk</apkurl><wifimsg>wifi</wifimsg><nowifimsg>mobile</nowifimsg></update>");
	}

	/** Lists a file in versionlist.xml with the given size and serves its content. */
	private void list(String path, int version, int size, String content) {
		listed.put(path, "<file path=\"" + path + "\" version=\"" + version + "\" size=\"" + size + "\"/>");
		String xml = "<files>";
		for (String entry : listed.values())
			xml += entry;
		serve("/versionlist.xml", xml + "</files>");
		serve("/Resources" + path, content);
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	private static void write(String path, String text) throws IOException {
		new File(path).getParentFile().mkdirs();
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	private static int count(List<String> list, String item) {
		// Copies the list first. Building the copy goes through the synchronized list's own
		// locking, so counting cannot overlap an append from the server thread.
		return Collections.frequency(new ArrayList<String>(list), item);
	}

	private static AlertDialog awaitDialog(String message) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart (about ten seconds), idling the host each round,
		// because the failure dialog can show up only after several rounds. It matches on the
		// message text.
		for (int i = 0; i < 500; i++) {
			GameHost.idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage())))
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog " + message);
	}

	@Test
	public void fileUpdateDownloadsNewerFilesAndStartButtonLogsOut() throws Exception {
		// Against app 1.0.0, the last part marks a file update. old.lua, at version 0, is neither
		// requested nor written, while a.lua at 5 is. The local version written is "1.0.5".
		version("1.0.0.0.5");
		list("/script/a.lua", 5, 5, "new a");
		list("/script/old.lua", 0, 3, "old");
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.awaitHeard("CallLuaFunctionTwoPar(login_1_checkupdate, false, )");
		assertEquals("new a", read(dir + "/Resources/script/a.lua"));
		assertFalse(asked.contains("/Resources/script/old.lua"));
		assertFalse(new File(dir + "/Resources/script/old.lua").exists());
		assertEquals("1.0.5", read(dir + "/localversion.txt"));

		// from the start button: only files newer than the written 1.0.5, then the player is logged out
		version("1.0.0.0.6");
		list("/script/b.lua", 6, 5, "new b");
		asked.clear();
		// From the start button, the success path logs the player out and stops loading instead of
		// sending the login_1_checkupdate callback.
		DMXJniHelper.Jni_CheckUpdate(true);
		GameHost.awaitHeard("CallLuaFunction(G_log_out)");
		GameHost.assertHeard("StopLoading()");
		assertEquals("new b", read(dir + "/Resources/script/b.lua"));
		assertFalse(asked.contains("/Resources/script/a.lua"));
		assertEquals("1.0.6", read(dir + "/localversion.txt"));
		assertFalse(GameHost.heard("CallLuaFunctionTwoPar(login_1_checkupdate, true, )"));
	}

	@Test
	public void forcedApkUpdateDownloadsAndInstalls() throws Exception {
		// An APK of 1234567 zero bytes; its size appears in the dialog title as "(1.23M)".
		served.put("/client.apk", new byte[1234567]);
		version("2.0.0.0.0");
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_update_title) + "(1.23M)", shadowOf(notice).getTitle());
		assertEquals("mobile", shadowOf(notice).getMessage());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the download, release status false is reported. The APK lands at
		// update/DMX_new.apk on external storage, and an ACTION_VIEW intent with the
		// package-archive type points at it.
		GameHost.awaitHeard("CallLuaFunctionOneBPar(login_1_setrelease_status, false)");
		File apk = new File(Environment.getExternalStorageDirectory(), "update/DMX_new.apk");
		assertEquals(1234567, apk.length());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the new package starts without the downloaded resources
		assertFalse(new File(dir + "/Resources").exists());
	}

	@Test
	public void noUpdateLetsTheGameGoOn() throws Exception {
		// An equal version means no update: the game is told to continue, serverinfo.lua is copied
		// into Resources/publicscript, and no toast appears.
		version("1.0.0.0.0");
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		GameHost.assertHeard("CallLuaFunction(login_1_updatecomplet)");
		assertEquals("serverinfo", read(dir + "/Resources/publicscript/serverinfo.lua"));
		assertNull(ShadowToast.getTextOfLatestToast());

		EngineLog.lines.clear();
		// From the start button, the same no-update case starts the game and does not stop
		// loading.
		DMXJniHelper.Jni_CheckUpdate(true);
		GameHost.idle();
		GameHost.assertHeard("CallLuaFunction(LoginFrame_StartGame)");
		assertFalse(GameHost.heard("StopLoading()"));

		// a newer optional APK is only announced
		version("1.0.1.0.0");
		// A higher third part is an optional APK update: a toast only, and the game still
		// continues.
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		assertEquals(activity.getString(R.string.new_apk_can_download), ShadowToast.getTextOfLatestToast());
		GameHost.assertHeard("CallLuaFunction(login_1_updatecomplet)");
	}

	@Test
	public void unreachableServerAsksAgain() throws Exception {
		// Binds a free port and then closes it, so the resource address points at a port where
		// nothing listens.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		CGameConfig.SetResAddress("http://127.0.0.1:" + closed.getLocalPort() + "/");
		closed.close();
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		GameHost.assertHeard("CallLuaFunctionOneBPar(login_1_checkupdate, false)");
		assertNull(ShadowToast.getTextOfLatestToast());
		// the second failure in a row (the reserve address) tells the player
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		// Both attempts report false, but the toast appears only after the second one.
		assertEquals(2, count(EngineLog.lines, "CallLuaFunctionOneBPar(login_1_checkupdate, false)"));
		assertEquals(activity.getString(R.string.connect_update_server_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkShowsDialogWhoseOkChecksAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline: the check shows the no-network dialog and sends no
		// request. Pressing OK runs the check again, and here that check reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		DMXJniHelper.Jni_CheckUpdate(false);
		GameHost.idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_nonet_dlg_msg), shadowOf(d).getMessage());
		assertTrue(asked.isEmpty());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		GameHost.assertHeard("CallLuaFunctionOneBPar(login_1_checkupdate, false)");
	}

	@Test
	public void wrongFileSizeFailsThenRetryResumesFromTheLog() throws Exception {
		String failed = activity.getString(R.string.soft_update_failed);
		version("1.0.0.0.3");
		// b.lua is listed at 9 bytes but served with 2, so its size check fails, while a.lua
		// matches at 5. The failed run writes neither a.lua into Resources nor localversion.txt,
		// but it logs a.lua as "path version size" in versionlist_last.xml.
		list("/a.lua", 3, 5, "aaaaa");
		list("/b.lua", 3, 9, "bb");
		DMXJniHelper.Jni_CheckUpdate(false);
		AlertDialog d = awaitDialog(failed);
		assertFalse(new File(dir + "/Resources/a.lua").exists());
		assertFalse(new File(dir + "/localversion.txt").exists());
		assertEquals("/a.lua 3 5\n", read(dir + "/versionlist_last.xml"));

		// OK checks again: the logged file is not fetched again, the wrong one fails again
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitDialog(failed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each check fetches versionlist.xml again; a.lua is downloaded only once, while b.lua is
		// downloaded on both checks.
		assertEquals(2, count(asked, "/versionlist.xml"));
		assertEquals(1, count(asked, "/Resources/a.lua"));
		assertEquals(2, count(asked, "/Resources/b.lua"));

		// fixed on the server and a's version raised: the old log entry no longer counts
		version("1.0.0.0.4");
		list("/a.lua", 4, 5, "AAAAA");
		list("/b.lua", 3, 9, "bbbbbbbbb");
		// a.lua is fetched a second time because its listed version, 4, no longer matches the
		// logged 3. After success, the log and Resources_tmp are both gone.
		GameHost.awaitHeard("CallLuaFunctionTwoPar(login_1_checkupdate, false, )");
		assertEquals(2, count(asked, "/Resources/a.lua"));
		assertEquals("AAAAA", read(dir + "/Resources/a.lua"));
		assertEquals("bbbbbbbbb", read(dir + "/Resources/b.lua"));
		assertFalse(new File(dir + "/versionlist_last.xml").exists());
		assertFalse(new File(dir + "/Resources_tmp").exists());
	}

	@Test
	public void laterDownloadProgressStartsFromZero() throws Exception {
		version("1.0.0.0.1");
		list("/a.lua", 1, 5, "aaaaa");
		// Message 10 runs the same check and is answered with the same login_1_checkupdate
		// callback.
		GameHost.send(10, null);
		GameHost.awaitHeard("CallLuaFunctionTwoPar(login_1_checkupdate, false, )");
		version("1.0.0.0.2");
		list("/b.lua", 2, 10, "bbbbbbbbbb");
		stalled = "/Resources/b.lua";
		EngineLog.lines.clear();
		GameHost.send(10, null);
		// The bar is polled until it moves off 0. With 5 of b.lua's 10 bytes sent, it must read
		// 50, so the first run's download does not carry into this one's progress.
		ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
		for (int i = 0; i < 500 && bar.getProgress() == 0; i++) {
			GameHost.idle();
			Thread.sleep(20);
		}
		assertEquals(50, bar.getProgress());
		resume.countDown();
		GameHost.awaitHeard("CallLuaFunctionTwoPar(login_1_checkupdate, false, )");
	}

	@Test
	public void zipPackIsUnpackedAndCounted() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("Resources/z.lua"));
		zip.write("zipped".getBytes());
		zip.close();
		version("1.0.0.0.1");
		// The listed size is the zip's byte count, so the size check passes. list() first serves
		// "" at the path, and the next line replaces that with the real zip bytes. The entry
		// unpacks relative to dir, giving Resources/z.lua.
		list("/p1.zip", 1, bytes.size(), "");
		served.put("/Resources/p1.zip", bytes.toByteArray());
		GameHost.send(10, null);
		GameHost.awaitHeard("CallLuaFunctionTwoPar(login_1_checkupdate, false, )");
		assertEquals("zipped", read(dir + "/Resources/z.lua"));
	}

	@Test
	public void missingVersionFileIsNoUpdate() throws Exception {
		version("1.1.0.0.0");
		GameHost.send(10, null);
		// 1.1.0.0.0 is a forced APK update, so the first check shows the dialog with "mobile".
		// Once version.xml is gone and the dialog record is reset, the check reports completion
		// and shows no new dialog.
		assertEquals("mobile", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		served.remove("/version.xml");
		ShadowAlertDialog.reset();
		GameHost.send(10, null);
		GameHost.assertHeard("CallLuaFunction(login_1_updatecomplet)");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void releaseShowsProgressAndReportsComplete() throws Exception {
		DMXJniHelper.Jni_ReleaseApk();
		GameHost.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.release_apk_title), shadowOf(d).getTitle());
		GameHost.awaitHeard("CallLuaFunction(login_1_releasecomplet)");
		// The release target is dir + "/Resources/". The bar must end at 100, the dialog must
		// close, and the folder must exist afterwards.
		GameHost.assertHeard("ReleaseApk(" + dir + "/Resources/)");
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.update_progress)).getProgress());
		assertFalse(d.isShowing());
		assertTrue(new File(dir + "/Resources").isDirectory());
	}

	private UpdateManager.UpdateType check(String serverVersion) {
		version(serverVersion);
		// Calls isUpdate directly on the activity's manager, with no engine call in between.
		return activity.manager.isUpdate();
	}

	@Test
	public void versionRules() throws Exception {
		activity.manager.SetUpdateServerInfo(true);
		// no version file on the server: nothing to do
		assertEquals(UpdateManager.UpdateType.NO_NEED_UPDATE, activity.manager.isUpdate());
		// against the app's 1.0.0
		assertEquals(UpdateManager.UpdateType.FORCE_APK_UPDATE, check("2.0.0.0.0"));
		assertEquals(UpdateManager.UpdateType.FORCE_APK_UPDATE, check("1.1.0.0.0"));
		assertEquals(UpdateManager.UpdateType.APK_UPDATE, check("1.0.1.0.0"));
		assertEquals(UpdateManager.UpdateType.FORCE_FILE_UPDATE, check("1.0.0.1.0"));
		assertEquals(UpdateManager.UpdateType.FILE_UPDATE, check("1.0.0.0.1"));
		assertEquals(UpdateManager.UpdateType.NO_NEED_UPDATE, check("1.0.0.0.0"));
		assertEquals("1.0.0", UpdateManager.m_curVersionString);

		// a newer local version file counts instead
		write(dir + "/localversion.txt", "1.0.3");
		// Against local 1.0.3: 1.0.0.3.3 needs nothing, a fourth part of 4 forces a file update,
		// and a fifth part of 4 offers one.
		assertEquals(UpdateManager.UpdateType.NO_NEED_UPDATE, check("1.0.0.3.3"));
		assertEquals(UpdateManager.UpdateType.FORCE_FILE_UPDATE, check("1.0.0.4.0"));
		assertEquals(UpdateManager.UpdateType.FILE_UPDATE, check("1.0.0.0.4"));
		assertEquals("1.0.3", UpdateManager.m_curVersionString);

		// one from an older major version is dropped with the downloaded resources
		write(dir + "/localversion.txt", "0.9.9");
		write(dir + "/Resources/x.lua", "x");
		assertEquals(UpdateManager.UpdateType.FILE_UPDATE, check("1.0.0.0.1"));
		// The version string falls back to 1.0.0, and both localversion.txt and Resources are
		// deleted.
		assertEquals("1.0.0", UpdateManager.m_curVersionString);
		assertFalse(new File(dir + "/localversion.txt").exists());
		assertFalse(new File(dir + "/Resources").exists());
	}
}
