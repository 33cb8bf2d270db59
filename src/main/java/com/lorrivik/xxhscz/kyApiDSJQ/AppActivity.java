/*
 * Hosts the Cocos2d-x game surface and acts as the one place where helper classes send UI work,
 * through the main-thread Handler mHandler, whose message codes map to dialogs, update checks,
 * sharing, platform SDK calls, Lua callbacks and a web overlay. onCreate gives mHandler and this
 * activity to the helper classes before super.onCreate builds the game view. After that,
 * PreInitPlatformSDK layers an empty full-screen FrameLayout over it, which openWebview fills and
 * removeWebView empties. Lifecycle callbacks, exit paths and the back key forward numeric codes to
 * CCommonPlatform. The static selfcontext and paycontext are only set in onCreate, so CallLuaFun
 * and openWebview need onCreate to have run first.
 */
package com.lorrivik.xxhscz.kyApiDSJQ;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CGameDialog;
import org.lanlavel.lib.CLocalNotification;
import org.lanlavel.lib.CrashHandler;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.DialogMessage;
import org.lanlavel.lib.ShareTools;
import org.lanlavel.lib.UMGameProcess;
import org.lanlavel.lib.UpdateManager;
import org.lanlavel.platform.CCommonPlatform;

public class AppActivity extends Cocos2dxActivity { 
	private ProgressDialog progressDialog;
	private boolean isAppForeground = true;
	private  boolean is360 = false;
	private  boolean isjy = false;
	private boolean isUC = false;
	/**
	 * True only while the web overlay from openWebview is showing; onKeyDown reads it to decide
	 * whether back closes the overlay or asks to exit.
	 */
	boolean payView = false;
	public static Context selfcontext=null;
	public static Context paycontext=null;
	public UpdateManager manager;
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	
        // Runs on the thread that built the activity (the main thread), so every case may touch
        // views; each case reads its arguments from msg.getData() by key, and a missing key yields
        // null, 0 or false; codes not listed are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BaseFun.SHOW_DIALOG: //1 显示dialog
                DialogMessage dm = (DialogMessage) msg.obj;
                new AlertDialog.Builder(AppActivity.this).setTitle(dm.title)
                        .setMessage(dm.msg).setPositiveButton("", null).show();
                break;
            case BaseFun.OPEN_LOGIN_DIALOG: //3 登录框
            {
            	String user = msg.getData().getString("UserName");
                String pwd= msg.getData().getString("Password");
            	CGameDialog.ShowLoginDialog(user,pwd);
            }
            break;
            case BaseFun.OPEN_REG_MSG_DIALOG: //4 注册弹出框真实
            {
            	String str = msg.getData().getString("Text");  
            	CGameDialog.ShowRegistPopDialog_Real(str);
            }
            break;
            case BaseFun.OPEN_LOGIN_MSG_DIALOG: //5 登陆弹出框真实
            {
            	String str = msg.getData().getString("Text");  
            	CGameDialog.ShowLoginPopDialog_Real(str);
            }
            break;
            case BaseFun.BEGIN_LOADING: //6 显示Processing框
            {
            	String loadingtitle = msg.getData().getString("loadtitle");  
            	CGameDialog.ShowProcessing_real(loadingtitle);
            }
            break;
            case BaseFun.END_LOADING: //7 取消Processing框
            {
            	CGameDialog.DissmissProcessing_real();
            }
            break;
            case BaseFun.OPEN_INPUT_DIALOG://8 弹出输入框
            {
            	int ml=msg.getData().getInt("multiline");
            	int	wl=msg.getData().getInt("wordlimit");
            	String cbfn=msg.getData().getString("callbackfunname");
            	String title=msg.getData().getString("title");
            	CGameDialog.CreateInputDialog(ml,wl,cbfn,title);
            }
            break;
            case BaseFun.OPEN_SEL_USER_PWD_DLG://9 选择用户名
            {
            	CGameDialog.CreateSelectUsernameDlg();
            }
            break;
            case BaseFun.CHECK_UPDATE://10 检测更新
            {
            	manager.checkUpdateReal();
            }
            break;
            
