/*
 * Fetches the classes between two times, with optional paging. It posts a ClassListPostBody
 * through RetGetClassList and reports to a ClassListListener. A completed response whose body or
 * data is null is turned into a JSON parser error, so onSuccess only ever receives non-null data.
 */
package com.selmelia.business.module.review

import com.selmelia.business.api.review.RetGetClassList
import com.selmelia.business.databean.review.ClassListDataEntry
import com.selmelia.business.databean.review.ClassListPostBody
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Response

class ClassListModel {

    interface ClassListListener {
        fun onSuccess(classList: ClassListDataEntry.DataBean)
        fun onFail(status: Entry.Status)
    }

    companion object {

        /**
         * Unpaged overload: it delegates with null pageIndex and pageSize, so both fields stay
         * null in the posted body.
         */
        @JvmStatic
        fun getClassList(startTime: Long, endTime: Long, listener: ClassListListener) {
            getClassList(startTime, endTime, null, null, listener)
        }

        @JvmStatic
        fun getClassList(
                startTime: Long, endTime: Long,
                pageIndex: Int?, pageSize: Int?,
                listener: ClassListListener
        ) {
            val classListBody = ClassListPostBody()
            classListBody.startTime = startTime
            classListBody.endTime = endTime
            // Null page values are copied as they are; no default page index or size is applied
            // here.
            classListBody.pageIndex = pageIndex
            classListBody.pageSize = pageSize
            val call = RetrofitManager.getInstance()
                    .getPackageCall(RetrofitManager.getInstance()
                            .getService(RetGetClassList::class.java)
                            .getList(classListBody))
            call.enqueue(object : RetrofitCallBack<ClassListDataEntry>() {
                override fun onTaskDone(call: Call<ClassListDataEntry>, response: Response<ClassListDataEntry>) {
                    // The safe call covers both a missing body and a body without data, and either
                    // case falls to the else branch.
                    val data = response.body()?.data
                    if (data != null) {
                        listener.onSuccess(data)
                    } else {
                        TraceLog.w("RetGetClassList status= parse failed")
                        listener.onFail(Entry.Status.createJsonParserError())
                    }
                }
                // Errors reported by the callback wrapper reach the listener with the wrapper's
                // status passed through unchanged.
                override fun onTaskError(call: Call<ClassListDataEntry>, status: Entry.Status) {
                    TraceLog.w("RetGetClassList status=$status.msg")
                    listener.onFail(status)
                }
            })
        }
    }
}
