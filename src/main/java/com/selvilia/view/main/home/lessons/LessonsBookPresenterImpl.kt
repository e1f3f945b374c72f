/*
 * Builds and enqueues the home lesson requests through RetrofitManager and hands each response
 * body, or the error status, to the attached view. The booked-course query spans from now to 30
 * days ahead; the review query is sent with the current time. Results arrive asynchronously
 * through the callbacks, and because the view reference is nullable, a result is dropped when it
 * is null.
 */
package com.selvilia.view.main.home.lessons

import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.CalendarUtils
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCall
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selvilia.dataAccess.home.RetReviewVideoRecords
import com.selvilia.dataAccess.myClass.RetQueryReservedClassRecords
import com.selvilia.dataBean.home.BookedCourseData
import com.selvilia.dataBean.home.SessionHistoryData
import com.selvilia.dataBean.myClass.MyClassPostBody
import retrofit2.Call
import retrofit2.Response

class LessonsBookPresenterImpl(var implView: ILessonsBookView?) : ILessonsPresenter{

    /**
     * 预约课程
     */
    override fun getBookCourseData() {
        val beginTime = CalendarUtils.getNowTime()
        // 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000; the L suffix keeps the
        // product in Long, because it is larger than the Int maximum of 2,147,483,647.
        val endTime = CalendarUtils.getNowTime() + 30L * 24 * 3600 * 1000
        val myClassPostBody = MyClassPostBody()
        myClassPostBody.isDesc = 0
        myClassPostBody.num = 2
        // Both bounds are sent as the decimal strings of their Long values.
        myClassPostBody.classStartDateTimeFrom = beginTime.toString()
        myClassPostBody.classStartDateTimeTo = endTime.toString()
        // clientSn is filled only when both the setting instance and its userInfo are non-null;
        // otherwise the request is sent without it.
        if (TutorSetting.getInstance(TutorApp.getInstance()) != null) {
            if (TutorSetting.getInstance(TutorApp.getInstance()).userInfo != null) {
                myClassPostBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance()).userInfo.clientSn
            }
        }
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
                RetQueryReservedClassRecords::class.java).getBookedCourseData(myClassPostBody))
        retrofitCall.enqueue( object : RetrofitCallBack<BookedCourseData>() {
            override fun onTaskDone(call: Call<BookedCourseData>?, response: Response<BookedCourseData>) {
                // The body is asserted non-null, so a response without a body throws here instead
                // of reaching the view.
                implView?.onUpdateUI(response.body()!!)
            }

            override fun onTaskError(call: Call<BookedCourseData>?, status: Entry.Status?) {
                implView?.onError(status)
            }

        })
    }

    /**
     * 复习课程
     */
    override fun getReviewCourseData() {
        // Only the current time is computed here; the other arguments to getReviewCourseData are
        // fixed in the call.
        val endTime = CalendarUtils.getNowTime()
        val sessionDataCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getService(
                RetReviewVideoRecords::class.java).getReviewCourseData(0, endTime, 1, 1, true))
        sessionDataCall.enqueue( object : RetrofitCallBack<SessionHistoryData>() {
            override fun onTaskError(call: Call<SessionHistoryData>?, status: Entry.Status?) {
                implView?.onError(status)
            }

            override fun onTaskDone(call: Call<SessionHistoryData>?, response: Response<SessionHistoryData>) {
                // Same pattern as the booked request: a missing body throws, and a null view skips
                // the update.
                implView?.onUpdateUI(response.body()!!)
            }

        })
    }
}
