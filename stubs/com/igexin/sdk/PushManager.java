/*
 * Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not served). initialize() starts the app's push service
 * (a com.igexin.sdk.PushService), which takes the part of Getui's connection; registerPushIntentService() names the
 * GTIntentService that the push service hands the client id and the transmitted messages to. initialize(Context) is the
 * older SDK's form, starting Getui's own PushService. sendFeedbackMessage keeps the receipt of a transmitted message
 * (Getui takes action ids 90001-90999 only); there is no Getui cloud to send it on to.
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

    public void initialize(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceName) {
        context.startService(new Intent(context, userServiceName));
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_INTENT_SERVICE, userIntentService.getName()).commit();
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null || actionid < 90001 || actionid > 90999) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("feedback_" + taskid + "_" + messageid, actionid).commit();
    }
}
