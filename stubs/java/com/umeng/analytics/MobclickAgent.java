package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent: there is no online config service to reach, so
 * updateOnlineConfig only logs the call.
 */
public class MobclickAgent {
	public static void updateOnlineConfig(Context context)
	{
		Log.i("MobclickAgent", "updateOnlineConfig()");
	}
}
