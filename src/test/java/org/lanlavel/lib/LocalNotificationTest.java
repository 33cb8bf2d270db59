// Covers the local notification jobs: CLocalNotification's alarms (delay and daily), the notification they show, cancel, clear on pause.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;
import com.lorrivik.xxhscz.kyApiDSJQ.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	/**
	 * The controller is kept so the test can drive the activity's pause.
	 */
	private ActivityController<AppActivity> game;
	private AppActivity activity;
	private ShadowAlarmManager alarms;
	private NotificationManager nm;

	@Before
	public void setUp() {
		// Built through a controller rather than GameHost.start so that pause can be called later.
		game = Robolectric.buildActivity(AppActivity.class).setup();
		GameHost.idle();
		activity = game.get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the scheduled alarm whose PendingIntent holds the "index" extra equal to index, or
	 * null if there is none.
	 */
	private ScheduledAlarm alarmOf(int index) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("index", -1) == index)
				return a;
		return null;
	}

	private void fire(int index) {
		// Idling after firing runs the work that posts the notification.
		alarms.fireAlarm(alarmOf(index));
		GameHost.idle();
	}

	@Test
	public void delayAlarmShowsNotificationThatOpensTheGame() throws Exception {
		// The trigger time comes from the current time, so it is bracketed: a delay of "5" means 5
		// seconds, so the trigger lies between before + 5000 and after + 5000 ms.
		long before = System.currentTimeMillis();
		CLocalNotification.SetNotificationAlarm(7, "Energy is full", "5");
		long after = System.currentTimeMillis();
		ScheduledAlarm alarm = alarmOf(7);
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= after + 5000);

		fire(7);
		// The notification is posted under the same id as the alarm index.
		Notification n = shadowOf(nm).getNotification(7);
		assertNotNull(n);
		assertEquals(activity.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy is full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());

		// Sending the content intent starts AppActivity.
		n.contentIntent.send();
		GameHost.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void dailyTimeRepeatsFromItsNextTimeAndWrongTimeSchedulesNothing() {
		// a time a minute ago first fires tomorrow, one a minute ahead today
		for (int minutes : new int[] { -1, 1 }) {
			Calendar now = Calendar.getInstance();
			Calendar daily = (Calendar) now.clone();
			daily.add(Calendar.MINUTE, minutes);
			CLocalNotification.SetNotificationAlarm(2, "Daily gift", String.format("%02d:%02d:%02d",
					daily.get(Calendar.HOUR_OF_DAY), daily.get(Calendar.MINUTE), daily.get(Calendar.SECOND)));
			ScheduledAlarm alarm = alarmOf(2);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			if (minutes < 0)
				daily.add(Calendar.DAY_OF_MONTH, 1);
			// Only whole seconds are compared, since the format drops milliseconds.
			assertEquals(daily.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		}

		// "08:30" has no seconds and schedules nothing. Alarm 2 was set twice but only one alarm
		// is left, so rescheduling an index replaces its alarm.
		CLocalNotification.SetNotificationAlarm(3, "Daily gift", "08:30");
		assertNull(alarmOf(3));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void cancelRemovesThatAlarmAndNotification() {
		CLocalNotification.SetNotificationAlarm(5, "five", "5");
		CLocalNotification.SetNotificationAlarm(6, "six", "5");
		fire(5);
		fire(6);
		// Rescheduling after the fires still leaves two alarms and two posted notifications, one
		// of each per index.
		CLocalNotification.SetNotificationAlarm(5, "five again", "5");
		CLocalNotification.SetNotificationAlarm(6, "six again", "5");
		assertEquals(2, shadowOf(nm).size());
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Cancel removes both the alarm and the notification for index 5 and leaves index 6 as it
		// was.
		CLocalNotification.CancelNotification(5);
		assertNull(alarmOf(5));
		assertNull(shadowOf(nm).getNotification(5));
		assertNotNull(alarmOf(6));
		assertNotNull(shadowOf(nm).getNotification(6));
	}

	@Test
	public void pauseClearsAllNotifications() {
		CLocalNotification.SetNotificationAlarm(8, "eight", "5");
		CLocalNotification.SetNotificationAlarm(9, "nine", "5");
		fire(8);
		fire(9);
		assertEquals(2, shadowOf(nm).size());
		// Pausing the activity removes every posted notification.
		game.pause();
		assertEquals(0, shadowOf(nm).size());
	}
}
