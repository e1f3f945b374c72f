/*
 * Handles three kinds of broadcast: dismissal of a notification, a click action, and any other
 * action, which is treated as a push carrying "message" and "id" extras. Notification ids rotate
 * from 0 to 99 and, together with the last message id, are persisted in AppSetting. A push whose
 * id repeats the previous one is dropped. The target of a click depends on whether MainActivity is
 * the base of a running task.
 */
package com.selmelia.renronex_android;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selmelia.renronex_android.base.AppSetting;
import com.obleno.common.TutorSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {

    private final String TAG = "PushReceiver";
    /**
     * DELETE_ACTION is used as the delete intent built in generateNotification; both actions are
     * matched in onReceive.
     */
    public static final String CLICK_ACTION = "com.ralbevo.vipmobilejr.PUSH_RECEIVER.CLICK_ACTION";
    public static final String DELETE_ACTION = "com.ralbevo.vipmobilejr.PUSH_RECEIVER.DELETE_ACTION";

    private AppSetting appSetting;
    private TutorSetting tutorSetting;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Settings are fetched on every broadcast, and the helper methods read the appSetting
        // field, so onReceive must assign it before they run.
        appSetting = AppSetting.getInstance(context);
        tutorSetting = TutorSetting.getInstance(context);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        switch (intent.getAction()) {
            case DELETE_ACTION:
                int notifyId = appSetting.getNotifyId();
                // Advances the stored id modulo 100, so 99 wraps to 0, and clears the stored
                // content.
                appSetting.setNotifyId((notifyId + 1) % 100);
                appSetting.setNotifyContent(null);
                appSetting.saveData();
                break;
            case CLICK_ACTION:
                int cancelNotifyId = appSetting.getNotifyId();
                mNotificationManager.cancel(cancelNotifyId);
                appSetting.setNotifyId((cancelNotifyId +1) % 100);
                appSetting.setNotifyContent(null);
                appSetting.saveData();

                Intent intent_Page = new Intent();
                // Starting an activity from a receiver context requires FLAG_ACTIVITY_NEW_TASK. If
                // MainActivity is not a running task's base, sign-in is started instead on a
                // cleared task.
                if (isRunning(context, MainActivity.class.getName())) {
                    intent_Page.setClass(context, MainActivity.class);
                    intent_Page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } else {
                    intent_Page.setClass(context, HomeSigninActivity.class);
                    intent_Page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                context.startActivity(intent_Page);
                break;
            default:
                Bundle bundle = intent.getExtras();
                // The push is dropped when the bundle or the message is null, or when its id
                // equals the stored one. For example, with "m7" stored, a second "m7" is ignored.
                // If nothing is stored yet, nothing counts as a duplicate.
                if (bundle != null) {
                    String notifyMsg = bundle.getString("message");
                    Log.i(TAG, "notify msg: " + notifyMsg);
                    String messageId = bundle.getString("id");
                    if ((appSetting.getMessageId() != null && appSetting.getMessageId().equals(messageId))
                            || notifyMsg == null) {
                        break;
                    }
                    // The new message id is persisted by the saveData call at the end of
                    // generateNotification.
                    appSetting.setMessageId(messageId);
                    setNotification(context, notifyMsg);
                }
                break;
        }
    }

    private void setNotification(Context context, String notifyMsg) {
        generateNotification(context, notifyMsg);
    }

    private void generateNotification(Context context, String notifyMsg) {
        //click goto specific side
        Intent clickIntent = new Intent();
        // The IS_NOTIFY extra is set only when the click will reach the running MainActivity.
        if (isRunning(context, MainActivity.class.getName())) {
            clickIntent.setClass(context, MainActivity.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            clickIntent.putExtra("IS_NOTIFY", true);
        } else {
            clickIntent.setClass(context, HomeSigninActivity.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Intent deleteIntent = new Intent(context, PushReceiver.class);
        deleteIntent.setAction(DELETE_ACTION);

        // Request code 0 combined with FLAG_UPDATE_CURRENT reuses one PendingIntent, so every
        // outstanding notification carries the most recently built click intent.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context,
                0,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent.getBroadcast(context,
                0,
                deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The current id is used for this notification, then id+1 mod 100 is stored. For example,
        // posting with 42 stores 43. After 100 posts, an id is reused and replaces the older
        // notification with that id.
        int notifyId = appSetting.getNotifyId();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentText(notifyMsg)
                .setDefaults(-1)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(clickPendingIntent)
                .setTicker(notifyMsg)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(context.getString(R.string.appName))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyMsg));

        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With the screen off, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on and
        // a partial lock keeps the CPU awake. Both are released automatically after 10000 ms.
        if (!mPowerManager.isScreenOn()) {
            PowerManager.WakeLock wl = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WAKEUP");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPU_WAKEUP");
            wl_cpu.acquire(10000);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyId, mBuilder.build());
        appSetting.setNotifyId((notifyId +1) % 100);
        appSetting.saveData();
    }

    private ArrayList<String> handleNotifyContent(String notifyMsg) {
        ArrayList<String> listContents = new ArrayList<>();
        // Keeps a comma-joined history, newest first. With "b,a" stored and message "c", it
        // returns [c, b, a] and stores "c,b,a". A message containing commas becomes several
        // entries the next time the history is split.
        if (appSetting.getNotifyContent() == null) {
            listContents.add(notifyMsg);
            appSetting.setNotifyContent(notifyMsg);
            appSetting.saveData();
        } else {
            String[] contents = appSetting.getNotifyContent().split(",");
            listContents = new ArrayList<>(Arrays.asList(contents));
            listContents.add(0, notifyMsg);

            appSetting.setNotifyContent(notifyMsg + "," + appSetting.getNotifyContent());
            appSetting.saveData();
        }

        return listContents;
    }

    public boolean isRunning(Context ctx, String className) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares only each task's base activity, ignoring case, so an activity running above
        // another task's base is not detected.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            Log.i(TAG, "Task name: " + runningTaskInfo.baseActivity.getClassName() + "; className: " + className);
            if (className.equalsIgnoreCase(runningTaskInfo.baseActivity.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
