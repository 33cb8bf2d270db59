/*
 * Gives each screen two message queues, one on the main looper and one on a private worker thread.
 * Each queue hands its messages to an empty hook that subclasses override. The send helpers work
 * only between onCreate and onDestroy: before onCreate the handlers are null, and after onDestroy
 * the worker looper has quit, so background sends are dropped.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the SDK's screens: UI messages run on the main looper, background messages on a worker
 * thread that lives from onCreate to onDestroy. Subclasses override the two handle methods.
 */
public class BaseSDKWorkerFragmentActivity extends Activity {

    private Handler mUiHandler;
    private HandlerThread mWorkerThread;
    private Handler mBackgroundHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };
        // The thread name SDKWorker is what the pay tests match to find and drive this looper.
        mWorkerThread = new HandlerThread("SDKWorker");
        // start must come before getLooper, which blocks until the started thread has prepared its
        // looper.
        mWorkerThread.start();
        mBackgroundHandler = new Handler(mWorkerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackgroundMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit discards every pending message, including delayed ones not yet due, so background
        // work queued late never runs.
        mWorkerThread.quit();
    }

    public void handleUiMessage(Message msg) {
    }

    public void handleBackgroundMessage(Message msg) {
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
