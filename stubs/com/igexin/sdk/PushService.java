/*
 * Stand-in for com.igexin.sdk.PushService (Getui push SDK, not served): the service that holds Getui's connection.
 * Started by PushManager.initialize, it gives this installation a client id (made once, then kept) and hands it to
 * the registered GTIntentService. Getui's cloud delivering a transmitted message is an intent to this service with
 * ACTION_TRANSMIT and the message's payload, task id and message id; it is passed on to the GTIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {
    public static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    private static final String KEY_CLIENT_ID = "clientid";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE);
        String target = prefs.getString(PushManager.KEY_INTENT_SERVICE, null);
        if (target == null) {
            return START_STICKY;
        }
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        Intent deliver = new Intent().setClassName(this, target).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        if (intent != null && ACTION_TRANSMIT.equals(intent.getAction())) {
            deliver.setAction(GTIntentService.ACTION_MESSAGE_DATA)
                    .putExtra(GTIntentService.EXTRA_APP_ID, appId())
                    .putExtra(EXTRA_PAYLOAD, intent.getByteArrayExtra(EXTRA_PAYLOAD))
                    .putExtra(EXTRA_TASK_ID, intent.getStringExtra(EXTRA_TASK_ID))
                    .putExtra(EXTRA_MESSAGE_ID, intent.getStringExtra(EXTRA_MESSAGE_ID));
        } else {
            deliver.setAction(GTIntentService.ACTION_CLIENT_ID);
        }
        startService(deliver);
        return START_STICKY;
    }

    private String appId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
