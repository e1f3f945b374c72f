/*
 * Receives Getui SDK callbacks: the client id goes to the push manager for token registration, and
 * each transmitted payload becomes a notification; the other callbacks only log.
 */
package com.selmelia.getuilibrary.service;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selmelia.getuilibrary.PushManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.Iterator;

import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {



    @Override
    public void onReceiveServicePid(Context context, int pid) {
        TraceLog.i("onReceiveServicePid is "+pid);
    }

    /**
     * Runs when the SDK obtains a client id. The manager stores and registers it only if
     * initialize has already set its config.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
       TraceLog.i("onReceiveClientId is "+clientid);
        PushManager.getInstance().registerClientToken(clientid);
    }

    /**
     * Decodes the payload with the platform default charset as a JSON object and copies each
     * top-level key into a string-valued bundle for showNotification. Malformed JSON throws and is
     * caught and logged, so no notification appears for that message.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
 		String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        try {
            final JSONObject jsonObj = new JSONObject(new String(payload));
            Iterator it = jsonObj.keys();
            TraceLog.i(" content= " + jsonObj.toString());
            Bundle bundle=new Bundle();
            while (it.hasNext()) {
                String key = it.next().toString();
                TraceLog.i("onReceiveMessageData ->  Key: " + key + "; value: " + jsonObj.getString(key));
                bundle.putString(key,jsonObj.getString(key));
            }
        PushManager.getInstance().showNotification(context,bundle);
        TraceLog.i("onReceiveMessageData ->  appid = " + appid+",taskid= "+taskid+",messageid= "+messageid+",cid= "+cid+",pkg= "+pkg);
        } catch (Exception ex) {
        TraceLog.i("onReceiveMessageData exception ->  appid = " + appid+",taskid= "+taskid+",messageid= "+messageid+",cid= "+cid+",pkg= "+pkg);
        ex.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        TraceLog.i("onReceiveOnlineState");
    }


    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        TraceLog.i("onReceiveCommandResult");
    }

}
