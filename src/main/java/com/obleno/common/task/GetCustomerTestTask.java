/*
 * Sends token, clientSn and brandId to the customer-test check and maps the reply object onto
 * CustomerTestData. setParams takes the token first, unlike the contract tasks, which take
 * clientSn first.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.CustomerTestData;

public class GetCustomerTestTask extends HttpConnectTask {

    private final String TAG = this.getClass().getSimpleName();


    public GetCustomerTestTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "user/1/checkCustomerTest");
    }

    public void setParams(String token, String clientSn) {
        addParams("token", token);
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        CustomerTestData dataList = null;
        if (jsonResponse != null) {
            try {
                Gson gson = new Gson();
                // A null response or any parse exception leaves the result null; the exception is
                // only logged.
                dataList = gson.fromJson(jsonResponse.toString(), CustomerTestData.class);
            } catch (Exception e) {
                SDKLog.e(TAG, "Date parser error:" + e);
            }
        }
        return dataList;
    }
}
