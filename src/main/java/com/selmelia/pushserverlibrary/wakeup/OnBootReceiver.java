/*
 * Schedules a repeating wake-up alarm whose every firing is delivered to OnAlarmReceiver.
 */
package com.selmelia.pushserverlibrary.wakeup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 *
 * OnAlarm Scheduler
 *
 */
public class OnBootReceiver extends BroadcastReceiver {
    private final String TAG = OnBootReceiver.class.getSimpleName();

    /**
     * 900000 ms.
     */
    private static final int PERIOD = 15 * 60 * 1000; // 15min

    @Override
    public void onReceive(Context context, Intent intent) {
        // We'll set repeat Alarm for 15 minutes
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, OnAlarmReceiver.class);
        // Request code 0 and no flags yield the same PendingIntent on each call, so AlarmManager
        // replaces the earlier alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, 0);

        // The first firing comes one minute after this broadcast, then one every PERIOD, and it
        // can wake the device.
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60000, PERIOD, alarmIntent);
    }
}
