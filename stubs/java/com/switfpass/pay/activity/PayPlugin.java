package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

/**
 * Stand-in for the SwiftPass (WeChat H5) payment plugin: no WeChat payment is made here.
 * unifiedH5Pay opens H5PayActivity for result; it answers the caller's onActivityResult with the
 * extra "resultCode": "fail" by default, "success" only after a test's setUserPays(true) (the
 * order is then marked paid in the pay server stand-in's ledger).
 */
public class PayPlugin
{
	public static final int REQUEST_CODE_PAY = 0x1001;

	static boolean mUserPays = false;

	/** For tests: whether the user completes the payment. */
	public static void setUserPays(boolean pays)
	{
		mUserPays = pays;
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg)
	{
		Intent intent = new Intent(activity, H5PayActivity.class);
		intent.putExtra("out_trade_no", msg.getOutTradeNo());
		activity.startActivityForResult(intent, REQUEST_CODE_PAY);
	}
}