            case BaseFun.SINA_AUTHORIZE://14 新浪微博授权
            { 
            	ShareTools.GetShared().SinaAuthorize();
            }
            break;
            case BaseFun.SHARE_SHARE_2P://15 共享
            { 
            	int platform = msg.getData().getInt("platform");  
            	String sucCallBackName  = msg.getData().getString("sucCallBackName"); 
            	String FailedCallBackName  = msg.getData().getString("FailedCallBackName"); 
            	String text  = msg.getData().getString("text"); 
            	String imagePath  = msg.getData().getString("imagePath"); 
            	ShareTools.GetShared().Share_2Params(platform, text, imagePath,sucCallBackName,FailedCallBackName);
            }
            break;
            case BaseFun.OPEN_EXIT_DLG://16 退出游戏
            { 
            	dialog();
            }
            break;
            case BaseFun.INPUT_OK_CALLBACK://17 输入完成
            {
            	String funName = msg.getData().getString("callbackfunname");  
            	String Content = msg.getData().getString("contentStr"); 
            	CGameDialog.InputOk_OnGL(funName, Content);
                // The break sits inside the block but still ends the switch case, the same as a
                // break after the block.
                break;
            }
            case BaseFun.TOAST_MSG://18 提示
            {
            	String toastStr = msg.getData().getString("toastStr");  
            	// Uses the static selfcontext rather than AppActivity.this; both point to this
            	// activity once onCreate has run.
            	Toast.makeText(selfcontext, toastStr, Toast.LENGTH_LONG).show();
                break;
            }
            case BaseFun.OPEN_NO_NET_DLG://19 无网络
            {
            	manager.showNoNetDialog();
                break;
            }
            case BaseFun.OPEN_NOTICE_DLG://20 提示更新
            {
            	// The two ints are enum ordinals, so a value outside the enum's range throws
            	// ArrayIndexOutOfBoundsException here instead of reaching showNoticeDialog.
            	UpdateManager.UpdateType ut= UpdateManager.UpdateType.values()[msg.getData().getInt("updateType")];
            	UpdateManager.NetType nt= UpdateManager.NetType.values()[msg.getData().getInt("NetType")];
            	double apkSize= msg.getData().getDouble("apkSize");
            	manager.showNoticeDialog(ut,nt,apkSize);
                break;
            }
            case BaseFun.CHECK_RELEASE_APK://21 选择检测版本
            {
        		manager.checkreleaseApkReal();
                break;
            }
            case BaseFun.INIT_PLATFORM:// 初始化平台SDK
            {
            	InitPlatformSDK();
                break;
            }
            case BaseFun.LOGINING_JY://23SDK登录
            {
            	// Code 0 is sent with no arguments; the payment case below passes the whole
            	// message Bundle through unchanged as code 1.
            	CCommonPlatform.GetShared().CallPlatformFun(0, null );
                break;
            }
            case BaseFun.ZHIFU_JY://24 SDK支付
            { 
            	CCommonPlatform.GetShared().CallPlatformFun(1, msg.getData());
                break;
            }
            case BaseFun.EXIT_GAME://25 退出游戏
            {
            	// Tears down the platform SDK and the share SDK before the VM exits, because
            	// System.exit does not return and skips onDestroy.
            	DestoryPlatformSDK();
        		ShareTools.GetShared().StopSDK();
        		System.exit(0); 
                break;
        	}
            case BaseFun.CALL_LUA_FUN://26 调用lua函数
            {
            	CallLuaFun(msg.getData());
                break;
            }
            case BaseFun.SHOW_DOWNLOAD_DLG://30 显示更新对话框
            { 
            	int par  = msg.getData().getInt("par"); 
            	manager.showDownloadDialog(par);
                break;
            }
            case BaseFun.KONGYOU_PAY://46 打开页面
            { 
            	String url = msg.getData().getString("url");  
            	openWebview(url);
                break;
            }
            case BaseFun.POST_REPORT://62 发送之前的崩溃报告
            {
            	CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.sendPreviousReportsToServer();
            }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These helpers receive mHandler and this activity before super.onCreate, so they hold
        // both before the Cocos2d-x view and its GL thread are created.
        ShareTools.GetShared().InitSDK(this,mHandler);
        //注册崩溃信息接收
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //注册唯一包名
        manager = new UpdateManager(this, mHandler,this.getPackageName());
        //初始化本地通知
        CLocalNotification.initFun(this.getApplicationContext(),mHandler,this);
        //初始化java中用到的辅助接口
        DMXJniHelper.Init(mHandler,manager,this.getApplicationContext(),ShareTools.GetShared(),this);
        //初始化基础方法
        BaseFun.Init(mHandler,this);
        //初始化对话框
        CGameDialog.Init(mHandler,this);
        
