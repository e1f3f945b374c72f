/*
 * Hands the enter-class data from the response to onEnterCloudClassSuccess. Failures go through
 * onFail, either with the status from onTaskError or, when the data is absent, with a JSON parser
 * error status.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

/**
 * 进入云端课程的回调
 */
class CloudCourseEnterClassCallBack constructor(private val iCloudCourseCallBack: ICloudCourseCallBack) : RetrofitCallBack<EnterCloudCourseEntry>() {
    override fun onTaskDone(call: Call<EnterCloudCourseEntry>, response: Response<EnterCloudCourseEntry>) {
        TraceLog.i("${response.body()}")
        val enterCloudCourseEntry = response.body()
        val enterCloudData = enterCloudCourseEntry?.getData()
        // A null body or null data is treated as unparseable rather than empty, so the caller gets
        // onFail(createJsonParserError()) instead of a success.
        if (enterCloudData == null) {
            iCloudCourseCallBack.onFail(Entry.Status.createJsonParserError())
            return
        }
        iCloudCourseCallBack.onEnterCloudClassSuccess(enterCloudData)
    }

    override fun onTaskError(call: Call<EnterCloudCourseEntry>, status: Entry.Status) {
        iCloudCourseCallBack.onFail(status)
    }
}
