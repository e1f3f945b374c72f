/*
 * Loads the home page data for an IHomeView. getMainPageData builds the request body, enqueues the
 * call through RetrofitManager and returns at once. The callback later sends the response's data
 * to onRefreshUI, or the error status to onError. The view passed to the constructor is kept for
 * the presenter's whole life and receives every callback.
 */
package com.selvilia.view.main.home

import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataAccess.home.RetHomeConfig
import com.selvilia.dataBean.GreenDayBody
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.mvp.BasePresenter

import retrofit2.Call
import retrofit2.Response

class HomePresenterImpl(homeView: IHomeView) : BasePresenter(), IHomePresenter {
    private var mHomeView: IHomeView

    init {
        mHomeView = homeView
    }

    override fun getMainPageData() {
        TraceLog.i()
        val greenDayBody = GreenDayBody(false)
        // client status 4 sends no client serial number
        if (RenroNexUtils.getClientStatus(TutorApp.getInstance()) == 4) {
            greenDayBody.clientSn = ""
        } else {
            // Otherwise the serial number comes from the stored user info.
            greenDayBody.clientSn = TutorSetting.getInstance(TutorApp.getInstance()).userInfo.clientSn
        }
        // The home service call is wrapped by getPackageCall before being enqueued, so the result
        // comes through the RetrofitCallBack hooks.
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetHomeConfig::class.java).getHomeData(greenDayBody))
        retrofitCall.enqueue(object : RetrofitCallBack<MainPageInfoData>() {
            override fun onTaskDone(call: Call<MainPageInfoData>, response: Response<MainPageInfoData>) {
                TraceLog.i()
                // A missing body gives null data, so the view builds only the modules that need no
                // data.
                val mainPageInfoData = response.body()
                mHomeView.onRefreshUI(mainPageInfoData?.data)
            }

            override fun onTaskError(call: Call<MainPageInfoData>, status: Entry.Status) {
                TraceLog.e()
                // The failure status goes straight to the view, which closes its loading dialog
                // and shows the error.
                mHomeView.onError(status)
            }
        })
    }

}
