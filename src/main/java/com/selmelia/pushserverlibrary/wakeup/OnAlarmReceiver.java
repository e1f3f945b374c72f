/*
 * Every alarm firing hands work to WakeupService through WakefulIntentService, which holds a wake
 * lock until that work finishes.
 */
package com.selmelia.pushserverlibrary.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * This Receiver will wake up WakeupService
 *
 */
public class OnAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        WakefulIntentService.sendWakefulWork(context, WakeupService.class);
    }

}
