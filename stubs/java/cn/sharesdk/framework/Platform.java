package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (Sina Weibo, WeChat, ...): no social service is reachable, so
 * authorize() and share() report to the listener at once, on the caller's thread, as a user who
 * did not go through with it (onCancel). A test can call setCompleteUser(name) to have them
 * complete instead (onComplete); the platform's db then holds that user name.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING 	= 1;
	public static final int ACTION_SHARE 		= 9;

	/**
	 * Base of the platforms' share parameters; the fields are read by nobody here.
	 */
	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public int shareType;
	}

	private PlatformActionListener mListener;
	private PlatformDb mDb = new PlatformDb();
	private String mCompleteUser = null;

	/**
	 * Test switch: a user name makes authorize() and share() complete as that user; null (the
	 * default) makes them cancel.
	 */
	public void setCompleteUser(String userName)
	{
		mCompleteUser = userName;
	}

	public void setPlatformActionListener(PlatformActionListener listener)
	{
		mListener = listener;
	}

	public PlatformDb getDb()
	{
		return mDb;
	}

	// Authorized while the db holds a user name.
	public boolean isValid()
	{
		return mDb.getUserName() != null;
	}

	public void authorize()
	{
		report(ACTION_AUTHORIZING);
	}

	public void share(ShareParams sp)
	{
		report(ACTION_SHARE);
	}

	public void removeAccount()
	{
		mDb.setUserName(null);
	}

	private void report(int action)
	{
		if(mCompleteUser == null)
		{
			mListener.onCancel(this, action);
			return;
		}
		mDb.setUserName(mCompleteUser);
		mListener.onComplete(this, action, new HashMap<String, Object>());
	}
}
