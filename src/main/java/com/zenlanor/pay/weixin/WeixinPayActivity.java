/*
 * Runs one H5 wallet payment through an external pay plugin and returns the outcome in a result
 * intent. onCreate checks the extras and schedules the order request on the background thread. The
 * UI thread turns the order response into a plugin request, and the plugin's answer comes back
 * through onActivityResult. On success a balance query runs on the background thread, and its
 * reply on the UI thread leads to finishWithResult. outOrderId is written on the background thread
 * and read when finishing.
 */
package com.zenlanor.pay.weixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.event.EventDispatcher;
import com.zenlanor.sdk.event.WeixinPayCancelEvent;
import com.zenlanor.sdk.protocol.QueryCoinTask;
import com.zenlanor.sdk.protocol.WeixinPayOrderTask;
import com.zenlanor.sdk.util.DeviceUtil;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.UUID;

import org.json.JSONObject;

public class WeixinPayActivity extends BaseSDKWorkerFragmentActivity {

	private final int msgShowProgress = 32;
    private final int msgPayResponse = 33;
    private final int msgQueryResponse = 34;

    private Activity activity;

    private final int msgRequestPay = 16;
    private final int msgQueryAccount = 17;
    private int payTarget;
    private int inputMoney;
    private String outOrderId;

    private ProgressDialog progressDialog;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        payTarget = getIntent().getIntExtra("key_pay_target", -1);
        inputMoney = getIntent().getIntExtra("key_input_money", -1);
        // The extras default to -1 when missing, and that ends the screen as a failure (result 2)
        // before the dialog is created.
        if (payTarget == -1 || inputMoney == -1) {
            finishWithResult(2, "payTarget or money is wrong.", -1);
            return;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if(DeviceUtil.getSdkVersion() >= 11){
        	setFinishOnTouchOutside(false);	
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        sendEmptyBackgroundMessageDelayed(msgRequestPay, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the card flow, no receiver is registered here, so the dialog is the only thing to
        // clean up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
	@Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Guards against messages arriving after finish(); isDestroyed is only called on API 17+,
        // where it exists.
        if (isFinishing() || (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()))
            return;
        switch (msg.what) {
            case msgShowProgress:
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case msgPayResponse:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.obj == null || !(msg.obj instanceof WeixinPayOrderTask.Response)) {
                    finishWithResult(2, "支付请求失败", -1);
                    return;
                }
                WeixinPayOrderTask.Response respPayRct = (WeixinPayOrderTask.Response) msg.obj;
                if (respPayRct.isSuccess()) {
                	// The server-side order id from the response, not outOrderId, is passed as the
                	// plugin's trade number.
                	String orderId = respPayRct.getOrderId();
                    String upPayReqString = respPayRct.getPayParams();
                    try{
                    	// The pay params are a JSON object whose "token_id" is read, falling back
                    	// to an empty string. A parse error or a plugin exception is caught below
                    	// and ends as a failure.
                    	JSONObject json = new JSONObject(upPayReqString);
                    	String tokenId = json.optString("token_id", "");
                    	RequestMsg requestMsg = new RequestMsg();
                    	requestMsg.setTokenId(tokenId);
                    	requestMsg.setOutTradeNo(orderId);
                    	requestMsg.setTradeType(MainApplication.PAY_WX_WAP);
                    	// The plugin then runs on top of this activity, and its outcome arrives in
                    	// onActivityResult.
                    	PayPlugin.unifiedH5Pay(this, requestMsg);
                    }catch(Exception e){
                    	 finishWithResult(2, "支付请求失败", -1);
                    }
                    
                    
                } else {
                    finishWithResult(2, "支付请求失败", -1);
                }
                break;
            case msgQueryResponse:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.obj == null || !(msg.obj instanceof QueryCoinTask.Response)) {
                    // The plugin already reported success here, so a missing query response still
                    // finishes with result 1 and coin count -1.
                    finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
                    return;
                }
                QueryCoinTask.Response respRct = (QueryCoinTask.Response) msg.obj;
                if (respRct.isSuccess()) {
                    int coinNum = respRct.getCoinNum();
                    finishWithResult(1, "支付成功", coinNum);
                } else {
                    finishWithResult(1, "支付成功，但查帐失败(unknow)", -1);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
	@Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (isFinishing() || (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()))
            return;
        switch (msg.what) {
            case msgRequestPay:
            	// The dialog is shown from the UI thread, so the background handler only sends a
            	// message for it.
            	sendEmptyUiMessage(msgShowProgress);
                String username = AccountManager.getUserName();
                long appId = SdkCore.getAppId();
                int payClient = payTarget;
                // The amount is scaled by 100 before the request, e.g. 6 becomes 600.
                int money = inputMoney*100;
                outOrderId = "";
                int serverId = 0;
                String gameRole = "";
                String ext1 = "";
                String ext2 = "";
                // Target 1 copies order id, server, role and extras from PayInfo when present;
                // other targets send a random UUID as the order id.
                if (payClient == 1) {
                	PayInfo payInfo = SdkCore.getPayInfo();
                	if(payInfo != null){
                		outOrderId = payInfo.getOrderId();
                		serverId = payInfo.getServerId();
                		gameRole = payInfo.getGameRole();
                		ext1 = payInfo.getExt1();
                		ext2 = payInfo.getExt2();
                	}
                } else {
                    outOrderId = UUID.randomUUID().toString();
                }
                WeixinPayOrderTask task = new WeixinPayOrderTask();
                // Blocking request on the background thread; the response goes back to the UI
                // thread as msgPayResponse.
                WeixinPayOrderTask.Response response = task
                        .request(username, appId, payClient, money, outOrderId, serverId, gameRole, ext1, ext2);
                Message message = obtainUiMessage();
                message.what = msgPayResponse;
                message.obj = response;
                message.sendToTarget();
                break;
            case msgQueryAccount:
            	sendEmptyUiMessage(msgShowProgress);
                // get the current account
            	String userName = AccountManager.getUserName();
                // The stored password serves as the token for the balance query.
                String tokenId = AccountManager.getPassword();
                QueryCoinTask rct = new QueryCoinTask();
                QueryCoinTask.Response resp = rct.request(userName, tokenId);
                Message newMsg = obtainUiMessage();
                newMsg.what = msgQueryResponse;
                newMsg.obj = resp;
                newMsg.sendToTarget();
                break;
            default:
                break;
        }
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A null intent means the plugin returned nothing; this and any resultCode other than
    	// "success" (case ignored) both finish as failed (result 2).
    	if(data == null) {
    		finishWithResult(2, "未支付", -1);
		}else{
			String respCode = data.getExtras().getString("resultCode");
			if(TextUtils.isEmpty(respCode) ==false && respCode.equalsIgnoreCase("success")){
				sendEmptyBackgroundMessage(msgQueryAccount);
			}else {
				finishWithResult(2, "未支付", -1);
			}
		}
    }

    /**
     * Result 1 marks outOrderId as paid, 2 posts the fail event and 3 the cancel event. It always
     * returns RESULT_OK with the outcome in "pay_result", plus order id, target, amount and coin
     * count.
     */
    private void finishWithResult(int result, String msg, int coinNum) {
        if (result == 1)
        	com.zenlanor.sdk.record.PayRecordManager.getInstance().markPaid(outOrderId);
        if (result == 2) {
        	EventDispatcher.post(new com.zenlanor.sdk.event.WeixinPayFailEvent());
        } else if (result == 3) {
        	EventDispatcher.post(new WeixinPayCancelEvent());
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("pay_msg", msg);
        data.putExtra("pay_outorderid", outOrderId);
        data.putExtra("pay_target", payTarget);
        data.putExtra("pay_money", inputMoney);
        data.putExtra("pay_coin_num", coinNum);
        setResult(RESULT_OK, data);
        finish();
    }

}
