/*
 * Handles events broadcast by the Getui SDK, chosen by the int "action" extra. A pass-through
 * message is acknowledged back to Getui. Its JSON payload is flattened into a Bundle and re-sent
 * with the same "<PACKAGE>.PUSH_RECEIVER" action the GCM path uses, so the host app handles both
 * sources in one receiver. A new client id is registered with the push server with this object as
 * the TaskListener. The onTaskSuccess and onTaskFailed callbacks then save or clear the token in
 * PushSetting, and the next client-id event compares against that stored token.
 */
package com.selmelia.pushserverlibrary.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.selmelia.pushserverlibrary.PushServerApi;
import com.selmelia.pushserverlibrary.PushServerTool;
import com.selmelia.pushserverlibrary.base.PushSetting;
import com.selmelia.pushserverlibrary.base.StatusCode;
import com.selmelia.getuilibrary.data.PushRegisterResultData;
import com.selmelia.pushserverlibrary.connect.TaskListener;
import com.selmelia.pushserverlibrary.utils.SDKLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * GetUI 接收類，這個接收會接收到各種個推的事件，包含回傳給第三方的回執
 * 記得在mainfest加上在<application></application>裡頭
 * <receiver android:name="com.selmelia.pushdemo.PushReceiver">
 * <intent-filter>
 * <action android:name="com.igexin.sdk.action.此處為APP ID" />
 * </intent-filter>
 * </receiver>
 *
 */
public class PushReceiver extends BroadcastReceiver implements TaskListener {
    private final String TAG = PushReceiver.class.getSimpleName();
    private PushServerApi pushServerApi;
    private PushSetting pushSetting;
    private PushServerTool pushServerTool;
    /**
     * Set only when no token was stored at registration time; after a successful registration,
     * onTaskSuccess then pushes the new token to every channel.
     */
    private boolean isUpdateChannel = false;
    /**
     * Client id from the latest 10002 event, kept so the registration callbacks know which token
     * to store.
     */
    private String token;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The singletons are stored in fields on every broadcast because the task callbacks below
        // read them.
        pushServerApi = PushServerApi.getInstance(context);
        pushSetting = PushSetting.getInstance(context);
        pushServerTool = PushServerTool.getInstance(context);
        Bundle bundle = intent.getExtras();
        SDKLog.d(TAG, "Getui onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001: {
                // 收到透傳訊息
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回執接口調用
                boolean result = PushManager.getInstance().sendFeedbackMessage(
                        context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用"
                        + (result ? "成功" : "失败"));
                SDKLog.i(TAG, "Task id: " + taskid + "; msg id: "
                        + messageid + ";  msg: "
                        + new String(payload));
                // 塞值到原生廣播，讓原生廣播也可以收到個推的事件
                String packageName = "";
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    packageName = appInfo.metaData.getString("PACKAGE");
                    SDKLog.i(TAG, "Package name:  " + packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Intent pushIntent = new Intent(packageName + ".PUSH_RECEIVER");
                pushIntent.setPackage(context.getPackageName());
                Bundle data = new Bundle();
                // 將資料轉換成Bundle
                try {
                    // Every top-level value is stored through getString, so numbers and nested
                    // objects arrive in their string form. If parsing fails partway, the keys
                    // already added are still broadcast, and an invalid payload still sends the
                    // broadcast with an empty Bundle.
                    JSONObject jsonObj = new JSONObject(new String(payload));
                    Iterator<?> keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // put到Bundle
                        data.putString(key, jsonObj.getString(key));
                        SDKLog.i(TAG, "Key: " + key + "; value: " + jsonObj.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 餵給Broadcast發送廣播
                pushIntent.putExtras(data);
                context.sendBroadcast(pushIntent);
                break;
            }

            /** 當獲取到token的時候會接收到這個事件 */
            case 10002: {
                // 獲取ClientID(CID)
                token = bundle.getString("clientid");
                SDKLog.d(TAG, "Getui cid=" + token);
                boolean isUpdateServer = false;
                //if token changed, upload the new one to the server
                if (pushSetting.getGetuiToken() != null) {
                    if (!(pushSetting.getGetuiToken().equals(token))) {
                        isUpdateServer = true;
                    }
                } else {
                    isUpdateServer = true;
                    isUpdateChannel = true;
                }

                if (isUpdateServer) {
                    // This receiver is the listener, so the outcome comes back through
                    // onTaskSuccess or onTaskFailed, which is where the token is saved.
                    pushServerApi.registerClientToken(this, token, pushServerTool.getPushServerAppKey(), "Getui", 1);
                }
                break;
            }
            case 10006: {
                // 第三方回執結果
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String result = bundle.getString("result");
                long timestamp = bundle.getLong("timestamp");

                SDKLog.d(TAG, "Getui appid = " + appid);
                SDKLog.d("GetuiSdkDemo", "taskid = " + taskid);
                SDKLog.d(TAG, "Getui actionid = " + actionid);
                SDKLog.d("GetuiSdkDemo", "result = " + result);
                SDKLog.d(TAG, "Getui timestamp = " + timestamp);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(int taskID, Object data, StatusCode statusCode) {
        // The result is cast to PushRegisterResultData, and null is handled as a registration that
        // produced no result data.
        PushRegisterResultData pushRegisterResultData = (PushRegisterResultData) data;

        if (pushRegisterResultData == null) {
            if (token != null) {
                // Called with the still-stored token and a final argument of 0 instead of 1,
                // before that stored token is cleared below.
                pushServerApi.registerClientToken(this, pushSetting.getGetuiToken(), pushServerTool.getPushServerAppKey(), "Getui", 0);
            }

            // Clearing the stored token makes the next client-id event count as a first
            // registration.
            pushSetting.setGetuiToken(null);
            pushSetting.saveData();
        } else {
            pushSetting.setGetuiToken(token);
            pushSetting.saveData();
            // getGetuiToken() here returns the token saved just above.
            if (token != null && isUpdateChannel) {
                //no token was stored before, so reset all channels with the new one
                pushServerTool.updateAllChannel(pushSetting.getGetuiToken(), true);
            }
        }
    }

    @Override
    public void onTaskFailed(int taskID, StatusCode statusCode) {
        if (token != null) {
        }
        // Clearing the stored token means the next 10002 event registers again and also sets
        // isUpdateChannel.
        pushSetting.setGetuiToken(null);
        pushSetting.saveData();
    }


}
