package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.sdk.protocol.PayLedger;

/**
 * Stand-in for the SwiftPass plugin's WeChat H5 pay page: nothing is shown or charged. It answers
 * at once and finishes; see PayPlugin.
 */
public class H5PayActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String resultCode = "fail";
		if(PayPlugin.mUserPays)
		{
			PayLedger.markPaid(getIntent().getStringExtra("out_trade_no"));
			resultCode = "success";
		}
		Intent data = new Intent();
		data.putExtra("resultCode", resultCode);
		setResult(RESULT_OK, data);
		finish();
	}
}
