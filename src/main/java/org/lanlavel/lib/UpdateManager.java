/*
 * Runs the app's update check and download flow: it checks the network, picks an update server,
 * fetches server info and a version descriptor, and decides between an apk update, a resource-file
 * update or none. Downloads run over HTTP or FTP on worker threads, which report through the
 * internal mHandler; mHandler moves the progress bar, starts the apk installer, or rewrites the
 * local version file and calls script functions through DMXJniHelper. Resource files are saved
 * under Resources_tmp in the private updatefile directory and are copied into Resources only when
 * the total downloaded bytes match the listed sizes. Each verified file is appended to
 * versionlist_last.xml, so a rerun after an interruption skips it. isUpdate must run before the
 * code that reads m_ci or m_curVersionString (the notice dialog, apk size, apk download and
 * GetUpdateZipList), and GetUpdateZipList must fill mdownloadlist before a pack download starts.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lanlavel.platform.CCommonPlatform;

/**
 * The constructor writes the static mAbsolutePath, so the most recently built instance decides the
 * directory that every instance reads and writes.
 */
public class UpdateManager 
{
	/**
	 * Message codes handled by mHandler; worker threads send DOWNLOAD after each pack and one of
	 * the finish or failure codes at the end.
	 */
	public static final int DOWNLOAD = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int DOWNLOAD_PACK_FINISH = 3;
	public static final int DOWNLOAD_FILES_FAILED = 4;
	public static final int RELEASE_APK_FINISH = 5;
	public static final int RELEASE_APK_FAILED = 6;
    //"版本清单" 中新下载文件版本.
    public static final String VERSIONLIST_LAST = "/versionlist_last.xml";
	/**
	 * Set by isUpdate from getVersionCode and by updateLocalVersionFile; GetUpdateZipList compares
	 * its third field with each list entry's version, so it must hold at least three fields.
	 */
	public static String m_curVersionString;
	/**
	 * Parsed server version descriptor; null until isUpdate succeeds, and read by the notice
	 * dialog, getLastAPKSize and the apk download thread.
	 */
	private CVersionInfo m_ci=null;

	public static int m_UpdateStep = 0;
	/**
	 * Private update directory, assigned in the constructor; every resource, log and version path
	 * in this class is built from it.
	 */
	public static String mAbsolutePath;
	
