/*
 * Result callbacks that CloudCourseModel invokes on its caller: one failure path shared by every
 * request, a success per request, and separate empty-data signals for the booked and full lists.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.ralbevo.androidcore.apisdk.http.Entry

interface ICloudCourseCallBack {
    fun onFail(status: Entry.Status)
    fun onGetBookListSuccess(booklist: List<CloudCourseListEntry.DataBean.SessionListBean>)
    fun onEnterCloudClassSuccess(data: EnterCloudCourseEntry.DataBean)
    fun onGetAllListSuccess(list: List<CloudCourseListEntry.DataBean.SessionListBean>)
    fun onBookedEmptyData()
    fun onAllListEmptyData()
    fun onBookCourseSuccess()
}
