/*
 * Builds a request for learn records and turns the JSON reply into a list of GetLearnRecordData.
 * The constructor fixes the endpoint from the configured API host. One of the two setParams
 * overloads then adds the query fields. dataHandler parses the response and also passes the parsed
 * list to RalbevoUtils.set30m1v1LearnRecord before returning it.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.RalbevoUtils;
import com.obleno.common.data.GetLearnRecordData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.List;

public class GetLearnRecord extends HttpConnectTask {
    
    private final String TAG = getClass().getSimpleName();
    

    public GetLearnRecord(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "aftersession/1/getLearnRecord");
    }
    
    /**
     * The time-window variant sends beginTime and endTime as decimal strings under startTime and
     * endTime, so 1000 becomes "1000". inquire goes out as num, and isDesc is always "1" here.
     */
    public void setParams(String token, String clientSn, long beginTime, long endTime, int inquire) {
        addParams("token", token);
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
        addParams("startTime", String.valueOf(beginTime));
        addParams("endTime", String.valueOf(endTime));
        addParams("isDesc", "1");
        addParams("num", String.valueOf(inquire));
        addParams("lang", setting.getLang());
    }
    
    /**
     * Sends the same identity, brand, count and language fields with no time window and no isDesc.
     */
    public void setParams(String token, String clientSn, int inquire) {
        addParams("token", token);
        addParams("clientSn", clientSn);
        addParams("brandId", setting.getBrandId());
        addParams("num", String.valueOf(inquire));
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        List<GetLearnRecordData> learnRecordList = null;
        try {
            if (obj != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<GetLearnRecordData>>() {
                }.getType();
                learnRecordList = gson.fromJson(obj.toString(), type);
                // Only reached when fromJson did not throw, so a failed parse stores nothing.
                RalbevoUtils.set30m1v1LearnRecord(learnRecordList);
            }
        } catch (Exception e) {
            TraceLog.e(TAG, "Get attend list date parser error:" + e);
            // If set30m1v1LearnRecord throws after the list was parsed, this resets the result so
            // the caller gets null rather than a list that was not stored.
            learnRecordList = null;
        }
        return learnRecordList;
    }

}
