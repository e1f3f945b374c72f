/*
 * Sends an app token's channel list to the push server in one background POST. The result comes
 * back as a HashMap<String, Boolean>. setParams fills the form, doInBackground posts it and
 * unwraps the IsSuccess/reason/result envelope, dataHandler parses the result text, and
 * onPostExecute reports to the listener. The request is a POST regardless of setMethod.
 */
package com.selmelia.pushserverlibrary.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selmelia.pushserverlibrary.base.StatusCode;
import com.selmelia.getuilibrary.data.PushResponseData;
import com.selmelia.pushserverlibrary.connect.HttpConnectTask;
import com.selmelia.pushserverlibrary.utils.SDKLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class UpdateChannelTask extends HttpConnectTask {
    /**
     * Hides the base class's statusCode, so base-class code such as onCancelled reads a different
     * field.
     */
    private StatusCode statusCode;
    private final String TAG="UpdateChannelTask";

    public static final int CHANNEL_VALID = 1;
    public static final int CHANNEL_INVALID = 0;

    public UpdateChannelTask(Context context) {
        super(context);
        setUrl(pushSetting.getPushHost() + "client/1/addorupdateclientchannel");
    }

    /**
     * Joins the channels with commas and cuts off the trailing one, so ["news","sport"] gives
     * "news,sport". An empty list sends an empty Channels value. A null list throws
     * NullPointerException in the loop.
     */
    public void setParams(String appToken, ArrayList<String> listChannel, int valid) {
        String strChannel = "";

        for (String channel : listChannel) {
            strChannel += (channel + ",");
        }

        addParams("AppToken", appToken);
        addParams("Channels", strChannel.isEmpty() ? "" : strChannel.substring(0, strChannel.length() - 1));
        addParams("Valid", Integer.toString(valid));
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        // Built fresh on each run, with false as its second argument. Nothing is sent unless it
        // reports success.
        this.statusCode = new StatusCode(context, false);

        if (this.statusCode.isSuccess()) {
            try {
                this.httpPost();
                PushResponseData response = null;
                SDKLog.d(TAG, "getStatusCode=" + urlConn.getResponseCode());

                // Only a 200 response has its body read. 404 and every other code call
                // connectNotFount and end with a null result.
                if (urlConn.getResponseCode() == 200) {
                    String respo = this.readInputStream(urlConn.getInputStream());
                    response = parserRespone(respo);
                    // If the body is not the expected envelope, the raw body goes to dataHandler
                    // whole.
                    if(response==null){
                        return  this.dataHandler(respo);
                    }

                    // IsSuccess and reason are only logged, and the result is parsed whatever
                    // IsSuccess says.
                    SDKLog.d(TAG, "isSuccess=" + response.isSuccess());
                    SDKLog.d(TAG, "reason=" + response.getReason());
                    SDKLog.d(TAG, "result=" + response.getResult());
                    return this.dataHandler(response.getResult());

                } else if (urlConn.getResponseCode() == 404) {
                    statusCode.connectNotFount();
                } else {
                    statusCode.connectNotFount();
                }
            } catch (SocketTimeoutException ex) {
                ex.printStackTrace();
                statusCode.connectTimeOut();
                SDKLog.e(TAG, "ConnectTimeoutException statusCode msg:" + statusCode.msg);
            } catch (IOException ex) {
                ex.printStackTrace();
                statusCode.exception(ex.getMessage());
                SDKLog.e(TAG, "IOException:" + ex);
            }
        }
        return result;
    }

    /**
     * Expects {"IsSuccess":...,"result":...}, keeping result and reason as JSON text. A missing
     * IsSuccess or result, or a non-object body, throws inside the try and returns null.
     */
    private PushResponseData parserRespone(String json){
        PushResponseData response=null;
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject)parser.parse(json);
            boolean st = obj.get("IsSuccess").getAsBoolean();
            String reason=null;
            if(obj.get("reason")!=null) {
                reason = obj.get("reason").toString();
            }
            String data = obj.get("result").toString();
            SDKLog.d(TAG, "parserRespone:" + st);
            SDKLog.d(TAG, "result:" + data);
            response = new PushResponseData();
            response.setIsSuccess(st);
            response.setReason(reason);
            response.setResult(data);
        }catch(Exception e){
            SDKLog.e(TAG, "parserRespone:" + e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object data) {
        if (listener != null) {
            // A null result means failure even if statusCode still reports success, because a
            // parse failure here does not alter the status.
            if (data == null || !statusCode.isSuccess()) {
                SDKLog.d(TAG, "onTaskFailed: " + statusCode.code);
                listener.onTaskFailed(getTaskId(), statusCode);
            } else {
                SDKLog.d(TAG, "onTaskSuccess: " + statusCode.code);
                listener.onTaskSuccess(getTaskId(), data, statusCode);
            }
        } else {
            SDKLog.d(TAG, "listener == null");
        }
    }

    @Override
    public Object dataHandler(Object data) {
        try {
            // TypeToken keeps the generic HashMap<String, Boolean> type, which a plain class
            // literal cannot express, so Gson builds that map. A parse error returns null.
            Type type = new TypeToken<HashMap<String, Boolean>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(data.toString(), type);
        } catch (Exception e) {
            SDKLog.e(TAG, "Update channel parse error:" + e);
            return null;
        }
    }

}
