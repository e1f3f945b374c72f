/*
 * Sends clientSn, brandId and token to the contract-info endpoint and turns the JSON array reply
 * into a List of ContractInfoData. A null response or a parse error gives null, and the error is
 * only logged.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.ContractInfoData;

import java.util.List;

public class GetContractInfoTask extends HttpConnectTask {

    private final String TAG = this.getClass().getSimpleName();


    public GetContractInfoTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "contract/1/getcontractinfo");
    }

    public void setParams(String clientSn, String token) {
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
        addParams("token", token);
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        List<ContractInfoData> dataList = null;
        if (jsonResponse != null) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<ContractInfoData> type,
                // which a plain class literal would lose to erasure.
                dataList = gson.fromJson(jsonResponse.toString(), new TypeToken<List<ContractInfoData>>() {
                }.getType());

            } catch (Exception e) {
                SDKLog.e(TAG, "Date parser error:" + e);
            }
        }

        return dataList;
    }
}
