// Covers the crash report jobs: an uncaught exception leaves a report in the app's storage; message 62 sends it to the engine and removes it.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * The field is set when the test class is constructed, before GameHost.start installs the
	 * game's handler. tearDown puts it back, so uncaught exceptions in later tests are not written
	 * as crash reports.
	 */
	private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}

	@Test
	public void crashLeavesReportThatMessage62SendsAndRemoves() throws Exception {
		// Starting the host installs the handler that turns an uncaught exception into a file
		// under the app's "crash" folder.
		AppActivity activity = GameHost.start();
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom in the game thread");
			}
		}, "GLThread 9");
		crashing.start();
		// join returns only after the thread has died and the uncaught handler has run, so the
		// report file exists before the folder is listed.
		crashing.join();

		File[] reports = new File(activity.getFilesDir(), "crash").listFiles();
		assertNotNull(reports);
		// Exactly one report is expected, so nothing may be left in the folder from before this
		// test.
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report, report.startsWith("time: "));
		assertTrue(report, report.contains("device: "));
		assertTrue(report, report.contains("java.lang.IllegalStateException: boom in the game thread"));
		// The trace must contain a frame from this class's anonymous Runnable, which is the place
		// the exception was thrown.
		assertTrue(report, report.contains("at org.lanlavel.lib.CrashHandlerTest"));

		DMXJniHelper.sendPreviousReportsToServer();
		// The engine must receive the whole report text as the single argument of
		// SendCrashReportToServer.
		GameHost.awaitHeard("SendCrashReportToServer(" + report + ")");
		// The report file is gone after sending, so the crash folder is empty.
		assertEquals(0, reports[0].getParentFile().list().length);
	}
}
