/*
 * Relays each push message that arrives through GCM to the host app as a local broadcast. The
 * action name is the PACKAGE meta-data value from the app's manifest plus ".PUSH_RECEIVER", and
 * the message Bundle is passed on as the extras.
 */
package com.selmelia.pushserverlibrary.gcm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.selmelia.pushserverlibrary.utils.SDKLog;

/**
 * 給GCM收推播用的
 *
 */
public class GCMService extends GcmListenerService {
    private final String TAG = GCMService.class.getSimpleName();

    public GCMService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        String packageName = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // PACKAGE is read from the application-level meta-data, so the host app picks the
            // action prefix its own receiver listens on.
            packageName = appInfo.metaData.getString("PACKAGE");
            SDKLog.i(TAG, "Package name:  " + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent pushIntent = new Intent(packageName + ".PUSH_RECEIVER");
        // Restricting the intent to the app's own package means only receivers inside this app get
        // the message.
        pushIntent.setPackage(getPackageName());
        pushIntent.putExtras(data);
        sendBroadcast(pushIntent);
    }
}
