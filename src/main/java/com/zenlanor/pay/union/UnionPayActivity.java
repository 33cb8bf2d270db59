/*
 * Runs one card-plugin payment as a transparent, non-dismissable screen and returns its outcome to
 * the caller through setResult. Work alternates between two threads via the base class's messages:
 * onCreate schedules the order request on the background thread, its response is handled on the UI
 * thread, which starts the plugin activity. The plugin replies with a broadcast to a per-instance
 * action, and handlePayResult then starts a balance query on the background thread. Every path
 * ends in finishWithResult, which reads outOrderId, a value set on the background thread when the
 * order is sent.
 */
package com.zenlanor.pay.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.event.EventDispatcher;
import com.zenlanor.sdk.event.UnionPayCancelEvent;
import com.zenlanor.sdk.event.UnionPayFailEvent;
import com.zenlanor.sdk.protocol.QueryCoinTask;
import com.zenlanor.sdk.protocol.UnionPayOrderTask;
import com.zenlanor.sdk.record.PayRecordManager;
import com.zenlanor.sdk.util.DeviceUtil;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayActivity extends BaseSDKWorkerFragmentActivity {
    
    /**
     * What-codes handled by handleUiMessage; the background codes below use different values, and
     * each switch only acts on its own set.
     */
    private final int msgShowProgress = 32;
    private final int msgPayResponse = 33;
    private final int msgQueryResponse = 34;
    
    private Activity activity;
    
    private final int msgRequestPay = 16;
    private final int msgQueryAccount = 17;
    /**
     * Value 1 takes the order details from SdkCore's PayInfo; any other value gets a fresh random
     * order id.
     */
    private int payTarget;
    private int inputMoney;
    /**
     * Stays null if onCreate exits early, so the result intent then carries a null order id.
     */
    private String outOrderId;
    
    private BroadcastReceiver payEndReceiver;
    
    private String payEndAction;
    
    private ProgressDialog progressDialog;
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // -1 is the default for a missing extra and doubles as the invalid marker checked below.
        payTarget = getIntent().getIntExtra("key_pay_target", -1);
        inputMoney = getIntent().getIntExtra("key_input_money", -1);
        if(payTarget == -1 || inputMoney == -1){
            // This exits before the receiver and dialog exist, which is why onDestroy null-checks
            // both.
            finishWithResult(2, "payTarget or money is wrong.", -1);
            return ;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside needs API level 11, so older devices skip it.
        if(DeviceUtil.getSdkVersion() >= 11){
        	setFinishOnTouchOutside(false);	
        }
        // The random suffix makes the action unique to this instance, so a broadcast meant for
        // another payment screen is ignored by the check in onReceive.
        payEndAction = "com.zenlanor.pay.pay_end." + UUID.randomUUID().toString();
        payEndReceiver=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if(payEndAction.equals(action)){
                    Bundle extras = intent.getExtras();
                    String upPayRsp = extras.getString("upPay.Rsp");
                    handlePayResult(upPayRsp);
                }
            }
        };
        IntentFilter iFilter=new IntentFilter();
        iFilter.addAction(payEndAction);
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered here and unregistered only in onDestroy, so it stays live while the plugin
        // activity is on top.
        registerReceiver(payEndReceiver, iFilter);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The request waits 200 ms before running on the background thread.
        sendEmptyBackgroundMessageDelayed(msgRequestPay, 200);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Skipped after the early exit in onCreate, which returns before registering.
        if(payEndReceiver != null){
            unregisterReceiver(payEndReceiver);
            payEndReceiver = null;
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Messages can arrive after finish() has been called; on API 17+ isDestroyed is also
        // checked, since it does not exist earlier.
        if(isFinishing() || (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()))return ;
        switch (msg.what) {
        case msgShowProgress:
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            break;
        case msgPayResponse:
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A null response from the order task ends up here as a failure (result 2).
            if(msg.obj == null || !(msg.obj instanceof UnionPayOrderTask.Response)){
                finishWithResult(2, "支付请求失败", -1);
                return ;
            }
            UnionPayOrderTask.Response respPayRct = (UnionPayOrderTask.Response) msg.obj;
            if(respPayRct.isSuccess()){
                String upPayReqString=respPayRct.getPayRequest();
                // The plugin gets the order request and this instance's broadcast action; it
                // reports back by broadcasting that action with an "upPay.Rsp" extra, which
                // onReceive passes to handlePayResult.
                Intent mIntent = new Intent(activity, PayecoPluginLoadingActivity.class);
                mIntent.putExtra("upPay.Req", upPayReqString);
                mIntent.putExtra("Broadcast", payEndAction);
                mIntent.putExtra("Environment", "01");
                startActivity(mIntent); 
            }else{
                finishWithResult(2, "支付请求失败", -1);
            }
            break;
        case msgQueryResponse:
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(msg.obj == null || !(msg.obj instanceof QueryCoinTask.Response)){
                // By this point the plugin reported success, so a failed balance lookup still
                // finishes with result 1 but coin count -1.
                finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
                return ;
            }
            QueryCoinTask.Response respRct = (QueryCoinTask.Response) msg.obj;
            if(respRct.isSuccess()){
                int coinNum = respRct.getCoinNum();
                finishWithResult(1, "支付成功", coinNum);
            }else {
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
        if(isFinishing() || (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()))return ;
        switch (msg.what) {
        case msgRequestPay:
        	// The dialog must be shown on the UI thread, so the background handler asks for it via
        	// a message.
        	sendEmptyUiMessage(msgShowProgress);
            String username = AccountManager.getUserName();
            long appId = SdkCore.getAppId();
            int payClient = payTarget;
            // The entered amount is multiplied by 100 before sending, e.g. 6 becomes 600.
            int money = inputMoney*100;
            outOrderId = "";
            int serverId = 0;
            String gameRole = "";
            String ext1 = "";
            String ext2 = "";
            if(payClient == 1) {
            	PayInfo payInfo = SdkCore.getPayInfo();
            	// Without PayInfo the order id stays empty and the other fields keep their
            	// defaults.
            	if(payInfo != null){
            		outOrderId = payInfo.getOrderId();
            		serverId = payInfo.getServerId();
            		gameRole = payInfo.getGameRole();
            		ext1 = payInfo.getExt1();
            		ext2 = payInfo.getExt2();
            	}
            }else {
            	outOrderId = UUID.randomUUID().toString();
            }
            UnionPayOrderTask task = new UnionPayOrderTask();
            // Blocking call on the background thread; the UI thread receives its result through
            // the msgPayResponse message below.
            UnionPayOrderTask.Response response = task.request(username, appId, payClient, money, outOrderId, serverId, gameRole, ext1, ext2);					
            Message message = obtainUiMessage();
            message.what = msgPayResponse;
            message.obj = response;
            message.sendToTarget();
            break;
        case msgQueryAccount:
        	sendEmptyUiMessage(msgShowProgress);
            // get the current account
        	String userName = AccountManager.getUserName();
            // The stored password is sent as the token for the balance query.
            String tokenId = AccountManager.getPassword();
            QueryCoinTask rct=new QueryCoinTask();
	    	QueryCoinTask.Response resp=rct.request(userName, tokenId);
			Message newMsg = obtainUiMessage();
			newMsg.what = msgQueryResponse;
			newMsg.obj=resp;
			newMsg.sendToTarget();
            break;
        default:
            break;
        }
    }
    
    /**
     * Maps the plugin's JSON reply to a result: respCode W101 finishes as cancelled (3), 0000
     * starts the balance query, and any other code finishes as failed (2) with respDesc as the
     * message. If the JSON cannot be parsed, only the stack trace is printed and the activity
     * stays open.
     */
    private void handlePayResult(String upPayRsp){
        try{
            JSONObject resultObj=new JSONObject(upPayRsp);
            String respCode="";
            String respDesc="";
            String status="";
            if(resultObj.has("respCode")){
            	respCode=resultObj.getString("respCode");
            }
            if(resultObj.has("respDesc")){
            	respDesc=resultObj.getString("respDesc");
            }
            if(resultObj.has("OrderId")){
            	resultObj.getString("OrderId");
            }
            if(resultObj.has("Amount")){
            	resultObj.getString("Amount");
            }
            if(resultObj.has("PayTime")){
            	resultObj.getString("PayTime");
            }
            if(resultObj.has("Status")){
            	status=resultObj.getString("Status");
            }
            if("W101".equals(respCode)){
                finishWithResult(3, "已取消支付", -1);
            }else if("0000".equals(respCode)){
            	if("01".equals(status)){
            	}
            	if("02".equals(status)){
            	}
            	if("03".equals(status)){
            	}
            	if("04".equals(status)){
            	}
            	if("05".equals(status)){
            	}
            	if("06".equals(status)){
            	}
            	if("07".equals(status)){
            	}
            	if("08".equals(status)){
            	}
            	if("09".equals(status)){
            	}
            	if("10".equals(status)){
            	}
            	if("11".equals(status)){
            	}
            	if("12".equals(status)){
            	}
            	// Querying before finishing lets the success result carry the current coin count.
            	sendEmptyBackgroundMessage(msgQueryAccount);
            }else {
            	finishWithResult(2, respDesc, -1);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Result 1 marks outOrderId as paid, 2 posts a fail event and 3 a cancel event. The intent
     * always goes back with RESULT_OK; the real outcome is in "pay_result", alongside the order
     * id, target, entered amount and coin count (-1 when unknown).
     */
    private void finishWithResult(int result, String msg, int coinNum) {
        if(result == 1) PayRecordManager.getInstance().markPaid(outOrderId);
        if (result == 2) {
        	EventDispatcher.post(new UnionPayFailEvent());
        }else if(result == 3){
        	EventDispatcher.post(new UnionPayCancelEvent());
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
