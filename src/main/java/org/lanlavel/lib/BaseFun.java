/*
 * Static helpers that forward requests to a main-thread Handler and do small file-system tasks.
 * Init stores the Handler and Context in static fields. Each messaging method then obtains a
 * Message from that Handler, sets one of the integer codes below as what, optionally attaches a
 * Bundle, and posts it with sendToTarget, so the Handler's handleMessage decides what happens.
 * Init must run before any messaging method, because they all dereference mHandler.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

public class BaseFun {

	/**
	 * Codes placed in Message.what; they must stay distinct and match the cases the receiving
	 * Handler handles. The numbering is not contiguous: after 30 it jumps to 46 and 62.
	 */
	public final static int SHOW_DIALOG = 1;
	public final static int ACOUNT_91 = 2;
	public final static int OPEN_LOGIN_DIALOG = 3;
	public final static int OPEN_REG_MSG_DIALOG = 4;
	public final static int OPEN_LOGIN_MSG_DIALOG=5;
	public final static int BEGIN_LOADING = 6;
	public final static int END_LOADING = 7;
	public final static int OPEN_INPUT_DIALOG = 8;
	public final static int OPEN_SEL_USER_PWD_DLG = 9;
	public final static int CHECK_UPDATE = 10;
	public final static int CHECK_UPDATE_91 = 11;
	public final static int OPEN_LOGIN_DIALOG_91 = 12;
	public final static int TOP_UP_91=13;
	public final static int SINA_AUTHORIZE=14;
	public final static int SHARE_SHARE_2P=15;
	public final static int OPEN_EXIT_DLG=16;
	public final static int INPUT_OK_CALLBACK=17;
	public final static int TOAST_MSG=18;
	public final static int OPEN_NO_NET_DLG=19;
	public final static int OPEN_NOTICE_DLG=20;
	public final static int CHECK_RELEASE_APK=21;
	public final static int INIT_PLATFORM=22;
	public final static int LOGINING_JY=23;
	public final static int ZHIFU_JY=24;
	public final static int EXIT_GAME=25;
	public final static int CALL_LUA_FUN=26;
	public final static int LOGINING_DK=27;
	public final static int ZHIFU_DK=28;
	public final static int ZHUXIAO_DK=29;
	public final static int SHOW_DOWNLOAD_DLG=30;
	public final static int KONGYOU_PAY=46;
	public final static int POST_REPORT=62;
	
	
	private static Handler mHandler;
	private static Context mContext;
	
	/**
	 * Overwrites both static fields, so calling it again sends all later messages to the new
	 * Handler.
	 */
	public static void Init(Handler mainHandler,Context context)
	{
		mHandler = mainHandler;
		mContext = context;
	}
	
	/**
	 * The receiving Handler must read the text from the Bundle under the same key, toastStr.
	 */
	public static void ShowToast(String toast)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = TOAST_MSG;
		Bundle data = new Bundle();
		data.putString("toastStr", toast);
		msg.setData(data);
		msg.sendToTarget();
	}
	
	public static boolean IsFileExist(String fileName)
	{
		File f = new File(fileName);
		
		return f.exists();
	}
	
	//初始化平台SDK
	public static void InitPlatformSDK()
	{
		Message msg = mHandler.obtainMessage();
		msg.what = INIT_PLATFORM;
		msg.sendToTarget();
	}
	
	public static void SendMsgToMainHandler(int msgIdx)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = msgIdx;
		msg.sendToTarget();
	}
	
	public static void SendMsgToMainHandler(int msgIdx,Bundle bd)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = msgIdx;
		msg.setData(bd);
		msg.sendToTarget();
	}
	
	public static String GetUrlencode(String inputstr)
	{
		// The single-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into +.
		final String encodeStr = URLEncoder.encode(inputstr);		
		
		Log.d("[dmx]","java-------------GetUrlencode=" + encodeStr);
		
		return encodeStr;
	}
	
	public static void createDirByPath(String dirPath)
	{	
		final File file = new File(dirPath);
		if(!file.exists())
		{
			file.mkdirs();
		}
	}
	
	public static void copyFile(String fromFileAdr,String toFileAdr,boolean rewrite)
    {  
        File fromFile = new File(fromFileAdr);  
        File toFile = new File(toFileAdr);  
          
        // The source must exist, be a regular file and be readable; otherwise the copy is skipped
        // and the caller gets no signal.
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {  
            return;  
        }  
      
        // The target's directory is not created here, so call createDirByPath first or nothing is
        // copied.
        if (!toFile.getParentFile().exists()) {  
            return;  
        }  
        // With rewrite false an existing target is not deleted, but the FileOutputStream below still
        // truncates and overwrites it.
        if (toFile.exists() && rewrite) {  
            toFile.delete();  
        }  
          
        // try-with-resources closes both streams even when a read or write throws.
        try (FileInputStream fosfrom = new FileInputStream(fromFile);  
             FileOutputStream fosto = new FileOutputStream(toFile))  
        {  
          
            byte bt[] = new byte[1024];  
            int c;  
            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((c = fosfrom.read(bt)) > 0) 
            {  
                fosto.write(bt, 0, c);  
            }  
              
        } catch (Exception ex) {  
            // On any failure the target may be partly written; the caller gets no signal.
            Log.e("readfile", ex.getMessage());  
            return;  
        }  
    }  
}
