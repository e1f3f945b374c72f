/*
 * Preferences wrapper bound to the fixed name "AppPrefs"; get builds a new instance on every call.
 */
package com.norvetra.prefs;

import android.content.Context;

public class AppPrefs extends BasePrefs {
    private static final String PREFS_NAME = "AppPrefs";

    private AppPrefs(Context context) {
        super(context, PREFS_NAME);
    }

    public static AppPrefs get(Context context) {
        return new AppPrefs(context);
    }
}
