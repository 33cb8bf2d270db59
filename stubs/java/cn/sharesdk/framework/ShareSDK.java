package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK social share service: no social service is reachable here. It only
 * hands out one Platform object per platform name, the same instance each time, so an account
 * stored on it stays for later calls.
 */
public class ShareSDK {
	private static HashMap<String, Platform> mPlatforms = new HashMap<String, Platform>();

	// Nothing to start: there is no service to connect to.
	public static void initSDK(Context context)
	{
	}

	// Nothing to stop; the platforms and their accounts are kept.
	public static void stopSDK(Context context)
	{
	}

	/**
	 * Any other name (such as the platform SDK's "QQ") gets a plain Platform.
	 */
	public static Platform getPlatform(Context context, String name)
	{
		Platform platform = mPlatforms.get(name);
		if(platform == null)
		{
			if(SinaWeibo.NAME.equals(name))
				platform = new SinaWeibo();
			else if(Wechat.NAME.equals(name))
				platform = new Wechat();
			else if(WechatMoments.NAME.equals(name))
				platform = new WechatMoments();
			else
				platform = new Platform();
			mPlatforms.put(name, platform);
		}
		return platform;
	}
}
