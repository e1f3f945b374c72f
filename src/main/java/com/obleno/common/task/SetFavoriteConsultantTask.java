/*
 * Adds or removes a consultant from the client's favorites and parses the server's JSON reply into
 * SetFavoriteConsultantData, which dataHandler both stores in a field and returns.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SetFavoriteConsultantData;
import com.ralbevo.androidcore.utils.TraceLog;

public class SetFavoriteConsultantTask extends HttpConnectTask {
    private final String TAG = "SetFavoriteConsultantTask";
    private SetFavoriteConsultantData setFavoriteConsultantData;
    /**
     * Values for the action parameter: 0 removes and 1 adds; setParams sends any int it is given
     * as its decimal string.
     */
    public final static int ACTION_REMOVE_FAVORITE = 0;
    public final static int ACTION_ADD_FAVORITE = 1;

    public SetFavoriteConsultantTask(Context context) {
        super(context);

        setUrl(setting.getApiHost() + "consultant/1/setFavoriteConsultant");
    }

    public void setParams(String consultantSn, int action) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("consultantSn", consultantSn);
        addParams("action", Integer.toString(action));
        addParams("brandId", setting.getBrandId());
        // The token is read from setting.getUserInfo(), so that must be non-null when setParams is
        // called.
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            setFavoriteConsultantData = gson.fromJson(str.toString(), SetFavoriteConsultantData.class);

        } catch (Exception e) {
            // A null reply also ends up here, because str.toString() throws, and the result is
            // then null.
            TraceLog.e(TAG, "Set favorite consultant parser error:" + e);
            setFavoriteConsultantData = null;
        }
        return setFavoriteConsultantData;
    }

}
