/*
 * Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (CWAC wakeful, not served): sendWakefulWork takes a
 * partial wake lock and starts the service; the service runs doWakefulWork on its worker thread and lets the lock go.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    private static PowerManager.WakeLock lockStatic;

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cwac:WakefulIntentService");
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void sendWakefulWork(Context context, Class<?> clsService) {
        getLock(context).acquire();
        context.startService(new Intent(context, clsService));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this);
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
