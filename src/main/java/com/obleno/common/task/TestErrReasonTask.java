/*
 * Reports why a headset and microphone environment test did not pass. It sends the status and the
 * reason code for each device along with the app version and identity fields, and parses the reply
 * into TestErrReasonData.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.TestErrReasonData;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 環境測試失敗原因Task
 */
public class TestErrReasonTask extends HttpConnectTask {
    private final String TAG = "TestErrReasonTask";

    /**
     * These are the allowed testStatus codes; setParams sends whatever int it receives as its
     * decimal string.
     */
    public static final int TEST_STATUS_FAILED = 2;
    public static final int TEST_STATUS_NOT_FINISHED = 4;

    /**
     * Headset and microphone reasons use the same codes, 1 and 2, but are sent as separate fields.
     */
    public static final int HEADSET_REASON_NOT_FINISHED = 1;
    public static final int HEADSET_REASON_NO_SOUND = 2;

    public static final int MIC_REASON_NOT_FINISHED = 1;
    public static final int MIC_REASON_NO_SOUND = 2;

    private TestErrReasonData testErrReasonData;

    public TestErrReasonTask(Context context) {
        super(context);

        setUrl(setting.getApiHost() + "envTest/1/testErrReason");
    }

    /**
     * @param testStatus     {2:"有測試未通過" , 4:"有測試沒測完"}
     * @param headsetReason  {1:"環境測試沒測完" , 2:"沒有聲音"}
     * @param micReason      {1:"環境測試沒測完" , 2:"沒有聲音"}
     * @param appVersion
     */
    public void setParams(int testStatus, int headsetReason, int micReason, String appVersion) {
        // As in TestPassTask, the client serial is read straight from user info rather than
        // through UserDataUtils, so getUserInfo() must be non-null.
        addParams("clientSn", setting.getUserInfo().getClientSn());
        addParams("brandId", setting.getBrandId());

        addParams("testStatus", Integer.toString(testStatus));
        addParams("headsetReason", Integer.toString(headsetReason));
        addParams("micReason", Integer.toString(micReason));
        // The os field is fixed, so appVersion is the only platform detail the caller controls.
        addParams("os", "Android");
        addParams("mobileVersion", appVersion);
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            testErrReasonData = gson.fromJson(str.toString(), TestErrReasonData.class);

        } catch (Exception e) {
            TraceLog.e(TAG, "Test err reason parser error:" + e);
            testErrReasonData = null;
        }
        return testErrReasonData;
    }
}
