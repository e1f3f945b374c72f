/*
 * Fetches the effective contracts for a client and brand and maps the reply onto
 * EffectiveContractData. It then caches the result in the setting under the key
 * "EffectiveContractData" before returning it.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.EffectiveContractData;

public class GetEffectiveContractTask extends HttpConnectTask {
    private final String TAG = this.getClass().getSimpleName();


    public GetEffectiveContractTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "contract/2/getEffectiveContract");
    }

    public void setParams(String clientSn, String token) {
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
        addParams("token", token);
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        EffectiveContractData effectiveContractData = null;
        if (jsonResponse != null) {
            try {
                Gson gson = new Gson();
                effectiveContractData = gson.fromJson(jsonResponse.toString(), EffectiveContractData.class);
                // Only a non-null result is cached, so an empty reply leaves any earlier cached
                // value in place.
                if(effectiveContractData!=null) {
                    setting.putObject("EffectiveContractData", effectiveContractData);
                }
            } catch (Exception e) {
                // Any exception from parsing or caching is logged and the task returns null.
                SDKLog.e(TAG, "Date parser error:" + e);
                effectiveContractData = null;
            }
        }
        return effectiveContractData;
    }
}
