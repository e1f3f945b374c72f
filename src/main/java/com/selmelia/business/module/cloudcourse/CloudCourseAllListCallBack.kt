/*
 * Turns the all-courses response into exactly one ICloudCourseCallBack call. A non-empty list goes
 * to onGetAllListSuccess. A missing body, missing data or empty list goes to onAllListEmptyData.
 * An error status from onTaskError is forwarded unchanged to onFail.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudAllCourseListEntry
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

/**
 * 获取所有课程列表的回调
 */
class CloudCourseAllListCallBack constructor(private val iCloudCourseCallBack: ICloudCourseCallBack) : RetrofitCallBack<CloudAllCourseListEntry>() {
    override fun onTaskDone(call: Call<CloudAllCourseListEntry>, response: Response<CloudAllCourseListEntry>) {
        TraceLog.i()
        val cloudCourseListEntry = response.body()
        val allList = cloudCourseListEntry?.data
        // Null covers both a null body and a body whose data is null, so the caller cannot tell
        // either case apart from an empty list.
        if (allList == null) {
            iCloudCourseCallBack.onAllListEmptyData()
            return
        }
        if (allList.isNotEmpty()) {
            iCloudCourseCallBack.onGetAllListSuccess(allList)
        } else {
            iCloudCourseCallBack.onAllListEmptyData()
        }
    }

    override fun onTaskError(call: Call<CloudAllCourseListEntry>, status: Entry.Status) {
        iCloudCourseCallBack.onFail(status)
    }
}
