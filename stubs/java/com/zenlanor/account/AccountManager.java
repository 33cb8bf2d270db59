package com.zenlanor.account;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the platform SDK's account server sign-in: there is no account server here. It
 * signs in the one account of this device: the user name comes from the device's ANDROID_ID and
 * the session token is a hash of the device and the sign-in time, so each sign-in gets a new
 * token. Before sign-in (and after logout) both are null.
 */
public class AccountManager
{
	private static String mUserName = null;
	private static String mToken = null;

	public static void login(Context context)
	{
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		long loginTime = System.currentTimeMillis();
		mUserName = "ky_" + deviceId;
		mToken = UUID.nameUUIDFromBytes((deviceId + ":" + loginTime).getBytes()).toString();
	}

	public static void logout()
	{
		mUserName = null;
		mToken = null;
	}

	public static String getUserName()
	{
		return mUserName;
	}

	/** The session token of the signed-in account. */
	public static String getPassword()
	{
		return mToken;
	}
}
