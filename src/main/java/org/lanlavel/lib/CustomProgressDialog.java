package org.lanlavel.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrivik.xxhscz.kyApiDSJQ.R;

public class CustomProgressDialog extends ProgressDialog {
    /**
     * Static, so the handler passed to the last constructed dialog is shared by all instances and
     * by show.
     */
    private static Handler mHandler = null;
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
    public CustomProgressDialog(Context context, Handler h) {
        super(context);
        mHandler = h;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a handler set, the back key is consumed here instead of dismissing the dialog;
        // without one, the dialog handles it as a plain ProgressDialog.
        boolean bDone = false;
        if (keyCode == KeyEvent.KEYCODE_BACK &&
           event.getRepeatCount() == 0 && mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            // Message code 16 is sent to the handler once per press; repeats are ignored.
            msg.what = BaseFun.OPEN_EXIT_DLG;
            msg.sendToTarget(); 
            Log.d("dmx", "[CustomProgressDialog] onKeyDown");
            bDone = true;
        } else {
            bDone = super.onKeyDown(keyCode,event);
        }
        return bDone;
    }
    
//Uses the custom xml layout for the loading dialog.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }
    public void SetText(String titleStr) {
        // Only valid after onCreate has set the layout, otherwise the view lookup returns null.
        TextView titleTex =(TextView) findViewById(R.id.pro_bar_title);
        titleTex.setText(titleStr.toCharArray(), 0, titleStr.length());
    }

//Creates and shows a dialog bound to the last handler set.
    public static CustomProgressDialog show(Context ctx) {
        CustomProgressDialog dialog = new CustomProgressDialog(ctx, mHandler);
        dialog.show();
        return dialog;
    }
}
