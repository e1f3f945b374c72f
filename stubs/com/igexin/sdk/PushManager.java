/*
 * Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not served). initialize() starts the app's push service
 * (a com.igexin.sdk.PushService), which takes the part of Getui's connection; registerPushIntentService() names the
 * GTIntentService that the push service hands the client id and the transmitted messages to.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {
    static final String PREFS = "getui_standin";
    static final String KEY_INTENT_SERVICE = "intent_service";

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceName) {
        context.startService(new Intent(context, userServiceName));
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_INTENT_SERVICE, userIntentService.getName()).commit();
    }
}
