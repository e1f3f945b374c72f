/*
 * Wraps the Getui push SDK in a process-wide singleton that registers this device's push token
 * with a push server, changes channel subscriptions and shows notifications for incoming messages.
 * initialize stores the context and config and starts the SDK. The SDK's intent service then hands
 * the client id to registerClientToken and each message payload to showNotification. The token and
 * channel calls read the shared config and return early while it is null, so nothing is sent
 * before initialize. Server replies come back through the two listener interfaces this class
 * implements, and channel results are passed on to the optional remind-class listener.
 */
package com.selmelia.getuilibrary;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.getuilibrary.R;
import com.selmelia.getuilibrary.data.PushRegisterResultData;
import com.selmelia.getuilibrary.http.PushHttpPost;
import com.selmelia.getuilibrary.ipush.IRegisterTokenResponseListener;
import com.selmelia.getuilibrary.ipush.IUpdateChannelResonseListener;
import com.selmelia.getuilibrary.ipush.IUpdateRemindClassListener;
import com.selmelia.getuilibrary.service.GetuiIntentService;
import com.selmelia.getuilibrary.service.GetuiPushService;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushManager implements IRegisterTokenResponseListener, IUpdateChannelResonseListener {
    /**
     * Lazily created by getInstance. clearCash sets it back to null, so the next getInstance
     * builds a fresh manager with no context or config.
     */
    private static PushManager instance = null;
    /**
     * Set only by initialize and cleared by clearCash. It also carries the token saved by
     * registerClientToken, which the unregister and channel calls require.
     */
    private PushConfigSetting pushConfigSetting = null;
    /**
     * Context passed to initialize. It is used for the notification and activity services, so
     * showNotification and isAppRunning assume initialize has run.
     */
    private Context mContext = null;

    /**
     * Optional receiver of channel-update results, set through setUpdateRemindClassListener and
     * checked for null before each use.
     */
    private IUpdateRemindClassListener updateRemindClassListener = null;

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
     * test stops two threads that both saw null from each building a manager.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }

        }

        return instance;
    }

    private PushManager() {

    }

    /**
     * Must run before the token, channel and notification calls, since they read the config or
     * context stored here. Both SDK calls receive the application context rather than the one
     * passed in. The SDK services registered here are what later deliver the client id and
     * messages.
     */
    public void initialize(Context context, PushConfigSetting pushConfig) {
        this.mContext = context;
        this.pushConfigSetting = pushConfig;

        String packagename = context.getApplicationContext().getPackageName();
        // Lookup failures are only logged, so a missing package entry does not stop the SDK from
        // starting below.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appInfo.metaData.getString("PUSH_APPID");
                appInfo.metaData.getString("PUSH_APPSECRET");
                appInfo.metaData.getString("PUSH_APPKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.igexin.sdk.PushManager.getInstance().initialize(context.getApplicationContext(), GetuiPushService.class);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GetuiIntentService.class);
    }


    public void setUpdateRemindClassListener(IUpdateRemindClassListener listener) {
        updateRemindClassListener = listener;

    }

    /**
     * Called with the Getui client id once the SDK obtains it. The id is stored in the config and
     * persisted before the request is sent, so later unregister and channel calls can find it even
     * if the server call fails.
     */
    public void registerClientToken(String appToken) {
        TraceLog.i("cid for ge tui is " + appToken);
        if (pushConfigSetting == null) {
            TraceLog.i("pushConfigSetting is null");
            return;
        }
        pushConfigSetting.setGetuiToken(appToken);
        PushTools.INSTANCE.savePushSettingInfo(pushConfigSetting);

        // Uses the same keys as unRegisterClientToken, except that Valid is always 1 here, while
        // there it comes from the caller.
        Map<String, String> datas = new HashMap<>();

        datas.put("DeviceId",pushConfigSetting.getDeviceId());
        datas.put("AppToken", appToken);

        datas.put("AppKey", pushConfigSetting.getPushServerKey());
        datas.put("Platform", pushConfigSetting.getPushPlatform());
        datas.put("DeviceOS", pushConfigSetting.getPushToDeviceOs());
        datas.put("IdentityKey", pushConfigSetting.getClientSn());
        datas.put("IdentityTag", pushConfigSetting.getLang());
        datas.put("IdkDecodeType", "0");
        datas.put("BrandId", pushConfigSetting.getBrandId());
        datas.put("Valid", Integer.toString(1));  //toke有效
        datas.put("appVersion", pushConfigSetting.getAppVersion());

        // Both register and unregister set this manager as the listener, so their replies share
        // onSuccess, onFailed and onError.
        PushHttpPost.INSTANCE.setRegisterTokenResponseListener(this);
        PushHttpPost.INSTANCE.requestRegisterToken(datas);

    }

    /**
     * Sends the stored token with the caller's Valid value, then clears the saved and in-memory
     * state. Returns without sending when no token was ever stored.
     */
    public void unRegisterClientToken(int valid) {

        TraceLog.i(" unRegisterClientToken ");

        if (pushConfigSetting == null || TextUtils.isEmpty(pushConfigSetting.getGetuiToken())) {
            TraceLog.i("pushConfigSetting is null or getuitoken is null");
            return;
        }

        Map<String, String> dataMap = new HashMap<>();

        dataMap.put("DeviceId", pushConfigSetting.getDeviceId());
        dataMap.put("AppToken", pushConfigSetting.getGetuiToken());
        dataMap.put("AppKey", pushConfigSetting.getPushServerKey());
        dataMap.put("Platform", pushConfigSetting.getPushPlatform());
        dataMap.put("DeviceOS", pushConfigSetting.getPushToDeviceOs());
        dataMap.put("IdentityKey", pushConfigSetting.getClientSn());
        dataMap.put("IdentityTag", pushConfigSetting.getLang());
        dataMap.put("IdkDecodeType", "0");
        dataMap.put("BrandId", pushConfigSetting.getBrandId());
        dataMap.put("Valid", Integer.toString(valid));
        dataMap.put("appVersion", pushConfigSetting.getAppVersion());

        PushHttpPost.INSTANCE.setRegisterTokenResponseListener(this);
        PushHttpPost.INSTANCE.requestRegisterToken(dataMap);

        // Runs as soon as requestRegisterToken returns, without waiting for a reply. Afterwards
        // this manager and any new one from getInstance have no config, so token and channel calls
        // return early until initialize runs again.
        clearCash();


    }

    /**
     * listChannel must not be null, because its toString runs before the guard. A stored token is
     * required, otherwise nothing is sent.
     */
    public void updateAllChannel(ArrayList<String> listChannel, boolean ischeck) {

        TraceLog.i("call channel listchannel= " + listChannel.toString() + "  ischeck=" + ischeck);
        if (pushConfigSetting == null || TextUtils.isEmpty(pushConfigSetting.getGetuiToken())) {
            TraceLog.i("pushConfigSetting is null or getuiToken is null");
            return;
        }

        Map<String, String> dataMap = new HashMap<>();
        String channel = "";
        // Joins entries with commas, then drops the trailing one: ["a","b"] builds "a,b," and
        // sends "a,b"; an empty list sends "".
        for (String data : listChannel) {
            channel = channel + data + ",";
        }
        dataMap.put("AppToken", pushConfigSetting.getGetuiToken());
        dataMap.put("Channels", channel.isEmpty() ? channel : channel.substring(0, channel.length() - 1));
        // ischeck true sends Valid "1", false sends "0".
        dataMap.put("Valid", ischeck ? "1" : "0");

        PushHttpPost.INSTANCE.setResponseUpdateChannel(this);
        PushHttpPost.INSTANCE.requestUpdateChannel(dataMap);
    }

    /**
     * Sends the same request as the list overload, but the caller supplies the Channels text as
     * is, so joining and formatting are up to the caller.
     */
    public void updateAllChannel(String channel, boolean ischeck) {

        TraceLog.i("call channel listchannel= " + channel + "  ischeck=" + ischeck);
        if (pushConfigSetting == null || TextUtils.isEmpty(pushConfigSetting.getGetuiToken())) {
            TraceLog.i("pushConfigSetting is null or getuiToken is null");
            return;
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("AppToken", pushConfigSetting.getGetuiToken());
        dataMap.put("Channels", channel);
        dataMap.put("Valid", ischeck ? "1" : "0");

        PushHttpPost.INSTANCE.setResponseUpdateChannel(this);
        PushHttpPost.INSTANCE.requestUpdateChannel(dataMap);
    }


    /**
     * Does nothing unless initialize stored a config. It uses mContext for the notification
     * service but the passed context for the intent, icons and title.
     */
    public void showNotification(Context context, Bundle messageData) {
        Intent notifyIntent = null;
        if (pushConfigSetting != null) {
            NotificationManager notificationManager= (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notifyIntent=new Intent();
            // With no result activity configured, the notification carries an empty intent and no
            // message extras.
            if (pushConfigSetting.getResultActivity() != null) {

                // A running app opens the configured result activity directly; otherwise the app's
                // launcher intent starts it as from the home screen. In both cases the message
                // bundle travels as extras.
                if (isAppRunning()) {
                    notifyIntent.setClassName(pushConfigSetting.getPackageName(), pushConfigSetting.getResultActivity());
                } else {
                    notifyIntent = context.getPackageManager().getLaunchIntentForPackage(pushConfigSetting.getPackageName());
                    TraceLog.i(" notifyIntent ="+notifyIntent);
                    notifyIntent.setAction("android.intent.action.MAIN");
                    notifyIntent.addCategory("android.intent.category.LAUNCHER");
                }

                notifyIntent.putExtras(messageData);
            }


            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras, so tapping the notification delivers the latest message's data.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The bundle's "message" value fills the content, ticker and expanded text. The title
            // is this library's app_name string resource.
            Notification notification = new NotificationCompat.Builder(context).
                    setSmallIcon(pushConfigSetting.getSmallIcon()).
                    setContentText(messageData.getString("message")).
                    setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).
                    setLargeIcon(BitmapFactory.decodeResource(context.getResources(), pushConfigSetting.getLargeIcon())).
                    setContentIntent(notifyPendingIntent).
                    setTicker(messageData.getString("message"))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageData.getString("message")))
                    .build();
            // Because the id is fixed at 111, each new message replaces the previous notification
            // instead of stacking.
            notificationManager.notify(111, notification);
        }
    }

    /**
     * Drops the persisted and in-memory config and the singleton reference. The current object
     * keeps its context and listener, but getInstance returns a new, empty manager next time.
     */
    private void clearCash() {
        PushTools.INSTANCE.savePushSettingInfo(null);
        pushConfigSetting = null;
        instance = null;
    }



    /**
     * Scans up to 100 running tasks and returns true as soon as one task's top or base activity
     * package starts with the configured package name. Because the match is by prefix, a package
     * such as com.x.app.extra also counts for com.x.app. It reads pushConfigSetting without a null
     * check and is only called after showNotification has checked it.
     */
    private boolean isAppRunning() {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            TraceLog.i("Task base name:" + task.baseActivity.getClassName());
            TraceLog.i("Task top name:" + task.topActivity.getClassName());
            TraceLog.i("result activity name:" + pushConfigSetting.getResultActivity());

            TraceLog.i("Task base packagename:" + task.baseActivity.getPackageName());
            TraceLog.i("Task top packagename:" + task.topActivity.getPackageName());
            TraceLog.i("result activity packagename:" + pushConfigSetting.getPackageName());

            // a task whose top or base activity belongs to this app counts as running
            if (task.topActivity.getPackageName().startsWith(pushConfigSetting.getPackageName()) ||
                    task.baseActivity.getPackageName().startsWith(pushConfigSetting.getPackageName())) {
                TraceLog.i("true");
                return true;
            }
        }
        TraceLog.i("false");
        return false;
    }


    /**
     * Handles the reply to both register and unregister requests. The body is parsed only for
     * logging, and parse errors are caught and logged.
     */
    @Override
    public void onSuccess(String msg) {
        TraceLog.i("register client token success for ge tui ");
        try {
            Gson gson = new Gson();
            PushRegisterResultData data = gson.fromJson(msg, PushRegisterResultData.class);
            TraceLog.i("register client token success appId = " + data.getAppId() +
                    " platformId = " + data.getPlatformId() + " id = " + data.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String msg) {
        TraceLog.i("register client token failed for ge tui");
    }

    @Override
    public void onError(Entry.Status status) {
        TraceLog.i("register client token error for ge tui");

    }

    /**
     * Expects a JSON object of string keys with boolean values and passes it to the listener. Any
     * parse error is reported to the listener as a failure with a null status.
     */
    @Override
    public void onUpdateSuccess(String msg) {

        TraceLog.i("update channel success for ge tui ");
        try {

            Gson gson = new Gson();
            HashMap<String, Boolean> map = gson.fromJson(msg, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            if (updateRemindClassListener != null) {
                updateRemindClassListener.onUpdateSuccess(map);
            }

        } catch (Exception e) {
            TraceLog.i("update channel convert json exception for ge tui ");
            e.printStackTrace();
            if (updateRemindClassListener != null) {
                updateRemindClassListener.onUpdateFailed(null);
            }
        }
    }

    /**
     * A failed reply carries no status, so the listener gets null; only onUpdateError passes a
     * real status.
     */
    @Override
    public void onUpdateFailed(String msg) {
        TraceLog.i("update channel failed for ge tui ");
        if (updateRemindClassListener != null) {
            updateRemindClassListener.onUpdateFailed(null);
        }
    }

    @Override
    public void onUpdateError(Entry.Status status) {
        TraceLog.i("update channel error for ge tui ");
        if (updateRemindClassListener != null) {
            updateRemindClassListener.onUpdateFailed(status);
        }
    }
}
