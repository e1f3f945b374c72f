/*
 * Maps the course-booking request onto ICloudCourseCallBack: onTaskDone reports
 * onBookCourseSuccess, and onTaskError forwards its status to onFail.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudBookResultEntry
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

/**
 * 预约云端课程的回调
 */
class CloudCourseBookCourseCallBack constructor(private val iCloudCourseCallBack: ICloudCourseCallBack) : RetrofitCallBack<CloudBookResultEntry>() {
    override fun onTaskDone(call: Call<CloudBookResultEntry>, response: Response<CloudBookResultEntry>) {
        TraceLog.i()
        // The body is never read, so any response that reaches onTaskDone counts as a successful
        // booking.
        iCloudCourseCallBack.onBookCourseSuccess()
    }

    override fun onTaskError(call: Call<CloudBookResultEntry>, status: Entry.Status) {
        iCloudCourseCallBack.onFail(status)
    }
}
