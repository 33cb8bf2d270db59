/*
 * Schedules local notifications with AlarmManager and shows or cancels them through
 * NotificationManager, keeping the context and activity in static fields. initFun must run before
 * SetNotificationAlarm, CancelNotification or ClearAllNotification, since these read those fields.
 * SetNotificationAlarm puts an "index" and "notifistr" extra on a broadcast to AlarmReceiver, and
 * SetNotification reads the same two extras to build the status-bar notification. The index serves
 * as both the PendingIntent request code and the notification id, which lets CancelNotification
 * remove the alarm and the shown notification together.
 */
package org.lanlavel.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.util.Calendar;

import org.lanlavel.lib.Alarm.AlarmReceiver;

public class CLocalNotification
{

    public static Handler mHandler = null;
    public static Context mcontext = null;
    public static AppActivity mdmx = null;
    public static void initFun(Context context, Handler hl, AppActivity dmx)
    {
        mHandler = hl;
        mcontext = context;
        mdmx = dmx;
    }
    //设置本地通知
    public static void SetNotificationAlarm(int index, String notifyStr, String curTime)
    {
        Log.d("dmx", "SetNotificationAlarm int java");
        //  Generate alarm signal
        //Define Intent
        Intent intent = new Intent(mdmx, AlarmReceiver.class);
        intent.putExtra("index", index);
        intent.putExtra("notifistr", notifyStr);
        // The index is the request code, so each index has its own alarm. FLAG_UPDATE_CURRENT
        // replaces the extras on an existing PendingIntent, and setting an alarm with an equal
        // PendingIntent replaces the earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(mdmx, index, intent,  PendingIntent.FLAG_UPDATE_CURRENT);

        //Define alarm time: either a delay in seconds, or a daily "HH:MM:SS"
        if (curTime.indexOf(":") == -1) {
            // A string without a colon means a one-shot delay in seconds. For example, "3600"
            // fires one hour from now. Text that is not numeric makes Integer.valueOf throw
            // NumberFormatException.
            int ntime = Integer.valueOf(curTime);
            Calendar calendar  = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, ntime);
            AlarmManager am = (AlarmManager)mcontext.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
        else {
            String[] timeStrAry = curTime.split(":");
            // For example, "20:30:00" gives a daily repeating alarm at 20:30:00 local time. Any
            // other number of fields only logs a message.
            if (timeStrAry.length == 3) {
                int hourofday = Integer.valueOf(timeStrAry[0]);
                int minute    =Integer.valueOf(timeStrAry[1]);
                int second    = Integer.valueOf(timeStrAry[2]);
             //trigger the alarm
                 Calendar calendar  = Calendar.getInstance();
                 // The calendar starts at the current time, so only the hour, minute and second
                 // are overwritten. Milliseconds keep their current value.
                 calendar.set(Calendar.HOUR_OF_DAY, hourofday);
                 calendar.set(Calendar.MINUTE, minute);
                 calendar.set(Calendar.SECOND,second);
                 // A time already past today first fires tomorrow.
                 if (!calendar.after(Calendar.getInstance()))
                     calendar.add(Calendar.DAY_OF_MONTH, 1);
                 AlarmManager am = (AlarmManager)mcontext.getSystemService(Context.ALARM_SERVICE);
                 am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
            }
            else
            {
                 Log.d("dmx", "[dmx] Set alarm failed, because the format of time's string is fault.");
            }
        }
    }
    //发送状态栏通知
    public static void SetNotification(Context ctx, Intent intent) {
        Bundle bd = intent.getExtras();
        // The intent must carry extras, because getExtras returns null when there are none.
        String notifyStr = bd.getString("notifistr"); 
        int index = bd.getInt("index");
     
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        Intent notifyIntent = new Intent(ctx, AppActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens AppActivity in a fresh task. Request code 0 is shared by
        // every notification.
        PendingIntent ni = PendingIntent .getActivity(ctx, 0,notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(ni);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setContentText(notifyStr);
        builder.setSmallIcon(R.drawable.icon);
        builder.setAutoCancel(true);
         
        NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Showing a notification with an index already in use replaces that notification.
        nm.notify(index, builder.build());
    }
    public static void CancelNotification(int index) {
        Intent intent = new Intent(mdmx, AlarmReceiver.class);
        // PendingIntent matching ignores extras, so this finds the alarm made for the same index.
        PendingIntent sender = PendingIntent.getBroadcast(mdmx, index, intent,0);
        AlarmManager am = (AlarmManager)mcontext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        NotificationManager nm = (NotificationManager)mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(index);
    }
    
    public static void ClearAllNotification() {
        NotificationManager nm = (NotificationManager)mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes only the shown notifications. Scheduled alarms stay set.
        nm.cancelAll();
    }
}
