/*
 * Runs on each alarm and starts the Getui PushService when it is not among the device's running
 * services.
 */
package com.selmelia.pushserverlibrary.wakeup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.igexin.sdk.PushService;

/**
 * IntentService 推播的喚醒service，會每15分鐘被叫醒一次<br>
 * 要加在Mainfest的<application></application>裡頭<br>
 * <service android:name="com.selmelia.pushserverlibrary.wakeup.WakeupService"
         * />
 *
 */
public class WakeupService extends WakefulIntentService {

    private final String TAG = WakeupService.class.getSimpleName();

    public WakeupService() {
        super("WakeupService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // The match is on the fully qualified class name from PushService.class.getName().
        if (!isServiceRunning(PushService.class.getName())) { // the specific service is not running
            Intent pushServiceIntent = new Intent(this, PushService.class);
            startService(pushServiceIntent);
        }


    }

    /**
     * 檢查service啟動了沒有
     * @param serviceName 完整類別名稱
     * @return 啟用了就true
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service; the loop returns true on the first
        // class-name match, or false if none matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
