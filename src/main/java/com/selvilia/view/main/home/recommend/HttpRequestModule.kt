/*
 * Sends a reservation request asynchronously through the shared Retrofit manager and reports the
 * outcome to the one listener given at construction. Each result arrives through onReserve, with
 * either the response body or an error status and the other argument left null.
 */
package com.selvilia.view.main.home.recommend

import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataAccess.home.recommend.RetReserve
import com.selvilia.dataBean.home.recommend.ReserveRecommendResult

import retrofit2.Call
import retrofit2.Response

class HttpRequestModule(listener: OnSubmitListener) {
    private var onSubmitListener: OnSubmitListener? = listener

    interface OnSubmitListener {
        fun onReserve(datas: ReserveRecommendResult?, status: Entry.Status?)
    }

    fun submitReserve(data: String, deviceId: String) {
        TraceLog.i(data)
        // The RetReserve service builds the raw request from the data string and device id;
        // getService and getPackageCall must both return non-null, or the !! operators throw
        // NullPointerException.
        val call = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getService(RetReserve::class.java)!!.submitReserve(data, deviceId))
        call!!.enqueue(object : RetrofitCallBack<ReserveRecommendResult>() {
            override fun onTaskDone(call: Call<ReserveRecommendResult>, response: Response<ReserveRecommendResult>) {
                TraceLog.i()
                if (onSubmitListener != null) {
                    // body() may itself be null, so the listener can receive two nulls here.
                    onSubmitListener!!.onReserve(response.body(), null)
                }
            }

            override fun onTaskError(call: Call<ReserveRecommendResult>, status: Entry.Status) {
                TraceLog.e()
                if (onSubmitListener != null) {
                    onSubmitListener!!.onReserve(null, status)
                }
            }
        })
    }
}
