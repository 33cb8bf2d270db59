/*
 * Stands in for Umeng's game analytics by recording each call as text instead of reporting it.
 * Every public method passes its values to record, which logs the line under the tag "UMGameAgent"
 * and adds it to events. For example, pay(6.0, 60.0, 1) gives "pay(6.0, 60.0, 1)", and a null
 * value prints as "null".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Umeng game analytics agent: nothing is sent anywhere. Each call logs one line,
 * the method name and its values (the Context left out) joined with ", " in parentheses, e.g.
 * "onEvent(login, vip)", and appends the same line to events so a test can see what reached the
 * SDK.
 */
public class UMGameAgent {
	/**
	 * Static and never cleared here, so it holds every call made since the class loaded.
	 */
	public static final List<String> events = new ArrayList<String>();

	private static void record(String name, Object... values)
	{
		StringBuilder line = new StringBuilder(name).append("(");
		for(int i = 0; i < values.length; i++)
		{
			if(i > 0)
				line.append(", ");
			line.append(values[i]);
		}
		line.append(")");
		Log.i("UMGameAgent", line.toString());
		events.add(line.toString());
	}

	public static void setDebugMode(boolean debug)
	{
		record("setDebugMode", debug);
	}

	public static void init(Context context)
	{
		record("init");
	}

	public static void onEvent(Context context, String eventId)
	{
		record("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, String label)
	{
		record("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map)
	{
		record("onEvent", eventId, map);
	}

	public static void onEventBegin(Context context, String eventId)
	{
		record("onEventBegin", eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label)
	{
		record("onEventBegin", eventId, label);
	}

	public static void onEventEnd(Context context, String eventId)
	{
		record("onEventEnd", eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label)
	{
		record("onEventEnd", eventId, label);
	}

	public static void pay(double price, double coin, int source)
	{
		record("pay", price, coin, source);
	}

	public static void pay(double price, String item, int quantity, double unitPrice, int source)
	{
		record("pay", price, item, quantity, unitPrice, source);
	}

	public static void buy(String item, int amount, double price)
	{
		record("buy", item, amount, price);
	}

	public static void use(String item, int amount, double price)
	{
		record("use", item, amount, price);
	}

	public static void bonus(double coin, int source)
	{
		record("bonus", coin, source);
	}

	public static void bonus(String item, int amount, double price, int source)
	{
		record("bonus", item, amount, price, source);
	}

	public static void setPlayerInfo(String userId, int age, int gender, String platform)
	{
		record("setPlayerInfo", userId, age, gender, platform);
	}

	public static void setPlayerLevel(int level)
	{
		record("setPlayerLevel", level);
	}

	public static void startLevel(String level)
	{
		record("startLevel", level);
	}

	public static void failLevel(String level)
	{
		record("failLevel", level);
	}

	public static void finishLevel(String level)
	{
		record("finishLevel", level);
	}

	public static void onProfileSignIn(String userId)
	{
		record("onProfileSignIn", userId);
	}

	public static void onProfileSignIn(String provider, String userId)
	{
		record("onProfileSignIn", provider, userId);
	}

	public static void onProfileSignOff()
	{
		record("onProfileSignOff");
	}

	public static void onResume(Context context)
	{
		record("onResume");
	}

	public static void onPause(Context context)
	{
		record("onPause");
	}
}
