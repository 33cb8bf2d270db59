// Covers the pay screens (UnionPay, WeChat) as message 24 opens them: bad extras, unpaid and paid answers, the engine's callbacks.
package com.zenlanor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.pay.weixin.WeixinPayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Results are passed back by hand at each step, from plugin to screen and from screen to game
 * activity, the way Android would return them, because Robolectric only records started
 * activities.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
	@After
	public void reset() {
		PayecoPluginLoadingActivity.setUserPays(false);
		PayPlugin.setUserPays(false);
	}

	@Test
	public void missingExtrasFinishAtOnce() {
		Class<?>[] screens = { UnionPayActivity.class, WeixinPayActivity.class };
		for (Class<?> c : screens) {
			ActivityController<? extends Activity> controller =
					Robolectric.buildActivity(c.asSubclass(Activity.class), new Intent().putExtra("key_pay_target", 1)).setup();
			Activity screen = controller.get();
			assertTrue(screen.isFinishing());
			Intent data = shadowOf(screen).getResultIntent();
			assertEquals(2, data.getIntExtra("pay_result", 0));
			assertEquals("payTarget or money is wrong.", data.getStringExtra("pay_msg"));
			controller.destroy();
		}
	}

	@Test
	public void refusedOrderFails() throws Exception {
		AccountManager.logout();	// the pay server stand-in refuses an order without a signed-in user
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayActivity.class)
				.putExtra("key_pay_target", 1).putExtra("key_input_money", 6);
		ActivityController<? extends Activity> controller = build(intent);
		// work stops when the screen finishes or after its round limit; the assertions then check
		// that the refused order ended with pay_result 2.
		work(controller.get());
		Intent data = shadowOf(controller.get()).getResultIntent();
		assertEquals(2, data.getIntExtra("pay_result", 0));
		assertEquals("支付请求失败", data.getStringExtra("pay_msg"));
		controller.destroy();
	}

	@Test
	public void unionPayCancelled() throws Exception {
		Intent data = pay(1, "u-cancel");
		assertEquals(3, data.getIntExtra("pay_result", 0));
		GameHost.awaitHeard("CallLuaFunctionOnePar(payFail, 已取消支付)");
	}

	@Test
	public void weixinNotPaid() throws Exception {
		// WeChat reports the unpaid case as 2 rather than 3; both reach the failure callback with
		// the screen's pay_msg.
		Intent data = pay(2, "w-cancel");
		assertEquals(2, data.getIntExtra("pay_result", 0));
		GameHost.awaitHeard("CallLuaFunctionOnePar(payFail, 未支付)");
	}

	@Test
	public void unionPayPaid() throws Exception {
		PayecoPluginLoadingActivity.setUserPays(true);
		assertPaid(pay(1, "u-paid"));
	}

	@Test
	public void weixinPaid() throws Exception {
		PayPlugin.setUserPays(true);
		assertPaid(pay(2, "w-paid"));
	}

	/** Signs in as the device "dev-" + orderId, pays 6 yuan through message 24 and returns the screen's result. */
	private Intent pay(int payWay, String orderId) throws Exception {
		AppActivity app = GameHost.start();
		// A distinct ANDROID_ID for each call keeps the tests from sharing one signed-in account.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-" + orderId);
		GameHost.send(23, null);
		Bundle bd = new Bundle();
		bd.putInt("payWay", payWay);
		bd.putInt("money", 6);
		bd.putString("orderId", orderId);
		bd.putInt("serverId", 3);
		bd.putString("gameRole", "hero");
		bd.putString("sucCallBackName", "paySuc");
		bd.putString("FailedCallBackName", "payFail");
		// Message 24 ends in startActivityForResult on the game activity, which Robolectric
		// records instead of launching.
		GameHost.send(24, bd);
		ShadowActivity.IntentForResult opened = shadowOf(app).getNextStartedActivityForResult();
		// The screen is built from the captured intent, since nothing else would start it.
		ActivityController<? extends Activity> screenController = build(opened.intent);
		Activity screen = screenController.get();
		ShadowActivity shadow = shadowOf(screen);
		work(screen);

		// the screen asked the pay server and opened the plugin: run it as Android would
		ShadowActivity.IntentForResult plugin = shadow.getNextStartedActivityForResult();
		assertNotNull("the screen opened no plugin", plugin);
		ActivityController<? extends Activity> pluginController = build(plugin.intent);
		Activity pluginScreen = pluginController.get();
		assertTrue(pluginScreen.isFinishing());
		// A negative request code means the plugin was started with plain startActivity, so no
		// result is owed back.
		if (plugin.requestCode >= 0)
			shadow.receiveResult(plugin.intent, shadowOf(pluginScreen).getResultCode(), shadowOf(pluginScreen).getResultIntent());
		work(screen);

		assertTrue(screen.isFinishing());
		Intent data = shadow.getResultIntent();
		assertEquals(orderId, data.getStringExtra("pay_outorderid"));
		assertEquals(6, data.getIntExtra("pay_money", 0));
		// Handing the screen's result to the game activity, as Android would, produces the engine
		// callback that the callers wait for.
		shadowOf(app).receiveResult(opened.intent, shadow.getResultCode(), data);
		pluginController.destroy();
		screenController.destroy();
		return data;
	}

	private void assertPaid(Intent data) throws Exception {
		assertEquals(1, data.getIntExtra("pay_result", 0));
		assertEquals("支付成功", data.getStringExtra("pay_msg"));
		// each pay signs in a new device's user: 6 yuan are its first 60 coins
		assertEquals(60, data.getIntExtra("pay_coin_num", -1));
		// The success callback takes no argument, unlike the failure one, which gets pay_msg.
		GameHost.awaitHeard("CallLuaFunction(paySuc)");
	}

	/** Builds and starts the screen the intent names, as Android would. */
	private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
		// The class is looked up by name because the intent may name any screen, including plugin
		// classes from other packages.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
	}

	/** Runs the screen's worker thread and the main looper until the screen finishes or opens another screen. */
	private static void work(Activity screen) throws InterruptedException {
		// 200 rounds of 100 ms worker time plus a 10 ms sleep limit a stuck screen to about 2
		// seconds of real time and 20 seconds of simulated worker time.
		for (int i = 0; i < 200 && !screen.isFinishing() && shadowOf(screen).peekNextStartedActivityForResult() == null; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Only live SDKWorker loopers are advanced: each screen's worker has that name,
				// and the quit workers of earlier screens are skipped.
				if ("SDKWorker".equals(looper.getThread().getName()) && looper.getThread().isAlive())
					shadowOf(looper).idleFor(Duration.ofMillis(100));
			}
			// Main-looper work posted back by the worker runs here, in the same round.
			GameHost.idle();
			Thread.sleep(10);
		}
	}
}
