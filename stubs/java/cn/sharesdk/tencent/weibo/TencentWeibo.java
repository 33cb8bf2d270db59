package cn.sharesdk.tencent.weibo;

/**
 * Stand-in for ShareSDK's Tencent Weibo platform: only its NAME; ShareSDK.getPlatform serves it
 * as a plain Platform.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
