/*
 * Forwards game analytics calls from the game to UMGameAgent through static methods. Most take
 * their numbers as strings and parse them before forwarding. UMGP_init must run first, because it
 * turns on debug mode and stores the context that the event methods pass along. For the event
 * calls, a null or empty label selects the overload without a label.
 */
package org.lanlavel.lib;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class UMGameProcess{
	/**
	 * Stays null until UMGP_init, so the event methods called before it pass a null context.
	 */
	private static Context mContext = null;
	
	public static void UMGP_init(Context context)
	{
		// Debug mode is switched on for every init.
		UMGameAgent.setDebugMode(true);

		mContext = context;
		UMGameAgent.init(mContext);
	}
	
	public static void UMGP_event(String eventid, String label)
	{
		// For example, a label of "" or null calls onEvent(context, eventid), while "boss" calls
		// the three-argument form.
		if(label == null || label.length() <= 0)
		{
			UMGameAgent.onEvent(mContext,eventid);
		}
		else
		{
			UMGameAgent.onEvent(mContext,eventid,label);	
		}
	}
	
	/**
	 * Each pValueN becomes a map key and its pNameN the value, and a pair with either side null is
	 * skipped. Pairs go in as 3, 2, then 1, so with a repeated key the first pair wins: pValue1
	 * "lv"/"5" and pValue3 "lv"/"9" give {lv=5}.
	 */
	public static void UMGP_event_dectionary(String eventid,String pValue1,String pName1,String pValue2,String pName2,String pValue3, String pName3)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		if(pValue3 != null && pName3 != null)
		{
			map.put(pValue3, pName3);	
		}
		if(pValue2 != null && pName2 != null)
		{
			map.put(pValue2, pName2);	
		}
		if(pValue1 != null && pName1 != null)
		{
			map.put(pValue1, pName1);	
		}
		UMGameAgent.onEvent(mContext, eventid,map);
	}
	
	/**
	 * Uses the same label rule as UMGP_end_event, so calling both with the same arguments picks
	 * matching overloads.
	 */
	public static void UMGP_begin_event(String eventid, String label)
	{
		if(label == null || label.length() <= 0)
		{
			// 开始一个事件
			UMGameAgent.onEventBegin(mContext,eventid);
		}
		else
		{
			UMGameAgent.onEventBegin(mContext,eventid,label);
		}
	}
	
	public static void UMGP_end_event(String eventid,String label)
	{
		if(label == null || label.length() <= 0)
		{
			//结束一个事件
			UMGameAgent.onEventEnd(mContext,eventid);
		}
		else
		{
			UMGameAgent.onEventEnd(mContext,eventid,label);
		}
	}
	
	/**
	 * A null or non-numeric string throws before anything reaches the agent; source must be an
	 * integer string, so "3" works but "3.0" throws.
	 */
	public static void UMGP_pay(String price,String coinnum,String source)
	{
		double price0 = Double.valueOf(price);
		double coinnum0 = Double.valueOf(coinnum);
		int source0 = Integer.valueOf(source);
		UMGameAgent.pay(price0,coinnum0,source0);
	}
	
	/**
	 * The five-argument form parses quantity and source as integers and price and unitprice as
	 * doubles; a badly formatted value throws, as in the shorter form.
	 */
	public static void UMGP_pay(String price,String item,String quantity,String unitprice,String source)
	{
		double price0 = Double.valueOf(price);
		int quantity0 = Integer.valueOf(quantity);
		double unitprice0 = Double.valueOf(unitprice);
		int source0 = Integer.valueOf(source);
		UMGameAgent.pay(price0,item,quantity0,unitprice0,source0);
	}
	
	/**
	 * amount must be an integer string; "2.5" throws NumberFormatException.
	 */
	public static void UMGP_buy(String item,String amount,String price)
	{
		int amount0 = Integer.valueOf(amount);
		double price0 = Double.valueOf(price);
		UMGameAgent.buy(item,amount0,price0);
	}
	
	public static void UMGP_use(String item,String amount,String price)
	{
		int amount0 = Integer.valueOf(amount);
		double price0 = Double.valueOf(price);
		UMGameAgent.use(item,amount0,price0);
	}
	
	public static void UMGP_bonus(String coinnum,String source)
	{
		double coinnum0 = Double.valueOf(coinnum);
		int source0 = Integer.valueOf(source);
		UMGameAgent.bonus(coinnum0,source0);
	}
	
	/**
	 * amount and source must be integer strings and price a decimal string; a badly formatted
	 * value throws before bonus is called.
	 */
	public static void UMGP_bonus(String item,String amount,String price,String source)
	{
		int amount0 = Integer.valueOf(amount);
		double price0 = Double.valueOf(price);
		int source0 = Integer.valueOf(source);
		UMGameAgent.bonus(item,amount0,price0,source0);
	}
	
	/**
	 * age and gender arrive as ints and are passed on as they are; only id and platform are
	 * strings.
	 */
	public static void UMGP_setPlayerInfo(String id, int age, int gender, String platform)
	{
		UMGameAgent.setPlayerInfo(id, age, gender, platform);
	}

	public static void UMGP_setPlayerLevel(String level)
	{
		// Integer.valueOf throws on a non-integer level such as "3a", so the level is not set.
		int level0 = Integer.valueOf(level);
		UMGameAgent.setPlayerLevel(level0);
	}
	
	public static void UMGP_beginmission(String missionid)
	{
		//关卡开始
		UMGameAgent.startLevel(missionid);
	}
	
	public static void UMGP_failmission(String missionid)
	{
		//关卡失败
		UMGameAgent.failLevel(missionid);
	}
	
	public static void UMGP_completemission(String missionid)
	{
		//关卡完成
		UMGameAgent.finishLevel(missionid);
	}
	
	//用户登陆
	public static void UMGP_onProfileSignIn(String userId) {
		UMGameAgent.onProfileSignIn(userId);
	}

	//用户登出
	public static void UMGP_onProfileSignOff() {
		UMGameAgent.onProfileSignOff();
	}

	//用户使用第三方账户登陆
	public static void UMGP_onProfileSignIn(String provider, String userId) {
		UMGameAgent.onProfileSignIn(provider, userId);
	}
}