	private ProgressBar mProgress;
	private Dialog mDownLoadDialog;
	//内部消息: 下载进度、下载完成、解压结果
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case DOWNLOAD:
				if(mProgress!=null){
					if(m_dt==DownloadType.DT_FTP){
						// packpro is the percent already covered by finished packs and perpackpro
						// is one pack's share; with 4 packs, 2 done and the current file at 40
						// percent, this gives 50 + 25*40/100 = 60.
						mProgress.setProgress((int)(packpro+perpackpro*myFtp.progress/100.0f));
						break;
					}
					if(m_dt==DownloadType.DT_HTTP){
						// m_lastProgress holds the highest value shown so far, so the bar never
						// moves back; showDownloadDialog resets it to 0 for a new run.
						int curProgress=(int)(packpro+perpackpro*myHttp.progress/100.0f);
						//进度只增不减
						if(curProgress<m_lastProgress)
							curProgress=m_lastProgress;
						else
							m_lastProgress=curProgress;
						mProgress.setProgress(curProgress);
					}
				}
				break;
			case DOWNLOAD_FINISH:
				// The apk has finished downloading: unpacked resources, version files and the
				// tiny-client flag are cleared before the installer is opened for mSavePath.
				deleteResourceDir();
				installApk(mSavePath);
				break;
			case DOWNLOAD_PACK_FINISH:
				// The new version string is written first, so the next version check already sees
				// the updated resources.
				updateLocalVersionFile();
				// When the check came from starting the game, the tiny-client flag is set and the
				// main handler is asked to run the script function G_log_out; otherwise the script
				// check is run again.
				if(m_bCheckByStartGame){
					if(CGameConfig.isTinyClient && !DMXJniHelper.GetBoolUserDefault("tinyClientUpdated")){
						Log.d("dmx", "[dmx]set tinyClient Update true");
						DMXJniHelper.SetBoolUserDefault("tinyClientUpdated", true);
					}
					Bundle bd=new Bundle();
					bd.putString("FunName", "G_log_out");
					bd.putInt("FunType", DMXJniHelper.CF_S_V);
					BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, bd);
					break;
				}
				DMXJniHelper.CallLuaFunctionTwoPar_OnGL("login_1_checkupdate", m_bCheckByStartGame, "");
				break;
			case DOWNLOAD_FILES_FAILED:
				// The failure dialog offers a retry that posts a fresh check through checkUpdate.
				showUpdateFailedDlg();
				break;
			case RELEASE_APK_FINISH:
				DMXJniHelper.CallLuaFunction_OnGL("login_1_releasecomplet");
				break;
			case RELEASE_APK_FAILED:
				DMXJniHelper.CallLuaFunction_OnGL("login_1_releasefailed");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handler supplied by the caller; the SM_ methods and checkUpdate post BaseFun message codes
	 * to it instead of doing the work directly.
	 */
	private Handler dmxHandler;
	private String mSavePath;
	private boolean cancelUpdate=false;
	/**
	 * Holds the three-field version string written by updateLocalVersionFile; getVersionCode and
	 * CheckIfNeedDeleteResDir compare it with the manifest version.
	 */
	public static final String localversionfilename="localversion.txt";

	
	private Context mContext;
	/**
	 * Written by the download threads and read in handleMessage to turn per-file progress into
	 * overall progress.
	 */
	private float packpro;
	private float perpackpro;
	
	private ContinueFTP myFtp=null;
	private CHttpDownload myHttp=null;

	public static enum DownloadType{
		DT_HTTP,
		DT_FTP
	}

	public static enum UpdateType{
		NO_NEED_UPDATE,
		APK_UPDATE,
		FORCE_APK_UPDATE,
		FILE_UPDATE,
		FORCE_FILE_UPDATE
	}

	public static enum NetType{
		NT_NO,
		NT_WIFI,
		NT_MOBILE,
		NT_OTHER
	}

	/**
	 * Selects the transport for every download method here; static, so it is shared by all
	 * instances.
	 */
	public static DownloadType m_dt=DownloadType.DT_HTTP;
	
	/**
	 * FTP connection settings, read only on the DT_FTP paths.
	 */
	public static String ftpaddress="192.168.1.198";
	public static int ftpport=21;
	public static String ftpusername="super_update_user";
	public static String ftppassword="";
	
	public static boolean InitSDKComplet = false;
	/**
	 * Base URL that file names are appended to directly, so it must end with a slash;
	 * SetUpdateServerInfo replaces it before each server fetch.
	 */
	public static String HttpURL="http://192.168.2.3/360/android/";
	/**
	 * Base for tiny-client resources, derived from HttpURL in SetUpdateServerInfo.
	 */
	public static String TinyHttpURL="http://192.168.2.3/360/android/";
	public static String HttpApkUrl="http://apkhost.example/update/android_demo/android/client.apk";
    /**
     * Entries still to fetch, filled by GetUpdateZipList; downloadPackThread walks it from last to
     * first and passes its indices to SaveInfoToLoadedLog.
     */
    private List<CUpdatePackInfo> mdownloadlist=new LinkedList<CUpdatePackInfo>();    
    /**
     * Entries known to be complete: loaded from versionlist_last.xml and extended after each
     * verified file; IsDownloaded consults it.
     */
    private List<CUpdatePackInfo> mlastdownloadlist=new LinkedList<CUpdatePackInfo>();
	//外部设置的应用包名.
	public String mPackageName; 
	/**
	 * Chosen by the caller; decides whether a finished check starts the game or logs out, or
	 * reports completion to the login script.
	 */
	public boolean m_bCheckByStartGame=false;
	public boolean m_bOpenedTheUpdateDlg=false;
	
	/**
	 * Flipped after each failed server-info fetch, so the next attempt prefers the other
	 * configured address.
	 */
	private boolean connectByIp = true;
	/**
	 * Creates the HTTP downloader with mHandler, which lets it report progress there; getDir
	 * creates the private updatefile directory if it is missing.
	 */
	public UpdateManager(Context context, Handler mainHandler,String packagename){
	
		mContext=context;
		dmxHandler = mainHandler;
		mPackageName = packagename;
		
		myHttp=new CHttpDownload(mHandler, context);
		
		File filet = mContext.getDir("updatefile", Context.MODE_PRIVATE);    
		mAbsolutePath=filet.getAbsolutePath();
	}
	//进入游戏前版本的检测 ./更新的下载
	
	
	public void DownloadUpdatePack()
    {
    	if(mdownloadlist.size()==0)
    	{
    		return ;
    	}
    	downloadPackThread dl=new downloadPackThread();
    	dl.start();
    }

	/**
	 * Posts CHECK_UPDATE instead of checking here; the real check, with its blocking network
	 * calls, is checkUpdateReal.
	 */
	public void checkUpdate(){
		Message msg=dmxHandler.obtainMessage();
		msg.what= BaseFun.CHECK_UPDATE;
		msg.sendToTarget();
	}
	
	public void SM_ShowNoNetDialog(){
		Message msg=dmxHandler.obtainMessage();
		msg.what=BaseFun.OPEN_NO_NET_DLG;
		msg.sendToTarget();
	}
	
	/**
	 * getLastAPKSize runs on the calling thread, does network I/O and reads m_ci, so isUpdate must
	 * already have run; the enums travel as ordinals and the receiver maps them back by position.
	 */
	public void SM_NoticeDialog(UpdateType ut,NetType nt){
		Message msg=dmxHandler.obtainMessage();
		msg.what=BaseFun.OPEN_NOTICE_DLG;
		Bundle bundle=new Bundle();
		bundle.putInt("updateType", ut.ordinal());
		bundle.putInt("NetType", nt.ordinal());
		double apksize = getLastAPKSize();
		bundle.putDouble("apkSize", apksize);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * n selects the dialog mode used by showDownloadDialog: 1 for the apk, 2 for resource packs.
	 */
	public void SM_ShowDownloadDialog(int n){
		Message msg=dmxHandler.obtainMessage();
		msg.what=BaseFun.SHOW_DOWNLOAD_DLG;
		Bundle bundle=new Bundle();
		bundle.putInt("par", n);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	//////////////////////////////////////////////
	public void checkUpdateReal()
	{
		// Order matters: the network check, then the platform SDK check if it has not run yet,
		// then the server selection, server info and version comparison.
		NetType nt = GetCurNetType();
		boolean bNeedUpdate=true;
		if (nt==UpdateManager.NetType.NT_NO)
			SM_ShowNoNetDialog();
		else 
		{
			if(CGameConfig.Is91Platform()&&!CCommonPlatform.GetShared().mCheckedSDKUpdate)
			{
				// Hands off to the platform layer and does nothing else on this pass.
				CCommonPlatform.GetShared().CallPlatformFun(1, null);
			}
			else 
			{
				// HttpURL must be chosen before DownloadServerInfo, which builds its URLs from it.
				SetUpdateServerInfo(connectByIp);
				if(DownloadServerInfo())
				{
			    	// Besides returning the update type, isUpdate sets m_curVersionString and
			    	// m_ci, which GetUpdateZipList and SM_NoticeDialog depend on.
			    	UpdateType ut=isUpdate();
					boolean bTinyUpdate = DMXJniHelper.GetBoolUserDefault("tinyClientUpdated");
					if (ut==UpdateType.FORCE_APK_UPDATE)
						SM_NoticeDialog(ut,nt);
					else if (ut==UpdateType.FILE_UPDATE||ut==UpdateType.FORCE_FILE_UPDATE
							||(CGameConfig.isTinyClient&&!bTinyUpdate))//强制更新也要在下载后调用.
					{
		    			if(m_bCheckByStartGame==false&&CGameConfig.isTinyClient&&!bTinyUpdate)
		    			{
		    				DMXJniHelper.CallLuaFunction_OnGL("login_1_updatecomplet");
		    			}
		    			else
		    			{
		    				// mdownloadlist must be filled before the download dialog in mode 2
		    				// reads it.
		    				GetUpdateZipList();
		    				SM_ShowDownloadDialog(2);
		    			}
					}
					else
					{
						bNeedUpdate=false;
						if (m_bCheckByStartGame)
							DMXJniHelper.CallLuaFunction_OnGL("LoginFrame_StartGame");
						else
						{
							if (ut==UpdateType.APK_UPDATE)
								BaseFun.ShowToast(mContext.getString(R.string.new_apk_can_download));
							
							DMXJniHelper.CallLuaFunction_OnGL("login_1_updatecomplet");
						}
					}
				}
				else
				{
					// The toast appears only when the attempt that just failed used the reserve
					// address; the address is then flipped and the script is asked to run the
					// check again.
					if(!connectByIp)
					{
						BaseFun.ShowToast(mContext.getString(R.string.connect_update_server_failed));
					}
					connectByIp = !connectByIp;
    				DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_checkupdate", m_bCheckByStartGame);
				}
			}
		}

		// bNeedUpdate stays true on the no-network, platform and failure paths too, so loading is
		// stopped in those cases as well.
		if(m_bCheckByStartGame){
			m_bOpenedTheUpdateDlg=false;
			if(bNeedUpdate)
				DMXJniHelper.StopLoading_OnGL();	
		}
		
	}
	////////////////////////////////////////////////
	
	public void checkreleaseApk(){
		Message msg=dmxHandler.obtainMessage();
		msg.what=BaseFun.CHECK_RELEASE_APK;
		msg.sendToTarget();
	}
	
	public void checkreleaseApkReal()
	{
		showReleaseApkDialog();
	}
	
	public static native void ReleaseApk(String path);
	
	/**
	 * Runs only when external storage is mounted; it passes the Resources path to the native
	 * ReleaseApk and then signals the script, and sends nothing if storage is missing.
	 */
	private class releaseApkThread extends Thread{
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) { 
            	ReleaseApk(mAbsolutePath+"/Resources/");
				//发送GL，请求db lua
                DMXJniHelper.CallLuaFunction_OnGL("login_1_reqdblua_after_release");
            }
           
        }
    }
	/**
	 * Static, so the monotonic progress clamp is shared across instances.
	 */
	private static int m_lastProgress = 0;
    /**
     * Advances the current bar by one step per call and stops at 100.
     */
    public void setReleasePercent(){
    	if(mProgress!=null){
    		int ncurpercent = mProgress.getProgress();
    		if (ncurpercent<100){
    			mProgress.setProgress(ncurpercent + 1);
        	}
        }
    }
    
    /**
     * Returns a buffered stream over the local copy, or null when the downloader reports failure
     * or the file cannot be opened; the caller owns the stream.
     */
    public InputStream DownloadFileHttp(String remoteURL,String localPath)
	{
 		InputStream is=null;
		try {
			if(!myHttp.download(remoteURL, localPath))
				return null;
			File locationFile=new File(localPath);
			is = new BufferedInputStream(new FileInputStream(locationFile));
		} catch (IOException e) {
			Log.d("Msg", "Http Exception:"+e.getMessage());
		}
		return is;
	}
	    
	/**
	 * Returns null if the FTP connect fails; the download's own result is not checked, so a stream
	 * is returned whenever the local file can be opened.
	 */
	public InputStream DownloadFileFtp(String serverPath,String localPath)
	{
		InputStream is=null;
		try 
		{
			if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
			return null;

			myFtp.download(serverPath, localPath);
			myFtp.disconnect();
			
			File locationFile=new File(localPath);
			is = new BufferedInputStream(new FileInputStream(locationFile));
		} catch (IOException e) {
			Log.d("Msg", "Ftp download failed"+e.getMessage());
		}
		return is;
	}

	/**
	 * With connectByIp true, resAddress is preferred and reserveResAdr is the fallback; with false
	 * the order is reversed. When both are empty, HttpURL keeps its previous value.
	 */
	public void SetUpdateServerInfo(boolean connectByIp)
	{
		String resAddress = CGameConfig.resAddress;
		String reserveAdr = CGameConfig.reserveResAdr;
		if (connectByIp==true)
		{
			if (resAddress.length()>0)
			{
				HttpURL = resAddress;
			}
			else if (reserveAdr.length()>0)
			{
				HttpURL = reserveAdr;
			}
		}
		else
		{
			if (reserveAdr.length()>0)
			{
				HttpURL = reserveAdr;
			}
			else if (resAddress.length()>0)
			{
				HttpURL = resAddress;
			}
		}
		Log.d("dmx", "[dmx] update server is:" + HttpURL);
		if(CGameConfig.isTinyClient)
		{
			// replaceAll treats "android" as a regular expression and replaces every occurrence,
			// so a base ending in "/android/" becomes "/android_tiny/".
			TinyHttpURL =HttpURL.replaceAll("android","android_tiny");
			Log.d("dmx", "[dmx] tiny update server is:" + TinyHttpURL);
		}
	}
	
	/**
	 * Sum of the listed sizes of queued entries, which the pack thread compares with the bytes it
	 * actually wrote.
	 */
	public long GetUpdateZipListSize()
	{
		long size=0;
		for(int i=0;i<mdownloadlist.size();i++)
		{
			CUpdatePackInfo upi=mdownloadlist.get(i);
			size+=upi.m_size;
		}
		return size;
	}
	//直接 get update server的versionlist.xml
	public int GetUpdateZipList()
	{
		InputStream is = null;
		if(m_dt==DownloadType.DT_FTP)
			is = DownloadFileFtp("/Trunk/versionlist.xml",mAbsolutePath+"/versionlist.txt");
		else if(m_dt==DownloadType.DT_HTTP)
			is = DownloadFileHttp(HttpURL+"versionlist.xml",mAbsolutePath+"/versionlist.txt");
		
		mdownloadlist.clear();
		List<CUpdatePackInfo> versionxmlupilist=new LinkedList<CUpdatePackInfo>();
		
		try 
		{
			versionxmlupilist= ParseXmlService.parseFileXml(is);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		List<CUpdatePackInfo> versionxmlupilist_tiny=new LinkedList<CUpdatePackInfo>();
		versionxmlupilist_tiny.clear();
		if(CGameConfig.isTinyClient && DMXJniHelper.GetBoolUserDefault("tinyClientUpdated")==false)
		{
			InputStream stream = DownloadFileHttp(TinyHttpURL+"versionlist.xml",mAbsolutePath+"/versionlist_tiny.txt");
			try 
			{
				ParseXmlService.parseFileXml(stream,versionxmlupilist_tiny);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
        // Loading the log first lets IsDownloaded skip files that an interrupted run already
        // fetched and verified.
        File lastversionFile=new File(mAbsolutePath+VERSIONLIST_LAST);
        mlastdownloadlist.clear();
        if(lastversionFile.exists()){
            InitLoadedFileList();    
        }
 
		//得到此 versionlist.xml可需要下载的项   
        int[] curVersionIAry=getIversionFromString(m_curVersionString);
        Map<String, String> willBeUpdateFiles = new HashMap<String, String>();
        willBeUpdateFiles.clear();
        for(int i=0;i<versionxmlupilist.size();i++)
        {
        	CUpdatePackInfo upi=versionxmlupilist.get(i);
        		
        	if(!IsDownloaded(upi))
        	{
        		// Only entries newer than the third version field are queued: with a current
        		// version of "1.2.7", an entry at version 8 is queued and one at 7 is not.
        		// m_version must be a decimal integer string.
        		if(Integer.valueOf(upi.m_version)>curVersionIAry[2])
        		{
        			mdownloadlist.add(upi); 
        			willBeUpdateFiles.put(upi.m_updateFilePath, upi.m_version);
        		}
        	}

        }
        
		// Tiny entries are not version-filtered; they are skipped only if already downloaded or if
		// the main list already queued the same path.
		if(CGameConfig.isTinyClient && DMXJniHelper.GetBoolUserDefault("tinyClientUpdated")==false)
		{
	        for(int i=0;i<versionxmlupilist_tiny.size();i++)
	        {
	        	CUpdatePackInfo upi=versionxmlupilist_tiny.get(i);
	        		
	        	if(!IsDownloaded(upi) && !willBeUpdateFiles.containsKey(upi.m_updateFilePath))
	        		mdownloadlist.add(upi); 
	        }
		}
		return mdownloadlist.size();		
	}
	
	/**
	 * The OK button reruns the script-side update check before closing.
	 */
	public void showNoNetDialog()
	{
		AlertDialog.Builder builder = new Builder(mContext);
    	builder.setTitle(R.string.soft_nonet_dlg_title);
    	builder.setMessage(R.string.soft_nonet_dlg_msg);
    	builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_checkupdate", m_bCheckByStartGame);
				
				dialog.dismiss();
			}
		});
    	Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
		
	/**
	 * The retry casts mContext to AppActivity, so this needs that activity as context; checkUpdate
	 * is posted to the GL thread.
	 */
	private void showUpdateFailedDlg(){
    	AlertDialog.Builder builder = new Builder(mContext);
    	builder.setTitle(R.string.soft_nonet_dlg_title);
    	builder.setMessage(R.string.soft_update_failed);
		builder.setPositiveButton(R.string.soft_common_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				AppActivity d = (AppActivity)mContext;
				d.runOnGLThread(new Runnable(){
					 public void run(){
						 checkUpdate();
					 }
				});
				
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
    
	//apkSize是字节数
	public void showNoticeDialog(final UpdateType type,final NetType nt,double apksize){
		if (type==UpdateType.FORCE_APK_UPDATE){

	    	AlertDialog.Builder builder = new Builder(mContext);
	    	builder.setCancelable(false);
	    	double apkSizeM = (double)Math.round(apksize/1000000 * 100)/100;
	    	builder.setTitle(mContext.getString(R.string.soft_update_title)+"("+apkSizeM+"M)");
	    	if (nt==NetType.NT_WIFI)
	    	{
	    		builder.setMessage(m_ci.m_wifiDlgMsg);
	    	}
	    	else 
	    	{
	    		builder.setMessage(m_ci.m_noWifiDlgMsg);
			}
	    	builder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showDownloadDialog(1);
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();

		}
	}
		
	/**
	 * Confirming opens the release progress dialog; cancelling tells the script that the release
	 * failed.
	 */
	private void showReleaseApkNoticeDialog()
    {
    	AlertDialog.Builder builder = new Builder(mContext);
    	builder.setCancelable(false);
    	builder.setTitle("");
    	builder.setMessage(R.string.check_release_apk);
    	builder.setPositiveButton(R.string.release_check_btn, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showReleaseApkDialog();
			}
		});
    	builder.setNegativeButton(R.string.release_cancel_btn, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DMXJniHelper.CallLuaFunction_OnGL("login_1_releasefailed");
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
    }
	 
	 /**
	  * Compares the first three fields in order, and the first difference decides; equal versions
	  * return true, so "1.2.3" against "1.2.3" is true and "1.2.3" against "1.3.0" is false. Both
	  * strings need at least three fields.
	  */
	 public boolean IsABigThanB(String A,String B)
	 {
		int[] AIAry=getIversionFromString(A);
		int[] BIAry=getIversionFromString(B);
		boolean returnvalue=true;
		for(int i=0;i<3;i++)
		{
			if(AIAry[i]>BIAry[i])
			{
				returnvalue=true;
				break;
			}
			else if(AIAry[i]<BIAry[i])
			{
				returnvalue=false;
				break;
			}
		}
		return returnvalue;
	 }
	//如果包内version>包外version,需要删除包外资源
	 public boolean CheckIfNeedDeleteResDir(Context context){   
			String manifestVersion = null;
			try {
				manifestVersion=   context.getPackageManager().getPackageInfo(mPackageName,0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();}
			File locationFile=new File(mAbsolutePath+"/"+localversionfilename);
			if(!locationFile.exists()){
				 return true;
			}		
			
			String fileVersion=null;
			try{
				
				 char[] data = new char[1024]; 
				 FileReader fr = new FileReader(locationFile);
				 int num = fr.read(data);
				 // A file that reads no characters is deleted, so the next call takes the
				 // missing-file path; only the first 1024 characters are read.
				 if(num == -1){
					fr.close();
					locationFile.delete();
				 }else{
					 fileVersion= new String(data, 0, num); 
					 fr.close();
				 }				 
			}catch(Exception e){
				e.printStackTrace();
			}
			if(fileVersion==null){
				return true;
			}else{
				 int[] manifestIAry=getIversionFromString(manifestVersion);
				 int[] fileIAry=getIversionFromString(fileVersion);
				 if((manifestIAry[0]!=fileIAry[0])){
					 if(manifestIAry[0]>fileIAry[0]){
						 return true;
					 }
				 }
				 else if((manifestIAry[1]!=fileIAry[1])){
					 if(manifestIAry[1]>fileIAry[1]){
						 return true;
					 }
				 }
				 else{
					 if(manifestIAry[2]>fileIAry[2]){
						return true;
					 }
				 }
				 
			}
			return false;
	    }
	 //第一层取主版本号，第二层取正式版本号，第三层取修订版本号，第四层，第五层的版本号无用.
	public String getVersionCode(Context context){
		String manifestVersion = null;
		try {
			manifestVersion=   context.getPackageManager().getPackageInfo(mPackageName,0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		File locationFile=new File(mAbsolutePath+"/"+localversionfilename);
		if(!locationFile.exists()){
			 return manifestVersion;
		}		
		
		String fileVersion=null;
		try{
			
			 char[] data = new char[1024]; 
			 FileReader fr = new FileReader(locationFile);
			 int num = fr.read(data);
			 if(num == -1){
				fr.close();
				locationFile.delete();
			 }else{
				 fileVersion= new String(data, 0, num); 
				 fr.close();
			 }				 
		}catch(Exception e){
			e.printStackTrace();
		}
		if(fileVersion==null){
			return manifestVersion;
		}else{
			 int[] manifestIAry=getIversionFromString(manifestVersion);
			 int[] fileIAry=getIversionFromString(fileVersion);
			 if((manifestIAry[0]!=fileIAry[0])){
				 if(manifestIAry[0]>fileIAry[0]){
					 deleteResourceDir();
				 }
				 return manifestVersion;
			 }
			 else if((manifestIAry[1]!=fileIAry[1])){
				 if(manifestIAry[1]>fileIAry[1]){
					 deleteResourceDir();
				 }
				 return manifestVersion;
			 }
			 else{
				 if(manifestIAry[2]>=fileIAry[2]){
					 return manifestVersion;
				 }else{
					 return fileVersion;
				 }	
			 }		
	 	}
    }
    	
   
    /**
     * The caller owns the returned stream; the connection is opened with default settings.
     */
    public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        return urlConn.getInputStream();
    }
    /**
     * Writes fields 0, 2 and 4 of the five-field server version, overwriting the file, and makes
     * that string the current version: "1.0.3.5.9" is stored as "1.3.9". Nothing is done while
     * m_ci is null.
     */
    public void updateLocalVersionFile(){
    	try {
    		if (m_ci!= null) {
    			File locationFile=new File(mAbsolutePath+"/"+localversionfilename);
        		FileWriter filewriter = new FileWriter(locationFile,false);	
        		int[] curVersionIAry=getIversionFromString(m_ci.m_curVersion);
        		if(curVersionIAry.length==5){
        			String vStr = String.valueOf(curVersionIAry[0])+"."+String.valueOf(curVersionIAry[2])+"."+String.valueOf(curVersionIAry[4]);
        			filewriter.write(vStr);
        			m_curVersionString=vStr;
        			filewriter.close();
        		}		
			}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	catch (Exception ex) {
    		ex.printStackTrace();
		}
    	
    }
	 
    /**
     * Creates the target directory first, then fetches serverinfo.lua; true means that file
     * arrived. The broadcast file is fetched too, but its result does not affect the return value.
     */
    public boolean DownloadServerInfo(){
    	String localPath=mAbsolutePath+"/Resources/publicscript/serverinfo.lua";
		createDirByPath("/Resources/publicscript/serverinfo.lua");
    	if(m_dt==DownloadType.DT_FTP){
			try 
			{
				 if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
					return false;
				myFtp.download("/Trunk/serverinfo.lua", localPath);
				myFtp.disconnect();
				
			} catch (IOException e) {
				Log.d("Msg", "Ftp DownLoad Failed "+e.getMessage());
				return false;
			}	
		}
		if(m_dt==DownloadType.DT_HTTP)
		{
		
			boolean bsuc = myHttp.download(HttpURL+"serverinfo.lua", localPath);
			if(!bsuc)
				return false;
			
			myHttp.download(HttpURL+"brodcastDB.lua", mAbsolutePath+"/Resources/publicscript/brodcastDB.lua");
		}
    
		return true;
    }
    /**
     * Fetches version.txt over FTP into the update directory and returns a stream over it, or null
     * when the connect or the open fails.
     */
    public InputStream getInputStreamFromFtp(){
    	
		InputStream is=null;
		try 
		{
			if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
			return null;
			
			myFtp.download("/Trunk/version.txt", mAbsolutePath+"/version.txt");
			myFtp.disconnect();
			
			File locationFile=new File(mAbsolutePath+"/version.txt");
			is = new BufferedInputStream(new FileInputStream(locationFile));
		} catch (IOException e) {
			Log.d("Msg", "get input stream from ftp failed:"+e.getMessage());
		}
		return is;
    }

    

    
    /**
     * Splits on dots and falls back to underscores when that yields one piece: "1_2_3" and "1.2.3"
     * both give [1,2,3], and "7" gives [7]. A non-numeric field throws NumberFormatException, and
     * callers index up to field 2 or 4, so the string needs enough fields.
     */
    public int[] getIversionFromString(String str){
    	String[] versionStrAry =  str.split("\\.");
		int length = versionStrAry.length;
		if(length == 1){
			versionStrAry =  str.split("_");
			length = versionStrAry.length;
		}
		int[] iArray = new int[length];
		for(int i=0;i<length;i++){
			iArray[i] = Integer.valueOf(versionStrAry[i]);
		}
    	return iArray;
    }
    
	/**
	 * Downloads the server descriptor and compares its five fields with the local version,
	 * returning the first rule that matches; a missing download returns NO_NEED_UPDATE. Local
	 * 1.2.7 against server 1.2.2.8.9 fails the first two rules, then 8 > 7 with the other
	 * conditions holding gives FORCE_FILE_UPDATE.
	 */
	public UpdateType isUpdate()
	{
		UpdateType returnvalue=null;
    	
    	String versionCode=getVersionCode(mContext);
		m_curVersionString = versionCode;
		InputStream inStream = null;
		if(m_dt==DownloadType.DT_FTP)
			inStream = DownloadFileFtp("/Trunk/version.txt",mAbsolutePath+"/version.txt");
		else if(m_dt==DownloadType.DT_HTTP)
			inStream = DownloadFileHttp(HttpURL+"version.xml",mAbsolutePath+"/version.txt");
		
		if(inStream == null)
		{
			return UpdateType.NO_NEED_UPDATE; 
		}
		
		try {
			m_ci= ParseXmlService.parseXml(inStream);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(m_ci != null)
		{	
			String serverVersion=m_ci.m_curVersion;
			if(null==serverVersion)
				serverVersion="1.0.0.0.0";
			//第一层取主版本号，第二层取正式版本号，第三层取修订版本号
			int[] versionIAry=getIversionFromString(versionCode);
			
			int[] serverVersionIAry=getIversionFromString(serverVersion);
			if(serverVersionIAry[0]>versionIAry[0]||serverVersionIAry[1]>versionIAry[1])
				returnvalue=UpdateType.FORCE_APK_UPDATE;
			else if(serverVersionIAry[2]>versionIAry[1]){
				returnvalue=UpdateType.APK_UPDATE;
			}
			else if(serverVersionIAry[3]>versionIAry[2]&&serverVersionIAry[0]==versionIAry[0]
				&&serverVersionIAry[1]<=versionIAry[1]&&serverVersionIAry[2]>=versionIAry[1])
				returnvalue=UpdateType.FORCE_FILE_UPDATE;
			else if(serverVersionIAry[4]>versionIAry[2]&&serverVersionIAry[0]==versionIAry[0]
				&&serverVersionIAry[1]<=versionIAry[1]&&serverVersionIAry[2]>=versionIAry[1])
				returnvalue=UpdateType.FILE_UPDATE;
			else
				returnvalue=UpdateType.NO_NEED_UPDATE;
		}
		else
		{
			returnvalue = UpdateType.NO_NEED_UPDATE;
		}
		return returnvalue;
	}

	/**
	 * Shows the app's files directory path in a dialog whose buttons both just close it.
	 */
	public void notNewVersionShow(){
    	AlertDialog.Builder builder = new Builder(mContext);
    	builder.setTitle("Notice Dlg");
    	String path=mContext.getFilesDir().getAbsolutePath();
 
    	builder.setMessage(path);
		builder.setPositiveButton("OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		builder.setNegativeButton("Cancel", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	/**
	 * Clears the tiny-client flag so the next check fetches the tiny list again, and removes
	 * Resources, version.txt and the local version file, after which getVersionCode falls back to
	 * the manifest version.
	 */
	public void deleteResourceDir()
	{
		Log.d("dmx", "[dmx] call deleteResourceDir");
		
		DMXJniHelper.SetBoolUserDefault("tinyClientUpdated", false);
		
		String resDir=mAbsolutePath+"/Resources";
		File f=new File(resDir);
		if(f.exists())
    		deleteRecursion(f);	
		File f1=new File(mAbsolutePath+"/version.txt");
		if(f1.exists())
			f1.delete();			
		File f2=new File(mAbsolutePath+"/"+localversionfilename);
		if(f2.exists())
			f2.delete();
	}
	
	/**
	 * Deletes depth-first, children before their directory; a null listing is treated as an empty
	 * directory.
	 */
	public static void deleteRecursion(File file)
	{
		if(file.isFile())
		{
			file.delete();
		}else if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			if(childFiles == null || childFiles.length == 0){
				file.delete();
				return;
			}
			for(int i = 0; i<childFiles.length;i++){
				deleteRecursion(childFiles[i]);
			}
			file.delete();
		}
	}
	
	/**
	 * Returns 0 when the FTP connect fails; both transports read the apk location from m_ci.
	 */
	private long getLastAPKSize(){
		long apksize=0;
		if(m_dt==DownloadType.DT_FTP){
			try {
				if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
					return 0;
				apksize = myFtp.GetFtpFileSize(m_ci.m_lastAPKPath);
				myFtp.disconnect();
				
			} catch (IOException e) {
				Log.d("msg", "fpt:"+e.getMessage());
			}
		}
		if(m_dt==DownloadType.DT_HTTP){
			apksize = myHttp.GetFileSize(m_ci.m_httpAPKURL);
		}
		return apksize;
	}
	
	/**
	 * Replaces mProgress with the new dialog's bar so DOWNLOAD messages move this bar. With an
	 * empty queue, the dialog is closed and DOWNLOAD_PACK_FINISH is sent directly, so the version
	 * file is still updated.
	 */
	public void showDownloadDialog(int type)
	{
		m_lastProgress = 0;
    	AlertDialog.Builder builder = new Builder(mContext);
		builder.setTitle(R.string.soft_updating);
    	
    	final LayoutInflater inflater=LayoutInflater.from(mContext);
    	View v=inflater.inflate(R.layout.softupdate_progress, null);
    	mProgress=(ProgressBar)v.findViewById(R.id.update_progress);
    	builder.setView(v);
		builder.setCancelable(false);

		mDownLoadDialog = builder.create();
		mDownLoadDialog.show();
		
		if(type==1)
			downloadApk();
		else if(type==2){
			if(mdownloadlist.size()==0){
				mDownLoadDialog.dismiss();
				mHandler.sendEmptyMessage(DOWNLOAD_PACK_FINISH);
			}else
				DownloadUpdatePack();
		}
	}
	
	/**
	 * Uses the same progress layout; setReleasePercent advances the bar and ReleaseResSuccess
	 * closes the dialog.
	 */
	private void showReleaseApkDialog()
	{
		AlertDialog.Builder builder = new Builder(mContext);
		builder.setTitle(R.string.release_apk_title);
		
		final LayoutInflater inflater=LayoutInflater.from(mContext);
		View v=inflater.inflate(R.layout.softupdate_progress, null);
		mProgress=(ProgressBar)v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setCancelable(false);
		
		mDownLoadDialog = builder.create();
		mDownLoadDialog.show();
		releaseApk();
	}
	/**
	 * Downloads every queued entry, verifies the byte total, merges Resources_tmp into Resources
	 * and reports success or failure to mHandler.
	 */
	private class downloadPackThread extends Thread{
        @Override
        public void run() {
            // External storage must be mounted because zip packs are stored there; if it is not,
            // the dialog is closed and no result message is sent.
            if (Environment.getExternalStorageState().equals(//判断是否有外部存储设备sdcard
                    Environment.MEDIA_MOUNTED)) {   
                try {
                	if(m_dt==DownloadType.DT_FTP)
                	{
			            if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
			            {
			            	return;
			            }
                	}
                	
                    File fileDir=Environment.getExternalStorageDirectory();                   
                    File updateDir=new File(fileDir+"/update");
                	if(!updateDir.exists()&&!updateDir.isDirectory())
                	{
                		updateDir.mkdirs();
                	}
                	int packsize = mdownloadlist.size();
                	
                	packpro=0;
                	// The queue is not empty when this thread starts from DownloadUpdatePack; with
                	// 4 entries each adds 25 percent.
                	perpackpro = 100.0f / packsize;
                	long allDownloadSize = 0;
			        // The walk runs from last to first, and i is the index SaveInfoToLoadedLog
			        // looks up in mdownloadlist.
			        for(int i=packsize-1;i>=0;i--)
			        {
			        	CUpdatePackInfo upi=mdownloadlist.get(i);
			        	// Entries without ".zip" in their path are single files saved under
			        	// Resources_tmp at the same relative path.
			        	if(upi.m_updateFilePath.indexOf(".zip")==-1)
			        	{
			        		String lp = "/Resources_tmp"+upi.m_updateFilePath;
			        		// Paths that resolve outside Resources_tmp are skipped, and their
			        		// bytes are never added, so the total check below then fails.
			        		if(!isInsideDir(new File(mAbsolutePath+"/Resources_tmp"), new File(mAbsolutePath+lp)))
			        		{
			        			Log.d("error", "[dmx] invalid update file path:" + upi.m_updateFilePath);
			        			continue;
			        		}
			        		createDirByPath(lp);
			        		if(m_dt==DownloadType.DT_FTP){
			        			myFtp.download("/Trunk/Resources"+upi.m_updateFilePath, mAbsolutePath+lp);
		                	}
		                	else if(m_dt==DownloadType.DT_HTTP)
		                	{
		                		// Tiny entries come from the tiny base URL and all others from the
		                		// main one.
		                		if(upi.m_IsTinyRes)
		                			myHttp.download(TinyHttpURL+"Resources"+upi.m_updateFilePath, mAbsolutePath+lp);
		                		else
		                			myHttp.download(HttpURL+"Resources"+upi.m_updateFilePath, mAbsolutePath+lp);
		                	}
			        		
			        		File file = new File(mAbsolutePath+lp);
			        		allDownloadSize += file.length();
			        		// A size mismatch is only logged here, but SaveInfoToLoadedLog also
			        		// checks the size, so such a file is not recorded and the total check
			        		// fails.
			        		if (file.length() != upi.m_size)
			        			Log.d("error", "[dmx] this file size is error:" + upi.m_updateFilePath);
			        		SaveInfoToLoadedLog(i);
			        	}
			        	else
			        	{
			        		// Zip packs are saved as <version>.zip under external storage,
			        		// unzipped straight into the update directory, then removed.
			        		String savePath=fileDir+"/update/"+upi.m_version+".zip";
			        		if(!isInsideDir(updateDir, new File(savePath)))
			        		{
			        			Log.d("error", "[dmx] invalid update pack version:" + upi.m_version);
			        			continue;
			        		}

				        	if(m_dt==DownloadType.DT_FTP){
			                	myFtp.download("/Trunk/Resources"+upi.m_updateFilePath, savePath);
			                	
			                }else if(m_dt==DownloadType.DT_HTTP){
			                    myHttp.download(HttpURL+"Resources"+upi.m_updateFilePath, savePath);
			                }
				        	
				        	allDownloadSize += new File(savePath).length();
				        	CZip.unZipFile(savePath, mAbsolutePath+"/");
			        		File zipFile=new File(savePath);
			                if(zipFile.exists())
			                	zipFile.delete(); 
			        	}
			        	
			        	// The per-file progress is reset before this pack's share is added, so the
			        	// next DOWNLOAD message shows packpro alone.
			        	if(m_dt==DownloadType.DT_FTP)
			        		myFtp.progress=0;
			        	if(m_dt==DownloadType.DT_HTTP)
			        		myHttp.progress=0;
			        	packpro+=perpackpro;
			        	mHandler.sendEmptyMessage(DOWNLOAD);
			        }
			        if(m_dt==DownloadType.DT_FTP)
			        	myFtp.disconnect();
	               // Success needs the written bytes to equal the listed sizes exactly; for
	               // entries of 100, 200 and 300 bytes, the total must be 600.
	               if (allDownloadSize == GetUpdateZipListSize()){

		                String tmpFolderPath = mAbsolutePath + "/Resources_tmp";
		                String ResFolderPath = mAbsolutePath + "/Resources";
		                // Files from the temporary tree overwrite same-named files in Resources;
		                // the tree and the completion log are then deleted because every file is
		                // now in place.
		                copyFolder(tmpFolderPath, ResFolderPath);
		               
		                File tmpFolder = new File(tmpFolderPath);
		                deleteFileOrFolder(tmpFolder);
		                
		                String lastVersionListPath = mAbsolutePath + VERSIONLIST_LAST;
		                File lastversionlist = new File(lastVersionListPath);
		                if (lastversionlist != null)
		               		lastversionlist.delete();
		               
		               	mHandler.sendEmptyMessage(DOWNLOAD_PACK_FINISH);
			        }else{	        	  
		                mHandler.sendEmptyMessage(DOWNLOAD_FILES_FAILED);
			        }
                }catch(IOException e){
                    Log.d("Msg", "Io Exception:"+e.getMessage());
                }
            }
            mDownLoadDialog.dismiss();
        }
    }
	
	/**
	 * Downloads the apk to a fixed name under external storage; DOWNLOAD_FINISH is sent without
	 * checking the download result, and installApk returns quietly if the file is absent.
	 */
	private class downloadApkThread extends Thread{
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {   
                try {
	                packpro=0;
	                
	                File fileDir=Environment.getExternalStorageDirectory();
                   
                    File updateDir=new File(fileDir+"/update");
                	if(!updateDir.exists()&&!updateDir.isDirectory())
                	{
                		updateDir.mkdirs();
                	}
                    
                    mSavePath=fileDir+"/update/"+"DMX_new.apk";

                    // One download makes up the whole run, so its own percentage drives the bar
                    // directly.
                    perpackpro=100;
                    if(m_dt==DownloadType.DT_FTP)
                    {
	                	if(!myFtp.connect(ftpaddress, ftpport, ftpusername,ftppassword))
	                    	return;
                        
	                	myFtp.download(m_ci.m_lastAPKPath,
	                            fileDir+"/update/"+"DMX_new.apk");
	                    myFtp.disconnect();
                    }
                    else if(m_dt==DownloadType.DT_HTTP)
                    {
                        myHttp.download(m_ci.m_httpAPKURL,
                        		fileDir+"/update/"+"DMX_new.apk");
                        
                    }
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_setrelease_status", false);
                }catch(IOException e){
                    Log.d("Msg","io exception:"+e.getMessage());

                }
            }
            mDownLoadDialog.dismiss();
        }
    }
	
	private void releaseApk()
	{
        releaseApkThread releaseapk=new releaseApkThread();
        releaseapk.start();
	}
	private void downloadApk(){
        downloadApkThread downloadapk=new downloadApkThread();
        downloadapk.start();
    }
	public void installApk(String apkPath)
	{
		File apkfile = new File(apkPath);
    	if (!apkfile.exists()) 
    	{
    		return;
    	}

    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
    	mContext.startActivity(i);
	}
	/**
	 * No active network, or one reported unavailable, maps to NT_NO; types other than wifi and
	 * mobile map to NT_OTHER.
	 */
	private NetType GetCurNetType()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo activeNetInfo=connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable()){
            if(activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI){
            	return NetType.NT_WIFI;
            }else if(activeNetInfo.getType()==ConnectivityManager.TYPE_MOBILE){
			    	return NetType.NT_MOBILE;
            }else {
            	return NetType.NT_OTHER;
            }
        }else
        {
        	return NetType.NT_NO;
        }
	}
	
	/**
	 * Copies recursively with a 5 KB buffer and overwrites files of the same name; the destination
	 * is created with mkdir, so its parent must exist. Returns false only when the source is
	 * missing.
	 */
	private boolean copyFolder(String fileRes,String fileDes){
		
		File in=new File(fileRes);		
		File out=new File(fileDes);
		
		if(!in.exists()){
			return false;
		}else{
			if(!out.exists()){
				out.mkdir();
			}
		}
		File file[]=in.listFiles();

		FileInputStream fis=null;
		FileOutputStream fos=null;
		for(int i=0;i<file.length;i++){
			if(file[i].isFile()){
					try {
						fis = new FileInputStream(file[i]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try{
						File f=new File(fileDes+"/"+file[i].getName());
						fos= new FileOutputStream(f);
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}
					
					byte[] b=new byte[1024*5];
					int c;
					try {
						while((c=fis.read(b))!=-1){
							fos.write(b, 0, c);
						}
						fis.close();
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		     }else{
     				copyFolder(fileRes+"/"+file[i].getName(),fileDes+"/"+file[i].getName());
     		 }
		}
		return true;
	}
	
	/**
	 * Returns without copying when the source is not a readable file or the destination's parent
	 * directory is missing.
	 */
	private void copyFile(File from,File to,boolean rewrite){

		if(!from.exists()||!from.isFile()||!from.canRead())
			return;
		if(!to.getParentFile().exists())
			return;
		if(to.exists()&&rewrite){
			to.delete();
		}
		try{
        FileInputStream fosfrom=new FileInputStream(from);
        FileOutputStream fosto= new FileOutputStream(to);
        byte bt[]=new byte[1024];
        int c;
        while((c=fosfrom.read(bt))>0){
        	fosto.write(bt,0,c);
            }
        fosfrom.close();
        fosto.close();    
        }catch(Exception e){
        	Log.e("readfile", e.getMessage());
            }

		}
	
	/**
	 * Same depth-first deletion as deleteRecursion, as an instance method.
	 */
	public void deleteFileOrFolder(File file)
	{
		if(file.isFile())
		{
			file.delete();
		}else if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			if(childFiles == null || childFiles.length == 0){
				file.delete();
				return;
			}
			for(int i = 0; i<childFiles.length;i++){
				deleteFileOrFolder(childFiles[i]);
			}
			file.delete();
		}
	}
	
	/**
	 * Canonical paths resolve ".." and links before the prefix test, and the added separator keeps
	 * the base itself and siblings such as "Resources_tmp2" from matching: base/x/../a resolves
	 * outside and returns false.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	
	/**
	 * The path is relative to mAbsolutePath and starts with "/"; everything before the last "/" is
	 * created, so "/Resources/publicscript/serverinfo.lua" creates Resources/publicscript. A path
	 * without "/" makes substring throw.
	 */
	private void createDirByPath(String path){		
		
		int pos=path.lastIndexOf("/");		
		String dirPath=path.substring(0,pos);		
		File file=new File(mAbsolutePath+dirPath);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * The dialog created by showReleaseApkDialog must exist, since it is dismissed here before the
	 * script is notified.
	 */
	public void ReleaseResSuccess(){
		mDownLoadDialog.dismiss();
        mHandler.sendEmptyMessage(RELEASE_APK_FINISH);
	}

	/**
	 * Indices outside the queue and files whose size does not match are ignored; a verified file
	 * is appended to the log and to the in-memory list. Paths containing spaces would not parse
	 * back as three fields.
	 */
	public void SaveInfoToLoadedLog(int idx){
		if((idx >= 0) && (idx < mdownloadlist.size())){
			CUpdatePackInfo upi=mdownloadlist.get(idx);
			
			if((upi != null) && IsFileDownloadSuc(upi)){
				
				String saveString= upi.m_updateFilePath + " " + upi.m_version + " " + upi.m_size + "\n";				
				WriteContextToFile(mAbsolutePath+VERSIONLIST_LAST,saveString);
				mlastdownloadlist.add(upi);
			}
		}
	}
    
    /**
     * Checks the size of the Resources_tmp copy; File.length gives 0 for a missing file, so a
     * missing file passes only when the expected size is 0.
     */
    public boolean IsFileDownloadSuc(CUpdatePackInfo upi){
		boolean result=false;
		if(upi!=null){
			String upifilepath = mAbsolutePath + "/Resources_tmp"+upi.m_updateFilePath;
			File upifile = new File(upifilepath);
			long upifilesize = upifile.length();
			if(upi.m_size==upifilesize)
				result=true;
		}
		return result;
    }
    
    /**
     * Lines that do not split into exactly three space-separated fields are skipped; an
     * IOException stops reading and keeps the entries loaded so far.
     */
    public void InitLoadedFileList(){	
         try{
             File lastversionlistfile=new File(mAbsolutePath+VERSIONLIST_LAST);
             BufferedReader bufRead=new BufferedReader(new InputStreamReader(new FileInputStream(lastversionlistfile)));
             String str;
             while((str=bufRead.readLine())!=null){
                 String[] versionStrAry =  str.split(" ");
     			if(versionStrAry.length==3){
     				CUpdatePackInfo upi=new CUpdatePackInfo();
     				upi.m_updateFilePath=versionStrAry[0];
    				upi.m_version=versionStrAry[1];
    				upi.m_size=Long.valueOf(versionStrAry[2]);
    				mlastdownloadlist.add(upi);
     			}
             }	
         }catch (IOException e) {
         }
    }
    /**
     * Only the first entry with the same path counts. With a matching version the file size is
     * rechecked; with a different version the stale entry is removed and false is returned, so the
     * file is downloaded again.
     */
    public boolean IsDownloaded(CUpdatePackInfo upi){
        boolean result=false;
        for(int i=0;i<mlastdownloadlist.size();i++){
        	CUpdatePackInfo t=mlastdownloadlist.get(i);
        	if(t.m_updateFilePath.equals(upi.m_updateFilePath)){
        		if(t.m_version.equals(upi.m_version))
        			result=IsFileDownloadSuc(upi);
        		else{
        			mlastdownloadlist.remove(i);
        		}
        		break;
        	}
        }		
        return result;
    }
    
    /**
     * Opens in append mode, creating the file if needed; errors are printed and otherwise ignored.
     */
    public void WriteContextToFile(String filename,String str){
    	try {
    		File locationFile=new File(filename);
    		FileWriter filewriter = new FileWriter(locationFile,true);	
    		filewriter.write(str);	
    		filewriter.close();
    		
		} catch (IOException e) {
			e.printStackTrace();
		}
    	catch (Exception ex) {
			ex.printStackTrace();
		}
    }
}
