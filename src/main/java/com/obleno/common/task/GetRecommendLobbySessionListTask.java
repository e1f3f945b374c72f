/*
 * Fetches recommended lobby sessions and parses the reply into a list of SubscribeClassInfoData.
 * The caller passes the token and client serial to setParams explicitly, while the brand and
 * language come from settings.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SubscribeClassInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.List;

public class GetRecommendLobbySessionListTask extends HttpConnectTask {
    
    private final String TAG = getClass().getSimpleName();
    

    public GetRecommendLobbySessionListTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/getRecommendLobbySessionList");
    }
    
    public void setParams(String token, String clientSn, int inquire) {
        addParams("token", token);
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
        // inquire is sent as the num count, so 5 becomes "5".
        addParams("num", String.valueOf(inquire));
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        List<SubscribeClassInfoData> list = null;
        try {
            if (obj != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SubscribeClassInfoData>>() {
                }.getType();
                list = gson.fromJson(obj.toString(), type);
            }
        } catch (Exception e) {
            // The error is only logged, so list keeps its initial null. A parse error and a null
            // response therefore both yield null.
            TraceLog.e(TAG, "Get attend list date parser error:" + e);
        }
        return list;
    }

}
