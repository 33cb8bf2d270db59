package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.sdk.protocol.PayLedger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PayEco (UnionPay) payment plugin screen: no card is charged here. It reads the
 * pay request ("upPay.Req") and answers at once by broadcasting the "Broadcast" action with
 * "upPay.Rsp", then finishes. By default the user does not pay (respCode W101); only a test's
 * setUserPays(true) makes it pay: the order is marked paid in PayLedger and respCode 0000 /
 * Status 02 is answered.
 */
public class PayecoPluginLoadingActivity extends Activity
{
	private static boolean mUserPays = false;

	/** For tests: whether the user completes the payment. */
	public static void setUserPays(boolean pays)
	{
		mUserPays = pays;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		JSONObject rsp = new JSONObject();
		try
		{
			if(mUserPays)
			{
				JSONObject req = new JSONObject(getIntent().getStringExtra("upPay.Req"));
				String orderId = req.optString("OrderId");
				PayLedger.markPaid(orderId);
				rsp.put("respCode", "0000");
				rsp.put("respDesc", "支付成功");
				rsp.put("Status", "02");
				rsp.put("OrderId", orderId);
				rsp.put("Amount", req.optString("Amount"));
			}
			else
			{
				rsp.put("respCode", "W101");
				rsp.put("respDesc", "用户取消支付");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		Intent intent = new Intent(getIntent().getStringExtra("Broadcast"));
		intent.putExtra("upPay.Rsp", rsp.toString());
		sendBroadcast(intent);
		finish();
	}
}
