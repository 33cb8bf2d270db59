package com.lorrivik.xxhscz.kyApiDSJQ;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.cocos2dx.lib.EngineLog;
import org.lanlavel.lib.BaseFun;
import org.robolectric.Robolectric;

/**
 * Test support: starts AppActivity under Robolectric, its host here, sends it the engine's
 * messages and reads what reached the engine stand-in.
 */
public final class GameHost {
	private GameHost() {
	}

	public static AppActivity start() {
		// Cleared first so lines heard in an earlier test cannot satisfy this one.
		EngineLog.lines.clear();
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void send(int what, Bundle data) {
		// A null bundle becomes an empty one, so handlers can read it without a null check.
		BaseFun.SendMsgToMainHandler(what, data == null ? new Bundle() : data);
		idle();
	}

	public static boolean heard(String line) {
		// Engine lines may be added from other threads, hence the lock on the list.
		synchronized (EngineLog.lines) {
			return EngineLog.lines.contains(line);
		}
	}

	public static void assertHeard(String line) {
		if (!heard(line))
			fail("engine did not hear " + line + "; it heard " + EngineLog.lines);
	}

	/** Waits up to ten seconds, running the main looper, for work on other threads to reach the engine. */
	public static void awaitHeard(String line) throws InterruptedException {
		// 500 rounds of a 20 ms sleep give the ten seconds.
		for (int i = 0; i < 500 && !heard(line); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertHeard(line);
	}
}
