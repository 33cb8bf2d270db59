/*
 * Wraps ShareSDK so the game can bind a Sina Weibo account and share text with an image. InitSDK
 * stores a context and a handler in the lazily created singleton. Callers either post a request to
 * that handler or call the authorize and share methods directly. Each SDK listener turns its
 * error, cancel or complete outcome into a Bundle of FunName, FunType and parameters and hands it
 * to BaseFun.SendMsgToMainHandler as CALL_LUA_FUN. InitSDK must run before any instance method,
 * and GetShared must have run before the static wrappers, which read shareTools without creating
 * it.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.util.HashMap;

import org.lanlavel.platform.CCommonPlatform;

public class ShareTools {
	
	/**
	 * Message codes for ShareHandler; only AUTHORIZE_SUC and SHARE_SUC are dispatched there,
	 * SHARE_FAILED has no case.
	 */
	public final static int AUTHORIZE_SUC 	= 1;
	public final static int SHARE_SUC 		= 2;
	public final static int SHARE_FAILED 	= 4;
	
	/**
	 * Set only by InitSDK and used for getPlatform, string resources and the share UI, so calls
	 * made before InitSDK hit a null context.
	 */
	private Context mContext;
	/**
	 * Target of the Send_* methods, which post their requests here so the work runs on this
	 * handler's thread.
	 */
	private Handler mHandler;
	/**
	 * The static wrappers use this field directly and throw NullPointerException if GetShared has
	 * not yet created the instance.
	 */
	public static ShareTools shareTools = null;
	/**
	 * Share_To_Platform overwrites this with the "shareurl" config value when one exists, and the
	 * new value stays for later shares even if the key later disappears.
	 */
	private String mShareUrl = "http://www.gamestudio.example/index.html";
	/**
	 * Creates the instance on first call; ShareHandler is built in that constructor with
	 * Handler(), so this first call must come from a thread that has a Looper.
	 */
	public static ShareTools GetShared() 
	{
		if(shareTools == null)
		{
			shareTools = new ShareTools();
		}
		return shareTools;
	}
	
	/**
	 * The context and handler kept here are read by nearly every other method, so this call comes
	 * before them.
	 */
	public void InitSDK(Context context, Handler hl)
	{
		mContext = context;
		mHandler = hl;
		
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext);
	}
	
	public void StopSDK()
	{
		ShareSDK.stopSDK(mContext);
	}
	
	/**
	 * Only posts a message with what set to SINA_AUTHORIZE; the actual authorization is carried
	 * out by whoever handles it on mHandler's thread.
	 */
	public void Send_SinaAuthorize_Msg()
	{
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.SINA_AUTHORIZE;
		msg.sendToTarget();
	}
	
	/**
	 * platform is an ordinal of SharePlatform; any other number is not authorized.
	 */
	public boolean Is_Authorized(int platform)
	{
		String name = null;
		if (platform == SharePlatform.SP_SINA_DEFAULT.ordinal() || platform == SharePlatform.SP_SINA_WEIBO.ordinal())
			name = SinaWeibo.NAME;
		else if (platform == SharePlatform.SP_TENCENT_WEIBO.ordinal())
			name = TencentWeibo.NAME;
		// Short-circuiting on null means getPlatform is reached only for a mapped name, and the
		// result is whatever that platform's isValid reports.
		return name != null && ShareSDK.getPlatform(mContext, name).isValid();
	}
	
	
	/**
	 * Forwards to the singleton, so the instance and its context must already exist.
	 */
	public static void RemoveSinaAuthorizeLua()
	{
		shareTools.RemoveAuthorize();
	}
		
	/**
	 * Bound to the Looper of the thread that constructed ShareTools; each case looks up the stored
	 * callback name and asks DMXJniHelper to run that Lua function on the GL thread.
	 */
	private Handler ShareHandler = new Handler() {
		public void handleMessage(Message msg) { 			
			switch(msg.what)
			{
			case AUTHORIZE_SUC:
				DMXJniHelper.CallLuaFunction_OnGL(mAuthorizeSucCallBackName);
				break;
			case SHARE_SUC:
				DMXJniHelper.CallLuaFunction_OnGL(mShareSucCallBackName);
				break;
			}			
		}
	};
	
	/**
	 * Clears the stored Sina account first, then reports the unbound state to the script as
	 * SetBindSinaWeibo with bp1 false and an empty sp2, the same bundle the authorize error and
	 * cancel paths send.
	 */
	public void RemoveAuthorize()
	{
		Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		
		sina.removeAccount();
		
		Bundle bd = new Bundle();
		bd.putString("FunName","SetBindSinaWeibo");
		bd.putInt("FunType",DMXJniHelper.CF_BS_V);
		bd.putBoolean("bp1", false);
		bd.putString("sp2", "");
		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
	}
	/**
	 * Static entry point; needs GetShared and InitSDK to have run so shareTools and its context
	 * exist.
	 */
	public static void S_SetSinaWeiboUser()
	{
		 shareTools.SetSinaWeiboUser();
	}
	public void SetSinaWeiboUser()
	{
		Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		
		String nickname = sina.getDb().getUserName();
		// A null, empty or "-1" name sends nothing at all, not even an unbound report, so the
		// script keeps whatever bind state it had.
		if((nickname == null) || "-1".equals(nickname) || (nickname.length() == 0))
			return;
		
		Bundle bd = new Bundle();
		bd.putString("FunName","SetBindSinaWeibo");
		bd.putInt("FunType",DMXJniHelper.CF_BS_V);
		bd.putBoolean("bp1", true);
		bd.putString("sp2", nickname);
		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
	}
	
	/**
	 * Read by ShareHandler when an AUTHORIZE_SUC message arrives.
	 */
	private String mAuthorizeSucCallBackName;
	
	public void SinaAuthorize()
	{
		Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		// The listener must be set before authorize() so the asynchronous outcome is reported;
		// error and cancel both report unbound, complete reports bound with the nickname.
		sina.setPlatformActionListener(new PlatformActionListener() { 
            @Override 
            public void onError(Platform sina, int action, Throwable t) { 
            	Bundle bd = new Bundle();
        		bd.putString("FunName","SetBindSinaWeibo");
        		bd.putInt("FunType",DMXJniHelper.CF_BS_V);
        		bd.putBoolean("bp1", false);
        		bd.putString("sp2", "");
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
            } 
			@Override
			public void onComplete(Platform sina, int action,
					HashMap<String, Object> res) {
				
				// Unlike SetSinaWeiboUser, this name goes to the script without a null, empty or
				// "-1" check.
				String nickname = sina.getDb().getUserName();
				
				Bundle bd = new Bundle();
        		bd.putString("FunName","SetBindSinaWeibo");
        		bd.putInt("FunType",DMXJniHelper.CF_BS_V);
        		bd.putBoolean("bp1", true);
        		bd.putString("sp2", nickname);
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}
			@Override
			public void onCancel(Platform sina, int action) {
            	Bundle bd = new Bundle();
        		bd.putString("FunName","SetBindSinaWeibo");
        		bd.putInt("FunType",DMXJniHelper.CF_BS_V);
        		bd.putBoolean("bp1", false);
        		bd.putString("sp2", "");
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}            
        });
        // Returns at once; the bind state reaches the script later through the listener above.
        sina.authorize();
		
	}

	/**
	 * Read by ShareHandler when a SHARE_SUC message arrives.
	 */
	private String mShareSucCallBackName;
	private String mShareFailedCallBackName;
	
	/**
	 * Packs the arguments under fixed keys for the SHARE_SHARE_2P handler; note the capital F in
	 * "FailedCallBackName" against "sucCallBackName", which the reader must match exactly.
	 */
	public void Send_Share_2Params_Msg(int platform,String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.SHARE_SHARE_2P;
		
		Bundle bundle = new Bundle();
		bundle.putInt("platform", platform);
		bundle.putString("text", text);
		bundle.putString("imagePath", imagePath);
		bundle.putString("sucCallBackName", sucCallBackName);
		bundle.putString("FailedCallBackName", failedCallBackName);
		
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Maps the number to a target: 1 Sina Weibo, 2 WeChat, 3 WeChat Moments (all through the
	 * one-key share UI), and 4 QQ through CCommonPlatform; for example 3 selects
	 * WechatMoments.NAME, while any other number does nothing and fires no callback.
	 */
	public void Share_2Params(int platform,String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		switch(platform)
		{
		case 1:
			Share_To_Platform(SinaWeibo.NAME,text,imagePath,sucCallBackName,failedCallBackName);
			break;
		case 2:
			Share_To_Platform(Wechat.NAME,text,imagePath,sucCallBackName,failedCallBackName);
			break;
		case 3:
			Share_To_Platform(WechatMoments.NAME,text,imagePath,sucCallBackName,failedCallBackName);
			break;
		case 4:
			CCommonPlatform.GetShared().Share_To_QQ(text, imagePath, sucCallBackName, failedCallBackName);
			break;
		}
	}
	
	/**
	 * Shares straight through the SDK with no UI. On error the failure callback gets the localized
	 * Sina Weibo label as par1, and on cancel it gets the literal "cancel", so the script can tell
	 * a cancel from an error. On success the callback is called with no parameters (CF_S_V).
	 */
	public void Share_To_SinaWeibo(String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = text;
		sp.imagePath = imagePath;
		sina.setPlatformActionListener(new PlatformActionListener() { 
           
			@Override
			public void onError(Platform sina, int action, Throwable t) {
				Bundle bd = new Bundle();
				bd.putString("FunName",failedCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_SS_V);
				bd.putString("par1", mContext.getString(R.string.sinaweibo));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);         	
            } 
            
			@Override
			public void onComplete(Platform sina, int action,
					HashMap<String, Object> res) {
				Bundle bd = new Bundle();
				bd.putString("FunName",sucCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_S_V);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}
			
			@Override
			public void onCancel(Platform sina, int action) {
            	Bundle bd = new Bundle();
        		bd.putString("FunName",failedCallBackName);
        		bd.putInt("FunType",DMXJniHelper.CF_SS_V);
        		bd.putString("par1", "cancel");
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}  
        });
		sina.share(sp);
	}
	
	/**
	 * Shares to the ShareSDK platform passed in, through the one-key share UI. Callback bundles
	 * match Share_To_SinaWeibo, including par1 set to the Sina Weibo label
	 * even when the platform is WeChat.
	 */
	public void Share_To_Platform(String platform,String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		//下面代码是采用集成分享菜单
		OnekeyShare oks = new OnekeyShare();

		// The notification uses the app icon and app name.
		oks.setNotification(R.drawable.icon, mContext.getString(R.string.app_name)); 
		// title标题
		oks.setTitle(mContext.getString(R.string.app_name));
		// text是分享文本
		oks.setText(text); 
		// imagePath是图片的本地路径
		oks.setImagePath(imagePath);
		// Looked up on every share, so a config change takes effect on the next call.
		CKeyValue kv = CGameConfig.GetValueByKey("shareurl");
		if(kv != null)
		{
			mShareUrl = kv.m_StringValue;
		}
		oks.setUrl(mShareUrl);	
		oks.setSilent(false); 
		// Fixes the share target to the platform name the caller passed.
		oks.setPlatform(platform);
		oks.setCallback(new PlatformActionListener() { 
          
			@Override
			public void onError(Platform sina, int action, Throwable t) {
				Bundle bd = new Bundle();
				bd.putString("FunName",failedCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_SS_V);
				bd.putString("par1", mContext.getString(R.string.sinaweibo));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);         	
           } 
           
			@Override
			public void onComplete(Platform sina, int action,
					HashMap<String, Object> res) {
				Bundle bd = new Bundle();
				bd.putString("FunName",sucCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_S_V);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}
			
			@Override
			public void onCancel(Platform sina, int action) {
           	Bundle bd = new Bundle();
       		bd.putString("FunName",failedCallBackName);
       		bd.putInt("FunType",DMXJniHelper.CF_SS_V);
       		bd.putString("par1", "cancel");
       		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}  
       });
		// Opens the share UI and returns; the outcome arrives later through the callback set
		// above.
		oks.show(mContext);
	}
	
	/**
	 * Rebuilds the image path before a direct WeChat share. It keeps the text after the last "/"
	 * and appends it to the screenshot directory, or falls back to imagePath when that directory
	 * is null or empty. For example, "/a/b/shot.png" with directory "/sdcard/s/" becomes
	 * "/sdcard/s/shot.png". The directory is joined without a separator, so it must end in "/". A
	 * path with no "/" gives lastIndexOf -1, which keeps the whole string, and a null imagePath
	 * throws.
	 */
	public void Share_To_Wx(String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		int pos = imagePath.lastIndexOf("/");
		String filename = imagePath.substring(pos+1);
		
		String outputImagePath = DMXJniHelper.GetScreenShotDir();
		if((outputImagePath == null) || (outputImagePath.length() <= 0))
		{
			outputImagePath = imagePath;
		}
		else
		{
			outputImagePath = outputImagePath + filename;	
		}

		Platform wx = ShareSDK.getPlatform(mContext, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.imagePath = outputImagePath;
		sp.shareType = 2;
		sp.text = text;
		sp.title = "dmx";
		wx.setPlatformActionListener(new PlatformActionListener() { 
           
			@Override
			public void onError(Platform wx, int action, Throwable t) {
				Bundle bd = new Bundle();
				bd.putString("FunName",failedCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_SS_V);
				// The WeChat label is sent as par1 so the script can name the platform that
				// failed.
				bd.putString("par1", mContext.getString(R.string.wechat));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);         	
				Log.d("dmx","[dmx] wx onError");
            } 
            
			@Override
			public void onComplete(Platform wx, int action,
					HashMap<String, Object> res) {
				Bundle bd = new Bundle();
				bd.putString("FunName",sucCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_S_V);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
				Log.d("dmx","[dmx] wx onComplete");
			}
			
			@Override
			public void onCancel(Platform wx, int action) {
            	Bundle bd = new Bundle();
        		bd.putString("FunName",failedCallBackName);
        		bd.putInt("FunType",DMXJniHelper.CF_SS_V);
        		bd.putString("par1", "cancel");
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}  
        });
		wx.share(sp);
	}
	/**
	 * Returns the external storage root as a string.
	 */
	public String getSDPath(){ 
	     //获取根目录 
	     return Environment.getExternalStorageDirectory().toString(); 
	}
	/**
	 * Uses the same path rebuilding and callback bundles as Share_To_Wx, but targets
	 * WechatMoments, and its failure par1 is the Moments label.
	 */
	public void Share_To_WxFriends(String text,String imagePath,String sucCallBackName,String failedCallBackName)
	{
		
		int pos = imagePath.lastIndexOf("/");
		String filename = imagePath.substring(pos+1);
		
		String outputImagePath = DMXJniHelper.GetScreenShotDir();
		if((outputImagePath == null) || (outputImagePath.length() <= 0))
		{
			outputImagePath = imagePath;
		}
		else
		{
			outputImagePath = outputImagePath + filename;	
		}
		
		Platform wxfriends = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		getSDPath();
		sp.imagePath = outputImagePath;
		sp.text = text;
		sp.shareType = 2;
		sp.title ="dmx";
		wxfriends.setPlatformActionListener(new PlatformActionListener() { 
           
			@Override
			public void onError(Platform wxfriends, int action, Throwable t) {
				Bundle bd = new Bundle();
				bd.putString("FunName",failedCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_SS_V);
				bd.putString("par1", mContext.getString(R.string.wechatmoments));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);    
				Log.d("dmx","[dmx] wxfriends onError");
            } 
            
			@Override
			public void onComplete(Platform wxfriends, int action,
					HashMap<String, Object> res) {
				
				Bundle bd = new Bundle();
				bd.putString("FunName",sucCallBackName);
				bd.putInt("FunType",DMXJniHelper.CF_S_V);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
				Log.d("dmx","[dmx] wxfriends onError");
			}
			
			@Override
			public void onCancel(Platform wxfriends, int action) {
            	Bundle bd = new Bundle();
        		bd.putString("FunName",failedCallBackName);
        		bd.putInt("FunType",DMXJniHelper.CF_SS_V);
        		bd.putString("par1", "cancel");
        		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN,bd);
			}  
        });
		wxfriends.share(sp);

	}
	
}
