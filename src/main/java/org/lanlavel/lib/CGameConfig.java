/*
 * Process-wide configuration held in static fields. Setters store values supplied at startup, and
 * the Is...Platform checks classify the build by comparing versionType with fixed strings. A small
 * list stores extra named string or float settings. Nothing is synchronized or validated, so
 * readers see whatever the last setter wrote.
 */
package org.lanlavel.lib;

import java.util.LinkedList;
import java.util.List;

public class CGameConfig {

	public static String resAddress 	= "";	//资源地址
	public static String reserveResAdr 	= "";//资源备用地址	
	public static String versionType 	= "";	//版本类型
	public static String jyclientid 	= "";
	public static String jyclientsecret	= "";
	public static String appid 			= "";
	public static String appsecret		= "";
	public static boolean isTinyClient  = false;
	public static String zhiFuBaoIp = "";
	public static boolean isSavePassword = false;	//是否记住登录密码
	public static boolean bshowLoginWin = false;	//是否显示登录窗口
	
	/**
	 * Each key appears at most once, because both SetKey methods look the key up before they add a
	 * new entry.
	 */
	private static List<CKeyValue> mKeyValueList = new LinkedList<CKeyValue>();  
	
	public static void SetAppid(String id)
	{
		appid = id;
	}
	
	public static void SetAppSecret(String secret)
	{
		appsecret = secret;
	}
	
	public static void SetJYClientID(String id)
	{
		jyclientid = id;
	}
	
	public static void SetJYClientSecret(String secret)
	{
		jyclientsecret = secret;
	}
	
	public static void SetResAddress(String ra)
	{
		resAddress = ra;
	}
	
	public static void SetReserveResAdr(String rra)
	{
		reserveResAdr = rra;
	}
	
	public static void SetVersionType(String vt)
	{
		versionType = vt;
	}
	
	/**
	 * Comparisons are exact and case-sensitive, so with the default empty versionType every
	 * platform check returns false. versionType must not be null, because equals is called on it.
	 */
	public static boolean Is360Platform()
	{
		
		return versionType.equals("V_360") || versionType.equals("V_360T") || versionType.equals("V_GS360") ||
				versionType.equals("V_BORUI_360T") || versionType.equals("V_BORUI_360");
	}
	
	public static boolean Is91Platform()
	{
		return versionType.equals("V_GS91") || versionType.equals("V_GS91And");
	}
	
	public static boolean IsUCPlatform()
	{
		return versionType.equals("V_UC") || versionType.equals("V_BORUI_UC") || versionType.equals("V_UCT");
	}
	
	public static boolean IsLenovoPlatform()
	{
		return versionType.equals("V_LENOVOT") || versionType.equals("V_LENOVO");
	}
	
	public static boolean IsOppoPlatform()
	{
		return versionType.equals("V_OPPO") || versionType.equals("V_OPPOT");
	}
	
	public static boolean IsDSJQPlatform()
	{
		return versionType.equals("V_KongYouApi_DSJQ") || versionType.equals("V_KongYouApi_DSJQT");
	}
	
	public static boolean IsKongYouApiPlatform()
	{
		return versionType.equals("V_KongYouApi") || versionType.equals("V_KongYouApiT");
	}
	
	public static boolean IsYouKuPlatform()
	{
		return versionType.equals("V_YouKu") || versionType.equals("V_YouKuT");
	}
	
	public static boolean IsDownJoyPlatform()
	{
		return versionType.equals("V_DownJoy") || versionType.equals("V_DownJoyT");
	}
	
	public static void SetTinyClient(boolean tiny)
	{
		isTinyClient = tiny;
	}
	
	public static void SetZhiFuBaoIP(String id)
	{
		zhiFuBaoIp = id;
	}
	
	public static void SetLoginSavePasswordFlag(boolean bFlag)
	{
		isSavePassword = bFlag;
	}
	
	public static void SetShowLoginWin(boolean loginwin)
	{
		bshowLoginWin = loginwin;
	}
	
	/**
	 * Updates the entry in place when the key exists and otherwise appends a new one. An entry
	 * keeps the field it did not set: SetKey_FloatValue("a", 2f) followed by
	 * SetKey_StringValue("a", "x") leaves one entry that holds both 2f and "x".
	 */
	public static void SetKey_StringValue(String key,String value)
	{
		CKeyValue kv = GetValueByKey(key);
		if(kv == null)
		{
			kv = new CKeyValue();
			kv.m_key = key;
			kv.m_StringValue = value;
			mKeyValueList.add(kv);
		}
		else
		{
			kv.m_StringValue = value;
		}
	}
	
	/**
	 * Follows the same update-or-append rule as SetKey_StringValue, applied to the float field.
	 */
	public static void SetKey_FloatValue(String key,float value)
	{
		CKeyValue kv = GetValueByKey(key);
		if(kv == null)
		{
			kv = new CKeyValue();
			kv.m_key = key;
			kv.m_floatValue = value;
			mKeyValueList.add(kv);
		}
		else
		{
			kv.m_floatValue = value;
		}
	}
	
	/**
	 * Scans the list from the front and returns the first entry whose key equals the argument, or
	 * null if none does, so lookup cost grows with the list length. key must be non-null, because
	 * key.equals is called on it.
	 */
	public static CKeyValue GetValueByKey(String key)
	{
		CKeyValue rtValue = null;
		for(int i=0;i<mKeyValueList.size();i++)
		{
			CKeyValue tmpValue = mKeyValueList.get(i);
			if(key.equals(tmpValue.m_key))
			{
				rtValue = tmpValue;
				break;
			}
		}
		
		return rtValue;
	}
}
