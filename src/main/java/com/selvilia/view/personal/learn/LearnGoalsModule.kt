/*
 * Sends three learning-target requests for the current user (fetch, save and clear) and hands each
 * outcome to the one GetDataCallBack given at construction. Each method reads the user record from
 * TutorSetting, fills a request body, builds the call through RetrofitManager and enqueues it, so
 * results arrive later and the methods return at once. onOk receives an Any, so callers must tell
 * the fetch's LearnGoalsData apart from the LWeekTargetModifyResult of save and clear by its type;
 * fail receives the Entry.Status.
 */
package com.selvilia.view.personal.learn

import android.content.Context

import com.selmelia.renronex_android.base.TutorApp
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selvilia.dataAccess.learn.RetClearLearnTarget
import com.selvilia.dataAccess.learn.RetGetLearnTarget
import com.selvilia.dataAccess.learn.RetSaveLearnTarget
import com.selvilia.dataBean.learn.LWeekTargetClearBody
import com.selvilia.dataBean.learn.LWeekTargetModifyResult
import com.selvilia.dataBean.learn.LWeekTargetSaveBody
import com.selvilia.dataBean.learn.LearnGoalsBody
import com.selvilia.dataBean.learn.LearnGoalsData

import retrofit2.Call
import retrofit2.Response

class LearnGoalsModule(var learnGoalsCallListener: GetDataCallBack) {
    public fun getLearnTarget() {
        // The fetch request carries clientSn, token and brandId, while save and clear send only
        // clientSn.
        var learnBody = LearnGoalsBody()
        var user = TutorSetting.getInstance(TutorApp.getInstance() as Context).userInfo
        learnBody.clientSn = user.clientSn
        learnBody.token = user.token
        learnBody.brandId = user.brandId
        val requestCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetGetLearnTarget::class.java).getLearnTarget(learnBody))
        requestCall.enqueue(object : RetrofitCallBack<LearnGoalsData>() {
            override fun onTaskDone(call: Call<LearnGoalsData>?, response: Response<LearnGoalsData>?) {
                // A response without a body returns here, so neither onOk nor fail is called.
                val body = response?.body() ?: return
                learnGoalsCallListener.onOk(body)
            }

            override fun onTaskError(call: Call<LearnGoalsData>?, status: Entry.Status?) {
                learnGoalsCallListener.fail(status!!)
            }
        })
    }


    /**
     * The infos list is attached unchanged as the request's target entries.
     */
    public fun getSaveLearnTarget(infos: List<LWeekTargetSaveBody.InfosBean>) {
        val learnSaveBody = LWeekTargetSaveBody()
        learnSaveBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance() as Context).userInfo?.clientSn!!
        learnSaveBody.infos = infos
        val saveLearnTargetCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetSaveLearnTarget::class.java).getSaveLearnTargetData(learnSaveBody))
        saveLearnTargetCall.enqueue(object : RetrofitCallBack<LWeekTargetModifyResult>() {
            override fun onTaskDone(call: Call<LWeekTargetModifyResult>?, response: Response<LWeekTargetModifyResult>?) {
                learnGoalsCallListener.onOk(response?.body() as Any)
            }

            override fun onTaskError(call: Call<LWeekTargetModifyResult>?, status: Entry.Status?) {
                learnGoalsCallListener.fail(status!!)
            }
        })
    }

    /**
     * type is passed through unchanged and is not checked here.
     */
    public fun getClearLearnTarget(type: Int) {
        val clearBody = LWeekTargetClearBody()
        clearBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance() as Context).userInfo?.clientSn!!
        clearBody.type = type
        val clearLearnTargetCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetClearLearnTarget::class.java).getClearLearnTargetData(clearBody))
        clearLearnTargetCall.enqueue(object : RetrofitCallBack<LWeekTargetModifyResult>() {
            override fun onTaskDone(call: Call<LWeekTargetModifyResult>?, response: Response<LWeekTargetModifyResult>?) {
                // Save and clear share the LWeekTargetModifyResult response type, and both report
                // through the same onOk as the fetch.
                learnGoalsCallListener.onOk(response?.body() as Any)
            }

            override fun onTaskError(call: Call<LWeekTargetModifyResult>?, status: Entry.Status?) {
                learnGoalsCallListener.fail(status!!)
            }
        })
    }
}
