/*
 * Counts sessions. Constructing the object starts one, and a later one begins only when the user
 * leaves with the Home key and returns more than an hour later. A receiver registered in onResume
 * and released in onPause flags the Home press and stores its time. The next onResume compares
 * that time with the clock and bumps the saved counter if the gap is long enough. Each onResume
 * must be paired with onPause on the same activity, or the receiver stays registered.
 */
package com.ralbevo.track.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralbevo.track.utils.TDeviceUtils;
import com.ralbevo.track.utils.TSharedPreferencesUtils;

/**
 * 功能描述:SessionIdImpl
 */
public class SessionIdImpl implements ISessionId {

    /**
     * One hour in milliseconds: 60 * 1000 * 60 = 3,600,000.
     */
    private static long TIME_INTERVAL = 60 * 1000 * 60;
    /**
     * Set by the receiver on a Home press and cleared on the next resume, so only a return after
     * Home can start a new session.
     */
    private boolean isHome = false;

    public SessionIdImpl(Context application) {
        updateSessionNum(application);
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);

                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //点击home键就退出
                    isHome = true;
                    // Overwrites the session start time with the moment Home was pressed; onResume
                    // measures the gap from this value.
                    TSharedPreferencesUtils.setData(context, KEY_SESSION_ID_INTERVAL, TDeviceUtils.getCurrentTimeMillis(context));

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //判断长按home键，会弹出最近使用的应用程序列表
                }
            }
        }
    };

    @Override
    public void onResume(Activity activity) {
        if (activity != null) {
            if (isHome) {
                isHome = false;
                long lastTime = TSharedPreferencesUtils.getData(activity, KEY_SESSION_ID_INTERVAL, 0L);
                long nowTime = System.currentTimeMillis();
                // Example: Home pressed at time T and resumed at T + 3,700,000; the gap exceeds
                // 3,600,000, so the counter goes up and the start time is reset.
                if (nowTime - lastTime > TIME_INTERVAL) {
                    updateSessionNum(activity);
                }
            }

            // Registered on every resume and released in onPause, so Home presses are only caught
            // while an activity is in the foreground.
            activity.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public void onCreate(Activity activity, String title) {

    }

    @Override
    public void onPause(Activity activity) {
        if (activity != null) {
            activity.unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    //记录本次会话的起始时间，并使Session Number自加1
    private void updateSessionNum(Context context) {
        // Stores the start time first, then reads the counter with default 0 and writes it back
        // plus one, so the first session stores 1.
        TSharedPreferencesUtils.setData(context, KEY_SESSION_ID_INTERVAL, TDeviceUtils.getCurrentTimeMillis(context));
        Integer num = (Integer) TSharedPreferencesUtils.getData(context, KEY_SESSION_ID, 0);
        TSharedPreferencesUtils.setData(context, KEY_SESSION_ID, num + 1);
    }

}
