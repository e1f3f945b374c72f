/*
 * Submits a post-session rating, suggestion and compliment for one session, together with whether
 * the client may be contacted.
 */
package com.obleno.common.task;

import android.content.Context;

import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.FeedbackData;
import com.ralbevo.androidcore.utils.TraceLog;

public class SetRatingTask extends HttpConnectTask {
    final String TAG = "SetRatingTask";
    FeedbackData feedbackData;

    public SetRatingTask(Context context) {
        super(context);

        setUrl(setting.getApiHost() + "/aftersession/1/setRating");
    }

    public void setParams(String sessionSn, String rating, String suggestion, String compliment, boolean isContactClient) {
        // The client serial comes from UserDataUtils and the token from setting.getUserInfo(),
        // which must be non-null here.
        addParams("clientSn", (UserDataUtils.Companion.getUrlEncodeChildClientSn()));
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("sessionSn", sessionSn);
        addParams("rating", rating);
        addParams("suggestion", suggestion);
        addParams("compliment", compliment);
        // Concatenation turns the flag into the text true or false.
        addParams("isContactClient", "" + isContactClient);
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            // The reply in str is not read; the result is a newly built FeedbackData, and it is
            // null only if that constructor throws.
            feedbackData = new FeedbackData();

        } catch (Exception e) {
            TraceLog.e(TAG, "Set feedback parser error:" + e);
            feedbackData = null;
        }
        return feedbackData;
    }
}
