package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's stored account of a platform: only the user name, set when an
 * authorize or share completes and cleared by removeAccount().
 */
public class PlatformDb {
	private String mUserName = null;

	public String getUserName()
	{
		return mUserName;
	}

	void setUserName(String userName)
	{
		mUserName = userName;
	}
}