        // CallLuaFun and openWebview cast this static back to AppActivity, so it must be set
        // before either can run.
        selfcontext = this;
    	
        //Activity方向
        if (Build.VERSION.SDK_INT >= 9)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        // Keeps the display on for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        super.onCreate(savedInstanceState);
        //友盟SDK初始化
        UMGameProcess.UMGP_init(this);
        //检测友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
        // Called after super.onCreate so addContentView stacks the overlay layer above the game
        // view that super created.
        PreInitPlatformSDK();
    }
    
    @Override
	protected void onDestroy() { 
    	// The platform SDK is released before the base class tears down the game view.
    	DestoryPlatformSDK();
		super.onDestroy();
	}

    protected void onResume() {
        Log.d("", "");
        UMGameAgent.onResume(this);        
        // Platform hooks follow the lifecycle: code 1000 on resume, 1001 on pause, 1003 on stop.
        CCommonPlatform.GetShared().CallPlatformFun(1000, null );
        super.onResume();
        // isAppForeground is cleared in onStop only when the process has left the foreground; on
        // the next resume, code 2 is sent only when Is91Platform is true, and only then is the
        // flag set back.
        if(!this.isAppForeground && CGameConfig.Is91Platform())
        {
        	CCommonPlatform.GetShared().CallPlatformFun(2, null );
	        this.isAppForeground = true;
        }
    }
    
    protected void onPause() {
        Log.d("", "");
        UMGameAgent.onPause(this);
		CCommonPlatform.GetShared().CallPlatformFun(1001, null );
        // Every pause clears all local notifications.
        CLocalNotification.ClearAllNotification();
	    super.onPause();   
           
    }

    /**
     * Runs the same teardown as the exit dialog's confirm button, without asking; killProcess
     * normally ends the process, and System.exit follows it.
     */
    public void exitWithoutDialog()
    {
        CLocalNotification.ClearAllNotification();
        DestoryPlatformSDK();
        ShareTools.GetShared().StopSDK();
    	android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    
    /**
     * Platforms chosen by CGameConfig handle exit through CCommonPlatform, with code 0 for the
     * first group and code 1002 for the next two; only when none of the checks match is the native
     * confirm dialog built.
     */
    public void dialog() {		 
		is360 = CGameConfig.Is360Platform();
		if(is360 || CGameConfig.Is91Platform())
		{
			CCommonPlatform.GetShared().CallPlatformFun(0, null );
		}
		else if (CGameConfig.IsUCPlatform()) {
			CCommonPlatform.GetShared().CallPlatformFun(1002, null );
		}
		else if (CGameConfig.IsYouKuPlatform() ||CGameConfig.IsLenovoPlatform() ||CGameConfig.IsOppoPlatform() || CGameConfig.IsDSJQPlatform()  ) 
		{
			CCommonPlatform.GetShared().CallPlatformFun(1002, null );
		}
		else
		{
			Log.d("", "[DMXJniHelper] dialog");
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.soft_common_exit_msg);
	        builder.setTitle(R.string.soft_common_title);
	        builder.setPositiveButton(R.string.soft_common_ok,
	                new DialogInterface.OnClickListener() {
	                    // Confirm clears notifications and stops both SDKs before killing the
	                    // process, since nothing after killProcess runs.
	                    public void onClick(DialogInterface dialog, int which) {
	                    	CLocalNotification.ClearAllNotification();
	                    	DestoryPlatformSDK();
	                		ShareTools.GetShared().StopSDK();
	                        dialog.dismiss();
	                    	android.os.Process.killProcess(android.os.Process.myPid());
	                        System.exit(0);
	                    }
	                });
	        builder.setNegativeButton(R.string.soft_update_cancel,
	                new android.content.DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                });
	        builder.create().show();
		}
    }
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	Log.d("", "[AppActivity] onKeyDown");
        // Only the first back event is handled, so held-key repeats (repeat count above 0) go to
        // super; returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
       		if(payView)
    		{
    			// With the overlay open, back steps through the WebView's history first and closes
    			// the overlay only once there is no page to go back to.
    			if( m_webView.canGoBack() &&keyCode == KeyEvent.KEYCODE_BACK){
    				m_webView.goBack();        
    	        }else{
    	        	removeWebView();
    				payView = false;
    	        } 
    		}
    		else
    			dialog();
            return true;
        } else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    @Override
    protected void onStop() { 
		super.onStop();   
		// Checked after super.onStop; if another app now holds the foreground, onResume later
		// treats it as a return from the background.
		if (!isAppOnForeground())
		{
            this.isAppForeground = false;
		}
		CCommonPlatform.GetShared().CallPlatformFun(1003, null );
	}
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	// Results are handed to CCommonPlatform and super.onActivityResult is not called.
    	CCommonPlatform.GetShared().ActivityResult(requestCode, resultCode, data);
    }
    

	/**
	 * The overlay FrameLayout stays attached for the activity's whole life; openWebview and
	 * removeWebView only add and remove its children, and paycontext, the application context, is
	 * what those children are built with.
	 */
	public void PreInitPlatformSDK()
	{
		CCommonPlatform.GetShared().PreInit(getApplicationContext(),mHandler,this);
		m_webLayout = new FrameLayout(this.getApplicationContext());
		FrameLayout.LayoutParams lytp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lytp.gravity=Gravity.CENTER;
		addContentView(m_webLayout,lytp);
		paycontext = this.getApplicationContext();

	}
	
	public void InitPlatformSDK()
	{
		CCommonPlatform.GetShared().Init();
	}
	
	public void DestoryPlatformSDK()
	{
		CCommonPlatform.GetShared().Destroy();
	}
	
	/**
	 * Runs the Lua call on the GL thread through runOnGLThread; FunType picks the DMXJniHelper
	 * overload and the Bundle keys read, e.g. FunType CF_SS_V with FunName and par1 calls
	 * CallLuaFunctionOnePar(FunName, par1), and an unmatched FunType does nothing.
	 */
	public static void CallLuaFun(final Bundle bd)
	{
    	AppActivity activity = (AppActivity) (selfcontext);
        activity.runOnGLThread(new Runnable() { 
			@Override
			public void run() {
          		int funtype = bd.getInt("FunType");  
          		switch(funtype)
          		{
	          		case DMXJniHelper.CF_S_V:
	          		{
	                	String f = bd.getString("FunName");  
	                	DMXJniHelper.CallLuaFunction(f);
	          		}
	          		break;
	          		case DMXJniHelper.CF_BS_V:
	          		{
	                	String f = bd.getString("FunName");  
	                	boolean p1 = bd.getBoolean("bp1");
	                	String p2 = bd.getString("sp2");
	                	DMXJniHelper.CallLuaFunctionTwoPar(f,p1,p2);
	          		}
	          		break;
		          	case DMXJniHelper.CF_SS_V:
		          	{
		             	String f = bd.getString("FunName");
		             	String p = bd.getString("par1");
		             	DMXJniHelper.CallLuaFunctionOnePar(f, p);
		          	}
		          	break;
	          		case DMXJniHelper.CF_SSS_V:
	          		{
	                	String f = bd.getString("FunName");
	                	String p1 = bd.getString("par1");
	                	String p2= bd.getString("par2");
	                	DMXJniHelper.CallLuaFunctionVSSS(f, p1, p2);
		            }
		          	break;
          		}		
			}
        });
	}
	
	
	/**
	 * Returns true only if a running process named like this package reports
	 * IMPORTANCE_FOREGROUND; a null process list counts as not foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
		        .getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
		        .getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		if (appProcess.processName.equals(packageName)
		        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	

	private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float HEAP_UTILIZATION = 0.75f;

	/**
	 * Views of the web overlay; they stay null until openWebview first runs, and removeWebView and
	 * onKeyDown read them.
	 */
	WebView m_webView;
	FrameLayout m_webLayout;
	ImageView m_imageView;
	LinearLayout m_topLayout;
	Button m_backButton;
	
	/**
	 * The views are built inside a runOnUiThread task, so payView turns true only when that task
	 * runs, not when this method returns; each call creates a fresh set of views.
	 */
	public void openWebview(final String url){
		Log.v("WebViewDebug", "openWebView");

    	AppActivity activity = (AppActivity) (selfcontext);
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payView = true;
				m_webView = new WebView(paycontext);
				LinearLayout.LayoutParams lypt=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				m_webView.setLayoutParams(lypt);
				// JavaScript and pinch zoom with built-in zoom controls are enabled for the loaded
				// page.
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
		 		m_webView.loadUrl(url);
		 		m_webView.requestFocus();
		 		// Returning true marks every link as handled here, so the WebView never starts a
		 		// load on its own; any load comes only from the loadUrl call inside.
		 		m_webView.setWebViewClient(new WebViewClient() {  
		 		    @Override  
		 		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		 		        if (url.indexOf("") < 0) {  
		 		            view.loadUrl(url);  
		 		        }
		 		        return true;  
		 		    }  
		 		});
		 		
		 		m_imageView = new ImageView(paycontext);
		 		m_imageView.setImageResource(R.drawable.loing_bg_blank);
		 		m_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 		m_topLayout = new LinearLayout(paycontext);
		 		m_topLayout.setOrientation(LinearLayout.VERTICAL);
		 		
		 		m_backButton = new Button(paycontext);
		 		m_backButton.setBackgroundResource(R.drawable.deleteusername);
		 		// LayoutParams sizes are in pixels, so the close button is 42 by 41 pixels on
		 		// every screen, pinned to the right of the vertical top bar.
		 		lypt=new LinearLayout.LayoutParams(42,41);
		 		lypt.gravity=Gravity.RIGHT;
		 		m_backButton.setLayoutParams(lypt);
		 		m_backButton.setOnClickListener(new View.OnClickListener() { 
	                 public void onClick(View v) { 
	                	 removeWebView();
	                 } 
	             });
		 		
		 		// Add order sets drawing order: backdrop image first, WebView over it, then the
		 		// bar with the close button on top.
		 		m_webLayout.addView(m_imageView);
		 		m_webLayout.addView(m_webView);
		 		m_topLayout.addView(m_backButton);
		 		m_webLayout.addView(m_topLayout);
			}
		});
	}
	
	/**
	 * Must only follow openWebview, since it uses the views that method creates; both the back key
	 * and the close button call it.
	 */
	public void removeWebView(){
		m_webLayout.removeView(m_imageView);
		m_imageView.destroyDrawingCache();
		m_webLayout.removeView(m_topLayout);
		m_topLayout.destroyDrawingCache();
		m_webLayout.removeView(m_webView);
		// The WebView is destroyed only after it has been removed from the layout.
		m_webView.destroy();
		m_topLayout.removeView(m_backButton);
		m_backButton.destroyDrawingCache();
		payView = false;
	}


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);     
        return glSurfaceView;
    }
    
}
