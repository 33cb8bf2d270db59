package com.switfpass.pay;

/**
 * Stand-in for the SwiftPass payment plugin's constants: only the WeChat H5 trade type is used.
 */
public class MainApplication
{
	public static final String PAY_WX_WAP = "wx_wap";
}
