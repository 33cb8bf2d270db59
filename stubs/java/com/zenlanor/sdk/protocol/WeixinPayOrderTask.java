package com.zenlanor.sdk.protocol;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK pay server's WeChat (SwiftPass) order request: no server is reachable
 * here. The order is made from the request's own values and recorded unpaid in PayLedger; the
 * answer carries the order id and the pay params (a token_id made from the order) for
 * com.switfpass.pay.activity.PayPlugin. A request without a signed-in user fails.
 */
public class WeixinPayOrderTask
{
	public static class Response
	{
		private boolean mSuccess;
		private String mOrderId;
		private String mPayParams;

		Response(boolean success, String orderId, String payParams)
		{
			mSuccess = success;
			mOrderId = orderId;
			mPayParams = payParams;
		}

		public boolean isSuccess()
		{
			return mSuccess;
		}

		public String getOrderId()
		{
			return mOrderId;
		}

		/** JSON with the token_id of the order. */
		public String getPayParams()
		{
			return mPayParams;
		}
	}

	public Response request(String username, long appId, int payClient, int money, String outOrderId,
			int serverId, String gameRole, String ext1, String ext2)
	{
		if(username == null || username.length() == 0)
		{
			return new Response(false, null, null);
		}
		PayLedger.addOrder(username, outOrderId, money);

		String tokenId = UUID.nameUUIDFromBytes((appId + ":" + username + ":" + outOrderId + ":" + money).getBytes()).toString();
		JSONObject params = new JSONObject();
		try
		{
			params.put("token_id", tokenId);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return new Response(true, outOrderId, params.toString());
	}
}
