package com.zenlanor.sdk.protocol;

import com.zenlanor.account.AccountManager;

/**
 * Stand-in for the SDK pay server's balance query: no server is reachable here. Only the signed-in
 * user with its current token (from the AccountManager stand-in) is answered; the coin count comes
 * from that user's paid orders in PayLedger, 10 coins per yuan (1 coin per 10 fen).
 */
public class QueryCoinTask
{
	public static class Response
	{
		private boolean mSuccess;
		private int mCoinNum;

		Response(boolean success, int coinNum)
		{
			mSuccess = success;
			mCoinNum = coinNum;
		}

		public boolean isSuccess()
		{
			return mSuccess;
		}

		public int getCoinNum()
		{
			return mCoinNum;
		}
	}

	public Response request(String userName, String tokenId)
	{
		if(userName == null || tokenId == null
				|| !userName.equals(AccountManager.getUserName()) || !tokenId.equals(AccountManager.getPassword()))
		{
			return new Response(false, 0);
		}
		return new Response(true, PayLedger.getPaidMoney(userName) / 10);
	}
}
