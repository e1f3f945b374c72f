/*
 * Retrofit call that POSTs an LWeekTargetClearBody to LearnTarget/ClearLearnTarget; nothing is
 * sent until the returned Call is executed or enqueued.
 */
package com.selvilia.dataAccess.learn

import com.selvilia.dataBean.learn.LWeekTargetClearBody
import com.selvilia.dataBean.learn.LWeekTargetModifyResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetClearLearnTarget {

    @POST("LearnTarget/ClearLearnTarget")
    fun getClearLearnTargetData(@Body lWeekSaveBody: LWeekTargetClearBody):Call<LWeekTargetModifyResult>

}
