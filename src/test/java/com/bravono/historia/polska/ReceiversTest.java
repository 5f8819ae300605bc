package com.bravono.historia.polska;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	Application context = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(AlarmManager.class));

	static long at(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0, 0);
		return calendar.getTimeInMillis();
	}

	// BootReceiver sets the hour, minutes and seconds; the milliseconds stay those of now.
	long alarmSecond() {
		return alarms.getNextScheduledAlarm().triggerAtTime / 1000 * 1000;
	}

	@Test
	public void startSetsTheAlarmForTheNextRecordDate() {
		SystemClock.setCurrentTimeMillis(at(2026, 2, 12, 12));
		HistoriaPolskaActivityTest.start(null);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(at(2026, 2, 14, 8), alarmSecond());
	}

	@Test
	public void bootAfterTheLastRecordSetsNextYearsFirstAndNoneWithNotifyOff() {
		SystemClock.setCurrentTimeMillis(at(2026, 12, 31, 12));
		HistoriaPolskaActivityTest.settings().putBoolean("notify", false).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.getNextScheduledAlarm());

		HistoriaPolskaActivityTest.settings().putBoolean("notify", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at(2027, 2, 10, 8), alarmSecond());
	}

	@Test
	public void notificationOpensTheFirstRecordOfTheDayInGalleryZero() {
		// the 14th of February has records 1 and 2: the notice tells of the latest
		SystemClock.setCurrentTimeMillis(at(2026, 2, 14, 8));
		new AlarmReceiver().onReceive(context, new Intent());
		Notification notification = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getNotification(1234);
		assertEquals("14 lutego 1831", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("bitwa pod Stoczkiem", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		HistoriaPolskaActivity activity = HistoriaPolskaActivityTest.start(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(new InfoClass().info[0].length / 5, activity.mPager.getAdapter().getCount());
		assertEquals(1, activity.mPager.getCurrentItem());
	}
}
