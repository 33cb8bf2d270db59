/*
 * Bridges the native Lua game engine and Android through static methods and fields. Init fills the
 * shared static handler, update manager, context, share tools and activity, so it has to run
 * before the rest. Calls from the native side either return device, storage, memory or file facts
 * directly, forward to the update manager or share tools, or post Messages with BaseFun codes to
 * the handler. Calls toward the native side go through the _OnGL wrappers, which queue the native
 * method on the GL thread. Resource lookups prefer the update manager's Resources folder over the
 * packaged assets.
 */
package org.lanlavel.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DMXJniHelper {
	
    /**
     * Receives the Message that each posting method here sends (tip dialog, login, top-up, report
     * upload), set by Init and used through obtainMessage and sendToTarget.
     */
    public static Handler mHandler;
    /**
     * Activity used for UI-thread and GL-thread posting, for asset access and for the package
     * name; it stays null until Init runs.
     */
    public static AppActivity mKyStar;
    public static Context mContext = null;
    public static ShareTools mShareTools = null;
	//openexitdialog
	public static void Jni_open_exit_dialog(){
		Log.d("dmx","[DMXJniHelper] Jni_open_exit_dialog");
		mKyStar.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        	mKyStar.dialog();
        	}
    	});
		return;
	}
    public static UpdateManager mUpdateManager;
    public enum NetType
    {
    	NT_NO        ,
    	NT_WIFI      ,
    	NT_MOBILE    ,
    	NT_OTHER
    }
    /**
     * Must run before any other method that uses these fields: they start out null, and the
     * methods below dereference them without checks.
     */
    public static void Init(Handler h, UpdateManager update, Context c, ShareTools st, AppActivity ky)
    {
    	mHandler = h;
    	mUpdateManager = update;
    	mContext = c;
    	mShareTools = st;
    	mKyStar = ky;
    }
    /**
     * The flag is written before checkUpdateReal so that the check reads the caller's choice; both
     * live on the shared update manager instance.
     */
    public static void Jni_CheckUpdate(boolean bStartBtnCheck)
    {
    	mUpdateManager.m_bCheckByStartGame = bStartBtnCheck;
    	mUpdateManager.checkUpdateReal();
    }
    public static void Jni_ReleaseApk()
    {
    	mUpdateManager.checkreleaseApk();
    }
    public static void Jni_SetReleasePercent()
    {
    	mUpdateManager.setReleasePercent();
    }
    public static void Jni_ReleaseResSuccess()
    {
    	mUpdateManager.ReleaseResSuccess();
    }
    public static final int CF_S_V = 1;
    public static final int CF_BS_V = 2;
    public static final int CF_SS_V = 3;
    public static final int CF_SSS_V = 4;
    /**
     * Returns null when external storage is not mounted; the SD helpers below branch on that null.
     */
    public static File GetSDPath(){
    	File sdDir = null;
    	boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
    	if (sdCardExist)   
    	{                               
    		sdDir = Environment.getExternalStorageDirectory();//获取根目录
    	}   
    	return sdDir;
    }
    public static String GetSDPathStr(){
    	// Calls GetSDPath twice; with no card mounted it returns the fixed message text instead of
    	// a path.
    	return GetSDPath()==null?"Can't find sdCard!":GetSDPath().toString();
    }
    /**
     * Returns an empty string with no card; otherwise makes sure the dmxscreenshot folder exists
     * and returns its path with a trailing slash.
     */
    public static String GetScreenShotDir(){
    	String screenShotDir = "";
    	if(GetSDPath()==null){
    		return screenShotDir;
    	}
    	screenShotDir = GetSDPathStr()+"/dmxscreenshot/";
    	if(!BaseFun.IsFileExist(screenShotDir))
    	{
    		//创建目录
    		BaseFun.createDirByPath(screenShotDir);
    	}
    	return screenShotDir;
    }
    /**
     * The result is a count of filesystem blocks, not bytes, and is 0 when no card is mounted.
     */
    public static long GetSDTotalBlocks(){
    	File path = GetSDPath();
    	long blockCount;
    	if(path==null){
    		blockCount=0;
    	}else{
    		StatFs stat = new StatFs(path.getPath());   
    		blockCount = stat.getBlockCount();
    	}
    	return blockCount;
    }
    /**
     * Same unit as GetSDTotalBlocks: blocks available to the app, or 0 without a card.
     */
    public static long GetSDAvailaBlocks(){
    	File path = GetSDPath();
    	long availableBlocks;
    	if(path==null){
    		availableBlocks=0;
    	}else{
        	StatFs stat = new StatFs(path.getPath());   
        	availableBlocks = stat.getAvailableBlocks();
    	}
    	return availableBlocks;
    }

    
    /**
     * The wrappers below run the native call on the GL thread, since the Lua and native side
     * expect calls there. Each returns before the call runs, so no result comes back.
     */
    public static void CallLuaFunction_OnGL(final String fname)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunction(fname);
            }
        });
    }
    public static void CallLuaFunctionOneBPar_OnGL(final String fname,final boolean p)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunctionOneBPar(fname,p);
            }
        });
    }
    public static void CallLuaFunctionOnePar_OnGL(final String fname,final String p)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunctionOnePar(fname,p);
            }
        });
    }
    public static void CallLuaFunctionTwoPar_OnGL(final String fname,final boolean p1,final String p2)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunctionTwoPar(fname,p1,p2);
            }
        });
    }
    public static void CallLuaFunctionVSSS_OnGL(final String fname,final String p1,final String p2)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunctionVSSS(fname,p1,p2);
            }
        });
    }
    public static void CallLuaFunctionVSSSS_OnGL(final String fname,final String p1,final String p2, final String p3)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	CallLuaFunctionVSSSS(fname,p1,p2,p3);
            }
        });
    }
    public static void Resgist_OnGL(final String username,final String password)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Resgist(username,password);
            }
        });
    }
    public static void Login_OnGL(final String username,final String password)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Login(username,password);
            }
        });
    }
    public static void LoginCommon_OnGL(final String uidStr,final String nickname,final String token,final String showname)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	LoginCommon(uidStr,nickname,token,showname);
            }
        });
    }
    /**
     * argArray is captured by reference, so element changes made before the GL thread runs the
     * task are what the native side receives.
     */
    public static void LoginCommonEx_OnGL(String[] argArray)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	LoginCommonEx(argArray);
            }
        });
    }
    public static void Get360AccessToken_OnGL(String author)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Get360AccessToken(author);
            }
        });
    }
    public static void LoginMD5_OnGL(final String username,final String password)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	LoginMD5(username,password);
            }
        });
    }
    public static void StopLoading_OnGL()
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	StopLoading();
            }
        });
    }
    public static void StartLoading_OnGL()
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	StartLoading();
            }
        });
    }
    public static void LoadGameConfig_OnGL()
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	LoadGameConfig();
            }
        });
    }
    public static void SendCrashReportToServer_OnGL(final String msg)
    {
    	mKyStar.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	SendCrashReportToServer(msg);
            }
        });
    }
    /**
     * Runs on the caller's thread, unlike the _OnGL wrappers, which is why it can hand back a
     * result.
     */
    public static native boolean CallBooleanLuaFunction(String fname);
    /**
     * Wraps title and text in a DialogMessage as msg.obj under BaseFun.SHOW_DIALOG; the handler's
     * thread shows it and this returns at once.
     */
    public static void ShowTipDialog(String title, String text)
    {
    	Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.SHOW_DIALOG;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = text;
		msg.obj = dm;
        msg.sendToTarget();
    }
    /**
     * Reports Runtime.totalMemory, the heap the VM currently holds, in MiB: 50331648 bytes gives
     * 48.0.
     */
    public static double CCGetUsedMemory()
    {
    	double totalMemory = Runtime.getRuntime().totalMemory()/1024.0/1024.0;
    	return totalMemory;
    }

    /**
     * Asks ActivityManager for the system-wide available memory and converts bytes to MiB by
     * dividing by 1024 twice.
     */
    public static double CCGetUseableMemory()
    {
    	ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(memInfo);
    	return memInfo.availMem/1024.0/1024.0;
    }	
    /**
     * Builds two lines, Model first and ReleaseVersion second, joined by a newline.
     */
    public static String GetDeviceInfo()
    {
    	String device_model = Build.MODEL;           // 设备型号 
        String version_release = Build.VERSION.RELEASE;  //系统版本
        String infostr = "Model:" + device_model + "\n" + 
             			"ReleaseVersion:" + version_release;
        return infostr;
    }
    public static String GetDeviceVersion()
    {
        String version_release = Build.VERSION.RELEASE;  //系统版本
        return version_release;
    }
    /**
     * mkdirs also creates any missing parent folders; an existing folder is left as it is.
     */
    public static void SetDirInSDCard(String dirName){
    	String newPath = GetSDPathStr()+"/"+dirName;
    	File newPathFile = new File(newPath); 
    	if(!newPathFile.exists()){
    		newPathFile.mkdirs();
    	}
    }
    public static void DownloadZip(){
    	Log.d("TAG","call downloadzip");
    }

    /**
     * Reads a static field of UpdateManager, not the instance stored by Init.
     */
    public static int GetUpdateStep()
    {
    	return UpdateManager.m_UpdateStep;
    }
    /**
     * Same source as CCGetUsedMemory, but returned in raw bytes.
     */
    public static long GetTotalMemory(){
        return Runtime.getRuntime().totalMemory();
    }
    /**
     * Looks first in the update manager's Resources folder, then in the packaged assets.
     */
    public static boolean IfFileExist(String path) {
    	String AbsolutePath = UpdateManager.mAbsolutePath + "/Resources/" + path;
    	File f = new File(AbsolutePath);
    	if (f.exists()) {
    		return true;
    	} else {
    		String findPath = path;
    		InputStream is = null;
    		String assetDir = "assets/";
    		// Assets are opened relative to the assets root, so everything up to and including the
    		// first "assets/" is cut: "x/assets/img/a.png" becomes "img/a.png".
    		int assetPos = path.indexOf(assetDir);
    		if (assetPos != -1) {
    			findPath = path.substring(assetPos+assetDir.length());
    		}
    		try {
    			is = mKyStar.getAssets().open(findPath);
    			// open throws IOException for a missing asset, which is caught below and gives
    			// false, so reaching this line means the asset was found.
    			return (is != null);
    		} catch (IOException e) {
    			return false;
    		} finally {
    			// The stream is only probed, so it is closed whether or not open succeeded; a
    			// failure while closing is ignored.
    			if (is != null) {
    				try {
    					is.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    	}
    }
    /**
     * Returns the absolute path when a copy exists under Resources; otherwise the relative path
     * comes back unchanged.
     */
    public static String GetLoadFilePath(String path) {
        String AbsolutePath = UpdateManager.mAbsolutePath + "/Resources/" + path;
        File f = new File(AbsolutePath);
        if (f.exists()) {
            return AbsolutePath;
        }
        return path;
	}
    public static String GetAbsolutePath() {
        return UpdateManager.mAbsolutePath;
    }

    /**
     * Writes the default 1_0_0 into the shared UpdateManager field on first use, so later readers
     * of that field see it too.
     */
    public static String GetCurVersionString() {
        if (UpdateManager.m_curVersionString == null) {
        	UpdateManager.m_curVersionString = "1_0_0";
        }
        return UpdateManager.m_curVersionString;
    }

    public static void AuthorizeSinaWeibo() {}

    public static void UpdateWeiboString(String content) {}
    
    public static void UpdateWeiboStrAndPic(String content, String picpath) {}

    /**
     * The native Is91OpenPlatform result picks the message: the 91 branch sends no data, while the
     * other passes the name and password in a Bundle under UserName and Password.
     */
    public static void OpenLoginDialog(String username, String password) {        
    	if (Is91OpenPlatform()) {
    		Message msg = mHandler.obtainMessage();
            msg.what = BaseFun.OPEN_LOGIN_DIALOG_91;
            msg.sendToTarget();
		} else {
			Message msg = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("UserName", username);
			bundle.putString("Password", password);
			msg.setData(bundle);
			msg.what = BaseFun.OPEN_LOGIN_DIALOG;
			msg.sendToTarget();
		}        
    }
    
    /**
     * Posts BaseFun.ACOUNT_91 with no payload; the handler does the work on its own thread.
     */
    public static void AccountLogin91(){
    	Message msg = mHandler.obtainMessage();
    	msg.what=BaseFun.ACOUNT_91;
    	msg.sendToTarget();
    }

    public static void Open91Center(){}

    public static void Open91BBS(){}

	/**
	 * Packs each argument into the message Bundle under a key equal to its parameter name,
	 * spelling orignalprice included, for the TOP_UP_91 handler.
	 */
	public static void TopUp91(String serial, String itemid, String name, int price,
			int orignalprice, int count, String servername){
    	Message msg = mHandler.obtainMessage();
    	Bundle bundle = new Bundle();
    	bundle.putString("serial",serial);
    	bundle.putString("itemid",itemid);
    	bundle.putString("name",name);
    	bundle.putInt("price",price);
    	bundle.putInt("orignalprice",orignalprice);
    	bundle.putInt("count",count);
    	bundle.putString("servername",servername);
    	
    	msg.setData(bundle);
    	msg.what = BaseFun.TOP_UP_91;
    	msg.sendToTarget();

    }
    public static native boolean Is91OpenPlatform();

    public static void InitShareSDK() {}

    public static void StopShareSDK() {
		mShareTools.StopSDK();
	}
    
    public static void Sina_Authorize() {
		mShareTools.Send_SinaAuthorize_Msg();
	}
    public static void Share_Share_2Params(int platform, String text, String imagePath, String sucCallBackName) {}

    /**
     * Forwards all five arguments unchanged to the share tools set by Init.
     */
    public static void Share_Content_To_Platform(int platform, String text, String imagePath, String sucCallBackName,
        String failedCallBackName) {
		mShareTools.Send_Share_2Params_Msg(platform, text, imagePath, sucCallBackName, failedCallBackName);
	}
    
    public static boolean Is_Share_Authorized(int platform) {
		return mShareTools.Is_Authorized(platform);
	}
    
    /**
     * Hashes the IMEI, a digit string built from Build field lengths, the Android ID and the WLAN
     * MAC into one 32-character uppercase MD5 hex ID.
     */
    public static String GetDevicesID() {
        String IDStr = "";
        TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
        String szImei = TelephonyMgr.getDeviceId(); 
        // Each digit is a field's length mod 10: a BOARD of 12 characters adds the digit 2, and
        // int values appended to a String become decimal text.
        String szDevIDShort = "55" + 
                            Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
                            Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
                            Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
                            Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
                            Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
                            Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
                            Build.USER.length()%10; //13 digits 
        String szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm=(WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        String szWLANMAC = wm.getConnectionInfo().getMacAddress();
        // String concatenation turns any null part into the text "null", so a missing IMEI or MAC
        // still yields a hash, just a different one.
        IDStr = MD5String(szImei + szDevIDShort + szAndroidID + szWLANMAC);
        return IDStr;
    }
    
    /**
     * Returns 32 uppercase hex characters, two for each of the 16 digest bytes.
     */
    public static String MD5String(String inputStr) {        
        MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        // Hashes every byte of the platform-default encoding, so non-ASCII text hashes whole.
        m.update(inputStr.getBytes());
        byte[] pMd5Data = m.digest();
        String szMd5Str = new String();
        for(int i=0; i<pMd5Data.length; i++)
        {
            // Masking with 0xff turns a negative byte such as -1 into 255; values up to 0x0f get a
            // leading 0, so 10 becomes "0a" and later "0A".
            int nBuffer = pMd5Data[i] & 0xff;
            if( nBuffer <= 0x0f)
                szMd5Str += "0";
            szMd5Str += Integer.toHexString(nBuffer);
        } 
        return szMd5Str.toUpperCase();
    }
    /**
     * Returns 1 with no available network, 2 for Wi-Fi, and 3 for mobile or any other available
     * type, since 3 is the starting value.
     */
    private static int GetCurNetType() {
        int netType = 3;     
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 2;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = 3;
            }
        } else {
            netType = 1;
        }
        return netType;
    }
    /**
     * Deletes depth-first because File.delete cannot remove a non-empty directory, so children go
     * first; a null from listFiles is handled like an empty folder.
     */
    public static void deleteRecursion(File file)
    {
        if(file.isFile())
        {
            file.delete();
        }else if(file.isDirectory())
        {
            File[] childFiles = file.listFiles();
            if(childFiles == null||childFiles.length == 0)
            {
                file.delete();
                return;
            }
            for(int i=0; i<childFiles.length;i++)
            {
                deleteRecursion(childFiles[i]);
            }
            file.delete();
        }
    }
    /**
     * Does nothing when the path is missing; otherwise removes the file or the whole tree under
     * it.
     */
    public static void deleteDir(String path)
    {
    	Log.d("dmx","[dmx] call deleteResourceDir");
    	File f = new File(path);
    	if(f.exists())
    		deleteRecursion(f);
    }
    /**
     * Returns the manifest versionName with dots turned into commas, so 1.2.3 becomes 1,2,3;
     * returns an empty string if the package is not found.
     */
    public static String getPackageVerson()
    {
        try
        {
            String manifestVersion = mContext.getPackageManager().getPackageInfo(mKyStar.getPackageName(), 0).versionName;
            String ret = manifestVersion.replace(".", ",");
            Log.d("ky", "[ky]"+manifestVersion+" to "+ret);
            return ret;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "";
    }
   
    /**
     * File.length is 0 for a missing file; the int cast keeps only the low 32 bits, so sizes from
     * 2 GiB up do not come back whole.
     */
    public static int getFileSize(String filepath)
    {
    	File file = new File(filepath);
    	int size = (int) file.length();
		return size;
  }
    
    public static void installApk(String apkPath){
    	mUpdateManager.installApk(apkPath);
    }
   /**
    * Copies a folder tree recursively, keeping names and using a 5 KiB buffer; returns false only
    * when the source is missing. mkdir creates a single level, so the destination's parent has to
    * exist.
    */
   private static boolean copyFolder(String fileRes, String fileDes) {
        File in = new File(fileRes);
        File out = new File(fileDes);


        if (!in.exists()) {
            return false;
        } else {
            if (!out.exists()) {
                // 构建文件夹
                out.mkdir();
            }

            //遍历文件夹
            File[] file = in.listFiles();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) 
                {
                    try {
						fis = new FileInputStream(file[i]);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
                    try {
						fos = new FileOutputStream(new File(fileDes + "/" + file[i].getName()));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
                    byte[] b = new byte[1024 * 5];
                    int c;
                    try {
						while ((c = fis.read(b)) != -1) {
						    fos.write(b, 0, c);
						}
						fis.close();
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                } else {
                    // Anything that is not a plain file is handled as a folder by recursing, with
                    // both paths extended by its name.
                    copyFolder(fileRes + "/" + file[i].getName(), fileDes + "/" + file[i].getName());
                }
            }
            return true;
        }
    }
 
   /**
    * Only posts BaseFun.POST_REPORT; the upload itself happens on the handler's side.
    */
   public static void sendPreviousReportsToServer()
   {
   	Message msg = mHandler.obtainMessage();
   	msg.what = BaseFun.POST_REPORT;
   	msg.sendToTarget();
   	return;
   }
    /**
     * Native entry points. The _OnGL wrappers above queue some of them on the GL thread; calling
     * one directly runs it on the caller's thread.
     */
    public static native void LoadGameConfig();

    public static native void Resgist(String username, String password);
    
    public static native void Login(String username, String password);
    
    public static native void LoginCommon(String uidStr, String nickname, String token, String showname);
    
    public static native void LoginCommonEx(String[] argArray);

    public static native void Get360AccessToken(String token);
    
    public static native void LoginMD5(String username, String password);
    
    public static native void Login91ToServer(String Uin,String SessionID,String nickName);

    public static native void GetAvailableUserName();

    public static native void StopLoading();

    public static native void StartLoading();

    public static native void CallLuaFunction(String fname);

    public static native void CallLuaFunctionOneBPar(String fname, boolean p);

    public static native void CallLuaFunctionOnePar(String fname, String p);

    public static native void CallLuaFunctionTwoPar(String fname, boolean p1, String p2);

    public static native void CallLuaFunctionVSSS(String fname, String p1, String p2);

    public static native void CallLuaFunctionVSSSS(String fname, String p1, String p2, String p3);

    /**
     * Has a return value, which the _OnGL wrappers could not pass back, so it is called directly.
     */
    public static native String CallStringLuaOnePar(String fname, String p);

    public static native void SetBoolUserDefault(String key,boolean value);

    public static native boolean GetBoolUserDefault(String key);
    
    public static native void SendCrashReportToServer(String msg);

}
