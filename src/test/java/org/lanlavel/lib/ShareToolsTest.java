// Covers the share jobs: Sina Weibo binding (message 14, stored user, authorized state, unbinding), message 15 shares to platforms 1-4, the WeChat image shares.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.EngineLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.platform.CCommonPlatform;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareToolsTest {
	/**
	 * Platform names whose stored user and account tearDown clears after every test, so a user
	 * bound in one test cannot carry into the next.
	 */
	private static final String[] NAMES = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, CCommonPlatform.QQ_NAME };
	/**
	 * Comes from GameHost.start() in setUp and serves as the context for every
	 * ShareSDK.getPlatform lookup in platform().
	 */
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = GameHost.start();
	}

	@After
	public void tearDown() throws Exception {
		// The WeChat image test puts recording subclasses into ShareSDK's private map; removing
		// both keys before the clearing loop keeps those overrides out of later tests.
		platforms().remove(Wechat.NAME);
		platforms().remove(WechatMoments.NAME);
		for (String name : NAMES) {
			// Undoes both kinds of binding a test can leave behind: the user set through
			// setCompleteUser and the account stored by the platform.
			platform(name).setCompleteUser(null);
			platform(name).removeAccount();
		}
	}

	private Platform platform(String name) {
		return ShareSDK.getPlatform(activity, name);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Platform> platforms() throws Exception {
		// mPlatforms is static, so f.get(null) reads it without an instance; the unchecked cast to
		// HashMap is why the method carries the suppression.
		Field f = ShareSDK.class.getDeclaredField("mPlatforms");
		f.setAccessible(true);
		return (HashMap<String, Platform>) f.get(null);
	}

	private static void assertNothingHeard() {
		// Idles the host twice before checking, so a report that only turns up a step after the
		// call would still be caught; the assertion message prints whatever lines were heard.
		GameHost.idle();
		GameHost.idle();
		assertTrue(EngineLog.lines.toString(), EngineLog.lines.isEmpty());
	}

	@Test
	public void message14AuthorizeReportsBinding() throws Exception {
		DMXJniHelper.Sina_Authorize();
		// With no user stored, authorizing reports the binding as false with an empty name.
		GameHost.awaitHeard("CallLuaFunctionTwoPar(SetBindSinaWeibo, false, )");
	}

	@Test
	public void storedUserIsReportedAndUnbindingClearsIt() throws Exception {
		platform(SinaWeibo.NAME).setCompleteUser("bob");
		DMXJniHelper.Sina_Authorize();
		GameHost.awaitHeard("CallLuaFunctionTwoPar(SetBindSinaWeibo, true, bob)");
		// Only Sina Weibo counts as authorized once a user is stored. Platforms pass through as
		// enum ordinals, so the SharePlatform order is part of what Is_Share_Authorized reads.
		assertTrue(DMXJniHelper.Is_Share_Authorized(SharePlatform.SP_SINA_WEIBO.ordinal()));
		assertFalse(DMXJniHelper.Is_Share_Authorized(SharePlatform.SP_TENCENT_WEIBO.ordinal()));
		// Clearing the log before each call makes the next awaitHeard prove a new report rather
		// than match the earlier line.
		EngineLog.lines.clear();
		ShareTools.S_SetSinaWeiboUser();
		GameHost.awaitHeard("CallLuaFunctionTwoPar(SetBindSinaWeibo, true, bob)");

		EngineLog.lines.clear();
		ShareTools.RemoveSinaAuthorizeLua();
		GameHost.awaitHeard("CallLuaFunctionTwoPar(SetBindSinaWeibo, false, )");
		// Unbinding must also empty the user name kept in the platform's db and make
		// Is_Share_Authorized false; after that S_SetSinaWeiboUser sends nothing at all.
		assertNull(platform(SinaWeibo.NAME).getDb().getUserName());
		assertFalse(DMXJniHelper.Is_Share_Authorized(SharePlatform.SP_SINA_WEIBO.ordinal()));
		EngineLog.lines.clear();
		ShareTools.S_SetSinaWeiboUser();
		assertNothingHeard();

		// "-1" and "" count as no user either
		for (String none : new String[] { "-1", "" }) {
			platform(SinaWeibo.NAME).setCompleteUser(none);
			DMXJniHelper.Sina_Authorize();
			// Authorizing still reports true with the raw value ("-1" gives "true, -1", "" gives
			// "true, "), yet the follow-up S_SetSinaWeiboUser stays silent for both.
			GameHost.awaitHeard("CallLuaFunctionTwoPar(SetBindSinaWeibo, true, " + none + ")");
			EngineLog.lines.clear();
			ShareTools.S_SetSinaWeiboUser();
			assertNothingHeard();
		}
	}

	@Test
	public void message15SharesThroughTheChosenPlatform() throws Exception {
		// only WeChat (2) completes: the others cancel
		platform(Wechat.NAME).setCompleteUser("bob");
		for (int p = 1; p <= 4; p++)
			DMXJniHelper.Share_Content_To_Platform(p, "I won", "/game/shot.png", "suc" + p, "fail" + p);
		GameHost.awaitHeard("CallLuaFunction(suc2)");
		for (int p : new int[] { 1, 3, 4 })
			GameHost.awaitHeard("CallLuaFunctionOnePar(fail" + p + ", cancel)");
		// Exactly four lines: one report per share, with no duplicates or extra lines.
		assertEquals(4, EngineLog.lines.size());
	}

	@Test
	public void wechatImageSharesUseScreenshotFolderAndReport() throws Exception {
		final List<String> images = new ArrayList<String>();
		// Each subclass records imagePath before calling the real share, so the test sees the path
		// the share code picked.
		platforms().put(Wechat.NAME, new Wechat() {
			@Override
			public void share(Platform.ShareParams sp) {
				images.add(sp.imagePath);
				super.share(sp);
			}
		});
		platforms().put(WechatMoments.NAME, new WechatMoments() {
			@Override
			public void share(Platform.ShareParams sp) {
				images.add(sp.imagePath);
				super.share(sp);
			}
		});

		// Before external storage is mounted, the path goes through unchanged, and with no user
		// set the share reports "cancel" to the fail callback "no".
		ShareTools.GetShared().Share_To_Wx("I won", "/game/a/shot.png", "ok", "no");
		GameHost.awaitHeard("CallLuaFunctionOnePar(no, cancel)");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the image is placed in dmxscreenshot on external storage and
		// keeps only its file name: /game/a/shot.png becomes dir + "shot.png". The folder must
		// exist afterwards.
		String dir = Environment.getExternalStorageDirectory() + "/dmxscreenshot/";
		ShareTools.GetShared().Share_To_Wx("I won", "/game/a/shot.png", "ok", "no");
		// Share_To_WxFriends goes through the WechatMoments instance, which is given a user here,
		// so it is the share that reports "ok" and records dir + "shot2.png".
		platform(WechatMoments.NAME).setCompleteUser("bob");
		ShareTools.GetShared().Share_To_WxFriends("I won", "/game/a/shot2.png", "ok", "no");
		GameHost.awaitHeard("CallLuaFunction(ok)");
		assertEquals(Arrays.asList("/game/a/shot.png", dir + "shot.png", dir + "shot2.png"), images);
		assertTrue(new File(dir).isDirectory());
	}
}
