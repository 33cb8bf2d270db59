package com.zenlanor.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK pay server's UnionPay (PayEco) order request: no server is reachable here.
 * The order is made from the request's own values and recorded unpaid in PayLedger; the answer
 * carries the pay request for PayecoPluginLoadingActivity. A request without a signed-in user
 * fails.
 */
public class UnionPayOrderTask
{
	public static class Response
	{
		private boolean mSuccess;
		private String mPayRequest;

		Response(boolean success, String payRequest)
		{
			mSuccess = success;
			mPayRequest = payRequest;
		}

		public boolean isSuccess()
		{
			return mSuccess;
		}

		/** JSON for the PayEco plugin: OrderId, Amount (fen), AppId, User. */
		public String getPayRequest()
		{
			return mPayRequest;
		}
	}

	public Response request(String username, long appId, int payClient, int money, String outOrderId,
			int serverId, String gameRole, String ext1, String ext2)
	{
		if(username == null || username.length() == 0)
		{
			return new Response(false, null);
		}
		PayLedger.addOrder(username, outOrderId, money);

		JSONObject req = new JSONObject();
		try
		{
			req.put("OrderId", outOrderId);
			req.put("Amount", String.valueOf(money));
			req.put("AppId", String.valueOf(appId));
			req.put("User", username);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return new Response(true, req.toString());
	}
}
