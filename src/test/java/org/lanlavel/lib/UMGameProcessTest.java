// Covers the analytics jobs: UMGameProcess's calls reaching the Umeng game agent, and AppActivity's resume/pause reports.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UMGameProcessTest {
	/**
	 * Built with setup(), so the activity runs its startup and first resume before each test;
	 * pause() and resume() on it drive the lifecycle reports.
	 */
	private ActivityController<AppActivity> game;

	@Before
	public void setUp() {
		// Cleared before the activity is built, so the startup calls are the first entries in the
		// list.
		UMGameAgent.events.clear();
		game = Robolectric.buildActivity(AppActivity.class).setup();
		GameHost.idle();
	}

	/**
	 * Compares the whole event list in order, then clears it, so each check covers only the calls
	 * since the previous one; with no arguments it asserts that nothing was sent.
	 */
	private static void assertEvents(String... lines) {
		assertEquals(Arrays.asList(lines), UMGameAgent.events);
		UMGameAgent.events.clear();
	}

	@Test
	public void activityStartResumeAndPauseReachTheAgent() {
		assertEvents("setDebugMode(true)", "init()", "onResume()");
		game.pause();
		assertEvents("onPause()");
		game.resume();
		assertEvents("onResume()");
	}

	@Test
	public void emptyOrNullLabelUsesTheNoLabelCall() {
		UMGameAgent.events.clear();
		UMGameProcess.UMGP_event("login", null);
		UMGameProcess.UMGP_event("login", "");
		UMGameProcess.UMGP_event("login", "vip");
		UMGameProcess.UMGP_begin_event("battle", null);
		UMGameProcess.UMGP_begin_event("battle", "");
		UMGameProcess.UMGP_begin_event("battle", "boss");
		UMGameProcess.UMGP_end_event("battle", "");
		UMGameProcess.UMGP_end_event("battle", "boss");
		assertEvents("onEvent(login)", "onEvent(login)", "onEvent(login, vip)",
				"onEventBegin(battle)", "onEventBegin(battle)", "onEventBegin(battle, boss)",
				"onEventEnd(battle)", "onEventEnd(battle, boss)");
	}

	@Test
	public void mapTakesCompletePairsValueAsKeyFirstPairWins() {
		UMGameAgent.events.clear();
		// Arguments after the event id are read as key/value pairs. A repeated key keeps its first
		// value (a=1, not 3), a pair with a null value is dropped, and the pair starting with a
		// null key is dropped, leaving {b=2, c=3}.
		UMGameProcess.UMGP_event_dectionary("shop", "a", "1", "b", "2", "a", "3");
		UMGameProcess.UMGP_event_dectionary("shop", "a", "1", "a", "2", "c", null);
		UMGameProcess.UMGP_event_dectionary("shop", null, "1", "b", "2", "c", "3");
		assertEvents("onEvent(shop, {a=1, b=2})", "onEvent(shop, {a=1})", "onEvent(shop, {b=2, c=3})");
	}

	@Test
	public void playerInfoReachesTheAgent() {
		UMGameAgent.events.clear();
		UMGameProcess.UMGP_setPlayerInfo("u1", 20, 1, "qq");
		assertEvents("setPlayerInfo(u1, 20, 1, qq)");
	}

	@Test
	public void numberStringWrappersParseOrFailWithoutSending() {
		UMGameAgent.events.clear();
		// String arguments are parsed: prices and coin values become doubles ("6" gives 6.0),
		// counts and levels stay integers, and "3.5" passes through as a double.
		UMGameProcess.UMGP_pay("6", "60", "1");
		UMGameProcess.UMGP_pay("6", "gem", "2", "3", "1");
		UMGameProcess.UMGP_buy("gem", "2", "3.5");
		UMGameProcess.UMGP_use("gem", "1", "3.5");
		UMGameProcess.UMGP_bonus("10", "2");
		UMGameProcess.UMGP_bonus("gem", "1", "2", "3");
		UMGameProcess.UMGP_setPlayerLevel("7");
		UMGameProcess.UMGP_beginmission("m1");
		UMGameProcess.UMGP_failmission("m1");
		UMGameProcess.UMGP_completemission("m1");
		UMGameProcess.UMGP_onProfileSignIn("u1");
		UMGameProcess.UMGP_onProfileSignIn("qq", "u1");
		UMGameProcess.UMGP_onProfileSignOff();
		assertEvents("pay(6.0, 60.0, 1)", "pay(6.0, gem, 2, 3.0, 1)", "buy(gem, 2, 3.5)", "use(gem, 1, 3.5)",
				"bonus(10.0, 2)", "bonus(gem, 1, 2.0, 3)", "setPlayerLevel(7)",
				"startLevel(m1)", "failLevel(m1)", "finishLevel(m1)",
				"onProfileSignIn(u1)", "onProfileSignIn(qq, u1)", "onProfileSignOff()");

		// A bad number throws NumberFormatException out of the wrapper; "1.5" fails because the
		// amount is parsed as an integer. The empty assertEvents() that follows proves neither
		// call reached the agent.
		try {
			UMGameProcess.UMGP_pay("abc", "60", "1");
			fail("pay with a bad price was sent");
		} catch (NumberFormatException expected) {
		}
		try {
			UMGameProcess.UMGP_buy("gem", "1.5", "3");
			fail("buy with a fractional amount was sent");
		} catch (NumberFormatException expected) {
		}
		assertEvents();
	}
}
