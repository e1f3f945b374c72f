/*
 * Reports that a recorded lesson was viewed. It fills a RecordBody with the material and session
 * serials, the logged-in user's clientSn and the current local time. It then sends the body
 * asynchronously through the RetViewVideoRecord service.
 */
package com.selvilia.view.sessioninfo

import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.CalendarUtils
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCall
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selvilia.dataAccess.recordvideo.RetViewVideoRecord
import com.selvilia.dataBean.recordvideo.RecordBody
import com.selvilia.dataBean.recordvideo.RecordReponse
import retrofit2.Call
import retrofit2.Response

/**
 * @Description: 课程回放record数据提交的接口代理
 */

fun postViewVideoReocrd(materialSn:String?,sessionSn:String?){
    val body=RecordBody()
    // Null serials are assigned as given, and nothing is checked here before sending.
    body.materialSn=materialSn
    body.sessionSn=sessionSn
    body.clientSn=TutorSetting.getInstance(TutorApp.getInstance()).getUserInfo().clientSn
    // The time comes from the device clock in the pattern yyyy-MM-dd HH:mm:ss, so it carries no
    // time zone.
    body.operTime=CalendarUtils.getyyyyMdhmsstr(null,System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")
    val service:RetViewVideoRecord= RetrofitManager.getInstance().getGreenDayService(RetViewVideoRecord::class.java)
    val retrofitCall: RetrofitCall<RecordReponse> =RetrofitManager.getInstance().getPackageCall(service.postViewVideoRecord(body))
    // enqueue returns at once. Both callbacks are empty, so a failed report is dropped silently
    // and the caller never learns the outcome.
    retrofitCall.enqueue(object : RetrofitCallBack<RecordReponse>(){
        override fun onTaskDone(call: Call<RecordReponse>?, response: Response<RecordReponse>) {
            //noSupport
        }
        override fun onTaskError(call: Call<RecordReponse>?, status: Entry.Status?) {
            //noSupport
        }
    })
}
