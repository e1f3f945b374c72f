package com.selvilia.view.main.fastEnter

import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.utils.CalendarUtils
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selvilia.dataAccess.myClass.RetQueryReservedClassRecords
import com.selvilia.dataBean.home.BookedCourseData
import com.selvilia.dataBean.myClass.MyClassPostBody
import retrofit2.Call
import retrofit2.Response

/**
 * 查询最近一堂已预约的课，给快速进教室按钮用
 */
class FastEnterSessionRoomPresenterImpl(var view: IFastEnterSessionEnterView?) : IFastEnterSessionRoomPresenter {

    override fun startRefresh() {
        val myClassPostBody = MyClassPostBody()
        myClassPostBody.isDesc = 0
        myClassPostBody.num = 1
        myClassPostBody.classStartDateTimeFrom = (CalendarUtils.getNowTime() - 60L * 60 * 1000).toString()
        myClassPostBody.classStartDateTimeTo = (CalendarUtils.getNowTime() + 24L * 3600 * 1000).toString()
        myClassPostBody.clientSn = UserDataUtils.clientSn
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
                RetQueryReservedClassRecords::class.java).getBookedCourseData(myClassPostBody))
        retrofitCall.enqueue(object : RetrofitCallBack<BookedCourseData>() {
            override fun onTaskDone(call: Call<BookedCourseData>, response: Response<BookedCourseData>) {
                val data = response.body()
                if (data != null) view?.onRefresh(data) else view?.onError(Entry.Status.createJsonParserError())
            }

            override fun onTaskError(call: Call<BookedCourseData>, status: Entry.Status?) {
                view?.onError(status)
            }
        })
    }
}
