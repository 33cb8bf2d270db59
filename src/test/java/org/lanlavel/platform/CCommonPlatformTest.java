// Covers the platform SDK jobs: message 22 init, 23 sign-in, 24 opening the pay screen, and the back key's exit dialog (1002).
package org.lanlavel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.pay.weixin.WeixinPayActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game host and drives the platform SDK work through BaseFun, message 23 (sign-in) and
 * message 24 (pay). The tests check the SDK's stored state, the activities started for result, and
 * the lines heard.
 */
@RunWith(RobolectricTestRunner.class)
public class CCommonPlatformTest {

	@After
	public void reset() {
		// App id and version type are static configuration, so they are reset to keep one test's
		// values out of the next.
		CGameConfig.SetAppid("");
		CGameConfig.SetVersionType("");
	}

	@Test
	public void initGivesSdkTheAppId() {
		GameHost.start();
		CGameConfig.SetAppid("123");
		// "123" reaches the SDK as 123L, while "abc" does not parse and leaves the SDK's app id at
		// 0.
		BaseFun.InitPlatformSDK();
		GameHost.idle();
		assertEquals(123L, SdkCore.getAppId());

		CGameConfig.SetAppid("abc");
		BaseFun.InitPlatformSDK();
		GameHost.idle();
		assertEquals(0L, SdkCore.getAppId());
	}

	@Test
	public void signInTellsEngineTheAccount() throws Exception {
		AppActivity activity = GameHost.start();
		// ANDROID_ID "dev42" becomes the account "ky_dev42", which appears three times in
		// LoginCommon along with the token AccountManager holds as its password.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		GameHost.send(23, null);
		String token = AccountManager.getPassword();
		assertNotNull(token);
		GameHost.awaitHeard("LoginCommon(ky_dev42, ky_dev42, " + token + ", ky_dev42)");
	}

	@Test
	public void payOpensTheChosenScreen() throws Exception {
		AppActivity activity = GameHost.start();
		ShadowActivity shadow = shadowOf(activity);
		// Pay way 1 opens UnionPayActivity for result with PAY_REQUEST_CODE, pay target 1 and
		// money 6. The remaining bundle fields land in the SDK's PayInfo.
		GameHost.send(24, order(1, 6, "o-1"));
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(UnionPayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(CCommonPlatform.PAY_REQUEST_CODE, started.requestCode);
		assertEquals(1, started.intent.getIntExtra("key_pay_target", -1));
		assertEquals(6, started.intent.getIntExtra("key_input_money", -1));
		PayInfo info = SdkCore.getPayInfo();
		assertEquals("o-1", info.getOrderId());
		assertEquals(7, info.getServerId());
		assertEquals("hero", info.getGameRole());
		assertEquals("e1", info.getExt1());
		assertEquals("e2", info.getExt2());

		// a screen left with the back key gives no data: the failure callback hears an empty message
		shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		GameHost.awaitHeard("CallLuaFunctionOnePar(payFail, )");

		// Pay way 2 opens WeixinPayActivity with its own money and order id, while pay way 3
		// starts no screen at all.
		GameHost.send(24, order(2, 30, "o-2"));
		started = shadow.getNextStartedActivityForResult();
		assertEquals(WeixinPayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(30, started.intent.getIntExtra("key_input_money", -1));
		assertEquals("o-2", SdkCore.getPayInfo().getOrderId());

		GameHost.send(24, order(3, 6, "o-3"));
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		// Set before GameHost.start() so the activity starts with this version type.
		CGameConfig.SetVersionType("V_KongYouApi_DSJQ");
		AppActivity activity = GameHost.start();
		// a spy takes the messages sent through BaseFun, so message 25 (System.exit) never runs
		final List<Integer> sent = new ArrayList<Integer>();
		BaseFun.Init(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		}, activity);
		AlertDialog dialog = pressBack(activity);
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// Cancel closes the dialog without finishing the activity or sending any message.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(sent.isEmpty());

		dialog = pressBack(activity);
		// the OK listener must be the platform's (AppActivity's own dialog would exit the JVM here)
		Message ok = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
		assertEquals(CCommonPlatform.class, ok.obj.getClass().getEnclosingClass());
		// OK closes the dialog and sends exactly one message, 25.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, sent.size());
		assertEquals(25, (int) sent.get(0));
	}

	private static AlertDialog pressBack(AppActivity activity) {
		// onKeyDown must report the back key as handled, and the latest dialog must be showing
		// before it is returned.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		GameHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static Bundle order(int payWay, int money, String orderId) {
		// Builds the message-24 bundle. Only pay way, money and order id vary; server 7, role
		// "hero", the extras and the callback names paySuc and payFail are fixed.
		Bundle bd = new Bundle();
		bd.putInt("payWay", payWay);
		bd.putInt("money", money);
		bd.putString("orderId", orderId);
		bd.putInt("serverId", 7);
		bd.putString("gameRole", "hero");
		bd.putString("ext1", "e1");
		bd.putString("ext2", "e2");
		bd.putString("sucCallBackName", "paySuc");
		bd.putString("FailedCallBackName", "payFail");
		return bd;
	}
}
