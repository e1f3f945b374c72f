/*
 * Requests the current client's popup notice and reports back when the user has confirmed it, both
 * as asynchronous calls. getAdvData hands the response body to the IShowDialog listener on success
 * and passes null on error, so the listener is called in both cases. postAdvOk sends a notice
 * number back to the server and only traces on success. Both methods read the client serial number
 * from stored user info each time they run.
 */
package com.selvilia.view.main.pop

import com.selmelia.renronex_android.base.TutorApp
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataAccess.RetAdvActivity
import com.selvilia.dataAccess.RetAdvAgree
import com.selvilia.dataBean.pop.AdvBody
import com.selvilia.dataBean.pop.AdvPostBody
import com.selvilia.dataBean.pop.NoticePopWindowData
import retrofit2.Call
import retrofit2.Response

/**
 * iShowDialog is nullable and can be reassigned; while it is null, fetched popup data is dropped.
 */
class AdvModule(var iShowDialog: IShowDialog?) {


    /**
     * 获取广告数据
     */
    fun getAdvData() {
        // The request carries the client serial number and a fixed ActivityType of 3.
        val greenDayBody = AdvBody()
        greenDayBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance()).userInfo.clientSn
        greenDayBody.ActivityType = 3
        // getPackageCall wraps the service call before it is enqueued, and the result arrives on
        // the RetrofitCallBack below.
        val requestCall = RetrofitManager.getInstance().getPackageCall(
            RetrofitManager.getInstance()
                .getGreenDayService(RetAdvActivity::class.java)
                .getAdvActivity(greenDayBody)
        )
        requestCall.enqueue(object : RetrofitCallBack<NoticePopWindowData>() {
            override fun onTaskDone(call: Call<NoticePopWindowData>, response: Response<NoticePopWindowData>) {
                TraceLog.d()
                // A Retrofit body() can be null, so showDialog may receive null here too, not only
                // from the error path.
                iShowDialog?.showDialog(response.body())
            }

            override fun onTaskError(call: Call<NoticePopWindowData>, status: Entry.Status) {
                // On failure the listener is still called, with null, so it is not left waiting
                // for data.
                iShowDialog?.showDialog(null)
            }
        })
    }


    /**
     * 通知服务端用户已确认该广告
     */
    fun postAdvOk(noticeStr: String) {
        val greenDayBody = AdvPostBody()
        greenDayBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance()).userInfo.clientSn
        // The notice number is passed through unchanged as NoticeNo.
        greenDayBody.NoticeNo = noticeStr
        val requestCall = RetrofitManager.getInstance().getPackageCall(
            RetrofitManager.getInstance()
                .getGreenDayService(RetAdvAgree::class.java)
                .agreeAdv(greenDayBody)
        )
        requestCall.enqueue(object : RetrofitCallBack<Any>() {
            override fun onTaskDone(call: Call<Any>, response: Response<Any>) {
                TraceLog.d()
            }

            // Errors are ignored, so no caller learns whether the confirmation reached the server.
            override fun onTaskError(call: Call<Any>, status: Entry.Status) {


            }
        })
    }

}
