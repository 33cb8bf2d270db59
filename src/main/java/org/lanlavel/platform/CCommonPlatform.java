package org.lanlavel.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.R;
import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.pay.weixin.WeixinPayActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;

import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.ShareTools;

/**
 * The platform SDK (V_KongYouApi_DSJQ): login, pay and exit all go through the com.zenlanor SDK.
 * Results go to the game script through message 26, in the same bundle shapes as ShareTools.
 */
public class CCommonPlatform {

	public final static int PAY_REQUEST_CODE = 1024;	//支付界面的请求码
	public final static String QQ_NAME = "QQ";			//分享平台名

	private static CCommonPlatform mShared = null;

	/**
	 * Read by UpdateManager for the 91 channel only; this channel never sets it.
	 */
	public boolean mCheckedSDKUpdate = false;

	private Context mContext;
	private AppActivity mActivity;
	private String mPaySucCallBackName;
	private String mPayFailedCallBackName;

	public static CCommonPlatform GetShared()
	{
		if(mShared == null)
		{
			mShared = new CCommonPlatform();
		}
		return mShared;
	}

	/**
	 * handler is not kept. Login, Pay and the exit dialog use mContext and mActivity, so PreInit
	 * must come first.
	 */
	public void PreInit(Context context, Handler handler, AppActivity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	/**
	 * An empty or unparseable appid gives 0.
	 */
	public void Init()
	{
		long appId = 0;
		try
		{
			// A null appid also lands in the catch, since parseLong throws NumberFormatException
			// for null.
			appId = Long.parseLong(CGameConfig.appid);
		}
		catch(NumberFormatException e)
		{
			Log.d("dmx", "[CCommonPlatform] bad appid: " + CGameConfig.appid);
		}
		SdkCore.setAppId(appId);
	}

	/**
	 * 0 login, 1 pay (bundle from the engine; null does nothing), 1002 exit confirmation.
	 * 2, 1000 (resume), 1001 (pause) and 1003 (stop) need nothing from this SDK.
	 */
	public void CallPlatformFun(int funType, Bundle bd)
	{
		switch(funType)
		{
		case 0:
			Login();
			break;
		case 1:
			if(bd != null)
			{
				Pay(bd);
			}
			break;
		case 1002:
			ShowExitDialog();
			break;
		}
	}

	private void Login()
	{
		AccountManager.login(mContext);
		// The name is read right after login returns, so login must have set it by then. It fills
		// three of the four slots.
		String userName = AccountManager.getUserName();
		DMXJniHelper.LoginCommon_OnGL(userName, userName, AccountManager.getPassword(), userName);
	}

	/**
	 * payWay 1 UnionPay, 2 WeChat; any other value does nothing.
	 */
	private void Pay(Bundle bd)
	{
		int payWay = bd.getInt("payWay");
		Class<?> payClass;
		if(payWay == 1)
		{
			payClass = UnionPayActivity.class;
		}
		else if(payWay == 2)
		{
			payClass = WeixinPayActivity.class;
		}
		else
		{
			Log.d("dmx", "[CCommonPlatform] unknown payWay " + payWay);
			return;
		}
		// Callback names are kept per pay. A second pay before the first result replaces them, and
		// the first result then goes to the new names.
		mPaySucCallBackName = bd.getString("sucCallBackName");
		mPayFailedCallBackName = bd.getString("FailedCallBackName");
		// Missing string keys give null and missing ints give 0, and PayInfo accepts both.
		SdkCore.setPayInfo(new PayInfo(bd.getString("orderId"), bd.getInt("serverId"),
				bd.getString("gameRole"), bd.getString("ext1"), bd.getString("ext2")));

		Intent intent = new Intent(mActivity, payClass);
		// The pay screens check these two extras. If either is missing, the screen finishes at
		// once with pay_result 2.
		intent.putExtra("key_pay_target", 1);
		intent.putExtra("key_input_money", bd.getInt("money"));
		// ActivityResult acts only on this request code.
		mActivity.startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	/**
	 * pay_result 1 is paid: FunType 1 to the success callback; anything else is FunType 3 to the
	 * failure callback with par1 set to the screen's pay_msg.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for any other request code are ignored here.
		if(requestCode != PAY_REQUEST_CODE)
			return;

		Bundle bd = new Bundle();
		// A screen left with the back key before it answered gives no data: not paid.
		if(data != null && data.getIntExtra("pay_result", 0) == 1)
		{
			bd.putString("FunName", mPaySucCallBackName);
			bd.putInt("FunType", DMXJniHelper.CF_S_V);
		}
		else
		{
			bd.putString("FunName", mPayFailedCallBackName);
			bd.putInt("FunType", DMXJniHelper.CF_SS_V);
			// getStringExtra gives null if the screen set no pay_msg, and the value is put as it
			// is.
			bd.putString("par1", data == null ? "" : data.getStringExtra("pay_msg"));
		}
		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, bd);
	}

	/**
	 * OK exits the same way as message 25; cancel only closes the dialog.
	 */
	private void ShowExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(R.string.soft_common_exit_msg);
		builder.setTitle(R.string.soft_common_title);
		builder.setPositiveButton(R.string.soft_common_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BaseFun.SendMsgToMainHandler(BaseFun.EXIT_GAME);
					}
				});
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void Destroy()
	{
		AccountManager.logout();
	}

	/**
	 * Shares through the one-key share like the other platforms, with the same callbacks.
	 */
	public void Share_To_QQ(String text, String imagePath, String sucCallBackName, String failedCallBackName)
	{
		ShareTools.GetShared().Share_To_Platform(QQ_NAME, text, imagePath, sucCallBackName, failedCallBackName);
	}
}
