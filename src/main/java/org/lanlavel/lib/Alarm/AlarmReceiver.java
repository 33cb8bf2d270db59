/*
 * Forwards each received alarm broadcast, with its context and intent unchanged, to
 * CLocalNotification.SetNotification; the receiver keeps no state.
 */
package org.lanlavel.lib.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lanlavel.lib.CLocalNotification;

/**
 * 本地通知的闹钟到时后, 发出状态栏通知.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		CLocalNotification.SetNotification(context, intent);
	}
}
