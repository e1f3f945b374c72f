/*
 * Activity lifecycle hooks for session tracking, plus preference keys for the session start time
 * and counter.
 */
package com.ralbevo.track.store;

import android.app.Activity;

/**
 * 功能描述:ISessionId
 */
public interface ISessionId {
    String KEY_SESSION_ID_INTERVAL = "KEY_SESSION_ID_INTERVAL";
    String KEY_SESSION_ID = "KEY_SESSION_ID";

    void onResume(Activity activity);

    void onCreate(Activity activity, String title);

    void onPause(Activity activity);
}
