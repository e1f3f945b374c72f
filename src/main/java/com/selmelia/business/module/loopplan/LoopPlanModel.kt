/*
 * Asks the server whether a client has a cycle plan for a subject. It posts a
 * LessonsPreferenceBody through RetLessonPreferenceInfos and reports the returned Data flag to a
 * LoopPlanResultListener. The call is enqueued, so the method returns before either listener
 * method runs. A completed response goes to getLoopPlan and an error status goes to onFailed.
 */
package com.selmelia.business.module.loopplan

import com.selmelia.business.databean.loopplan.LessonsPreferenceBody
import com.selmelia.business.databean.loopplan.LessonsPreferenceResult
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Response

object LoopPlanModel {
    @JvmStatic
    fun getLessonsPreferenceInfo(clientSn: String, subjectCode: String = "selvilia-english-all", loopPlanResultListener: LoopPlanResultListener) {
        val lessBody = LessonsPreferenceBody()
        lessBody.ClientSn = clientSn
        lessBody.SubjectCode = subjectCode
        val svcCall = RetrofitManager.getInstance().getPackageCall(
                RetrofitManager.getInstance().getGreenDayService(RetLessonPreferenceInfos::class.java)
                        .queryLessonsPreferenceInfos(lessBody))
        svcCall.enqueue(object : RetrofitCallBack<LessonsPreferenceResult>() {
            override fun onTaskDone(call: Call<LessonsPreferenceResult>?, response: Response<LessonsPreferenceResult>) {
                TraceLog.i()
                val isHaveCyclePlan = response.body()!!.Data
                loopPlanResultListener.getLoopPlan(isHaveCyclePlan)
            }

            override fun onTaskError(call: Call<LessonsPreferenceResult>?, status: Entry.Status) {
                loopPlanResultListener.onFailed(status)
            }
        })
    }
}
