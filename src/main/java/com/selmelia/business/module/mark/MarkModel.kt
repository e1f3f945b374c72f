/*
 * Looks up a channel code for an Android market name and brand. It posts a MarketBody through
 * RetMarktMapping and hands the returned Data to IMarkChannelCallBack. Success and failure share
 * one callback method: an error is reported as null, and its status is dropped.
 */
package com.selmelia.business.module.mark

import com.selmelia.business.api.mark.RetMarktMapping
import com.selmelia.business.databean.mark.MarketBody
import com.selmelia.business.databean.mark.MarketMappingResponeData
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

/**
 * The callback is a var, and the anonymous handler reads the property only when the response
 * arrives, so whichever callback is set at that moment receives the result.
 */
class MarkModel(var markChannelCallBack: IMarkChannelCallBack) {
    fun getMarkChannel(channlName: String, brand: String) {
        val body = MarketBody()
        body.Brand = brand
        body.AndroidMarketName = channlName
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(
                RetrofitManager.getInstance().getGreenDayService(RetMarktMapping::class.java)
                        .getMarketMapping(body))
        retrofitCall.enqueue(object : RetrofitCallBack<MarketMappingResponeData>() {
            override fun onTaskDone(call: Call<MarketMappingResponeData>?, response: Response<MarketMappingResponeData>) {
                val mark = response.body()!!.Data
                TraceLog.i(mark)
                markChannelCallBack.getMarkChannelCode(mark)
            }

            override fun onTaskError(call: Call<MarketMappingResponeData>?, status: Entry.Status) {
                markChannelCallBack.getMarkChannelCode(null)
            }
        })
    }
}
