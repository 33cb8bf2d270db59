package com.zenlanor.sdk.event;

import android.util.Log;

/**
 * Pay screens post their fail/cancel events here; nothing listens for them, so they are logged.
 */
public class EventDispatcher {

    public static void post(Object event) {
        // A null event throws NullPointerException at getClass.
        Log.d("EventDispatcher", "post " + event.getClass().getSimpleName());
    }
}
