package com.switfpass.pay.bean;

/**
 * Stand-in for the SwiftPass payment plugin's request: the order's token, trade number and trade
 * type, handed to PayPlugin.unifiedH5Pay.
 */
public class RequestMsg
{
	private String mTokenId;
	private String mOutTradeNo;
	private String mTradeType;

	public void setTokenId(String tokenId)
	{
		mTokenId = tokenId;
	}

	public void setOutTradeNo(String outTradeNo)
	{
		mOutTradeNo = outTradeNo;
	}

	public String getOutTradeNo()
	{
		return mOutTradeNo;
	}

	public void setTradeType(String tradeType)
	{
		mTradeType = tradeType;
	}
}
