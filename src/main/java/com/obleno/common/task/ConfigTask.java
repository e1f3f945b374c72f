/*
 * Requests the server configuration and, on success, parses it into ConfigData, stores it in the
 * shared setting and saves it. The constructor only sets the URL; parameters are added only when
 * setParams is called, and the locale value comes from ConfigData.getLangForApi.
 */
package com.obleno.common.task;

import android.content.Context;

import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.ConfigData;

public class ConfigTask extends HttpConnectTask {

    private final String TAG = this.getClass().getSimpleName();

    public ConfigTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "config/1/getConfig");
    }

    public void setParams() {
        addParams("deviceId", setting.getDeviceId());
        addParams("brandId", setting.getBrandId());
        addParams("sdkVer", "1.0.0");
        addParams("platform", "1"); // 1 : android, 2 : ios
        addParams("locale", ConfigData.getLangForApi());
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        ConfigData configData = null;
        if (jsonResponse != null) {
            try {

                configData = ConfigData.getConfigDataByJsonObject(jsonResponse.toString());

                setting.setConfigData(configData);
                setting.saveData();

            } catch (Exception e) {
                SDKLog.e(TAG, "Date parser error:" + e);
                configData = null;
            }
        }
        return configData;
    }
}
