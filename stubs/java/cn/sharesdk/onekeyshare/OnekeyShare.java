package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key share menu: there is no menu or edit page here, show() shares
 * the title, text and image straight through the named platform, which reports to the callback
 * (see Platform for how it answers).
 */
public class OnekeyShare {
	private String mTitle;
	private String mText;
	private String mImagePath;
	private String mPlatform;
	private PlatformActionListener mCallback;

	// No notification bar here.
	public void setNotification(int icon, String title)
	{
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public void setText(String text)
	{
		mText = text;
	}

	public void setImagePath(String imagePath)
	{
		mImagePath = imagePath;
	}

	// The link is not carried by the stand-in's share parameters.
	public void setUrl(String url)
	{
	}

	// There is no edit page to show or skip.
	public void setSilent(boolean silent)
	{
	}

	public void setPlatform(String platform)
	{
		mPlatform = platform;
	}

	public void setCallback(PlatformActionListener callback)
	{
		mCallback = callback;
	}

	public void show(Context context)
	{
		Platform platform = ShareSDK.getPlatform(context, mPlatform);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.title = mTitle;
		sp.text = mText;
		sp.imagePath = mImagePath;
		platform.setPlatformActionListener(mCallback);
		platform.share(sp);
	}
}
