/*
 * Turns a tapped recommended session into a reservation request and relays the result back to the
 * view. A fresh HttpRequestModule is built for each submission with onSubmitListener, which
 * forwards every outcome to the stored view. When no user info is stored, no request is sent and
 * the view receives two nulls at once.
 */
package com.selvilia.view.main.home.recommend

import android.content.Context

import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.business.module.startup.StartUtils
import com.selmelia.renronex_android.base.TutorApp
import com.obleno.common.TutorSetting
import com.obleno.common.data.ClassReserveCancelData
import com.obleno.common.data.SubscribeClassDetailData
import com.obleno.common.data.SubscribeClassInfoData
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.RecommendLobbySession
import com.selvilia.dataBean.home.recommend.ReserveRecommendResult

class RecommendPresenterImpl(view: IRecommendView) : IRecommendPresenter {

    private var recommendView: IRecommendView? = null
    private var httpRequestModule: HttpRequestModule? = null

    /**
     * Does nothing while recommendView is null; in the shown code it is set in init and never
     * cleared.
     */
    var onSubmitListener: HttpRequestModule.OnSubmitListener = object : HttpRequestModule.OnSubmitListener {
        override fun onReserve(datas: ReserveRecommendResult?, status: Entry.Status?) {
            TraceLog.i()
            if (recommendView != null) {
                recommendView!!.onReserve(datas, status)
            }
        }
    }

    init {
        recommendView = view
    }

    override fun submitReserve(session: RecommendLobbySession) {
        TraceLog.i()
        // Presenter讓Module呼叫 API
        httpRequestModule = HttpRequestModule(onSubmitListener)
        // Login check: without user info, the view is told synchronously, and that call ends in
        // its error path.
        if (TutorSetting.getInstance(TutorApp.getInstance() as Context).getUserInfo() != null) {
            val deviceId = StartUtils.getDeviceId()
            // The session is wrapped as a one-item list and serialized together with
            // UserDataUtils.urlEncodeChildClientSn.
            val submitData = ClassReserveCancelData.getReserveClassListString(UserDataUtils.urlEncodeChildClientSn, convertTo(session))
            httpRequestModule!!.submitReserve(submitData, deviceId)
        } else {
            if (recommendView != null) {
                recommendView!!.onReserve(null, null)
            }
        }
    }

    /**
     * Builds a single-element list holding the session's start time, its session type, and a class
     * detail made from its LobbySn.
     */
    fun convertTo(session: RecommendLobbySession):List<SubscribeClassInfoData>{
        TraceLog.i()
        var datas = ArrayList<SubscribeClassInfoData>()
        var subscribeClassInfoData = SubscribeClassInfoData()
        subscribeClassInfoData.setStartTime(session.StartTime)
        subscribeClassInfoData.setSessionType(session.SessionType)
        subscribeClassInfoData.setClassDetail(SubscribeClassDetailData(session.classDetail.LobbySn))
        datas.add(subscribeClassInfoData)
        return datas
    }
}
