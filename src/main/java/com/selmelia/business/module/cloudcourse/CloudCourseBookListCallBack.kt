/*
 * Unpacks the booked-sessions response, which is nested as body, then data, then session list, and
 * reports it through ICloudCourseCallBack. A non-empty list goes to onGetBookListSuccess. A
 * missing or empty list goes to onBookedEmptyData. An error status goes to onFail.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

/**
 * 获取预约的Book列表的回调
 */
class CloudCourseBookListCallBack constructor(private val iCloudCourseCallBack: ICloudCourseCallBack) : RetrofitCallBack<CloudCourseListEntry>() {
    override fun onTaskDone(call: Call<CloudCourseListEntry>, response: Response<CloudCourseListEntry>) {
        // Logs the whole body before it is parsed; a null body logs as the text null.
        TraceLog.i("${response.body()}")
        val cloudCourseListEntry = response.body()
        val sessionList = cloudCourseListEntry?.getData()?.getSessionList()
        if (sessionList == null) {
            iCloudCourseCallBack.onBookedEmptyData()
            return
        }
        if (sessionList.isNotEmpty()) {
            iCloudCourseCallBack.onGetBookListSuccess(sessionList)
        } else {
            iCloudCourseCallBack.onBookedEmptyData()
        }
    }

    override fun onTaskError(call: Call<CloudCourseListEntry>, status: Entry.Status) {
        iCloudCourseCallBack.onFail(status)
    }
}
