package com.norvetra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名字区分的 SharedPreferences
 */
public class BasePrefs {

    protected final SharedPreferences prefs;

    protected BasePrefs(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
