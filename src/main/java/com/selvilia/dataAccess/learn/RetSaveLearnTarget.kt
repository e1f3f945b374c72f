/*
 * Retrofit call that POSTs an LWeekTargetSaveBody to LearnTarget/SaveLearnTargetCount and decodes
 * an LWeekTargetModifyResult, the same reply type the clear call uses.
 */
package com.selvilia.dataAccess.learn

import com.selvilia.dataBean.learn.LWeekTargetModifyResult
import com.selvilia.dataBean.learn.LWeekTargetSaveBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetSaveLearnTarget {

    @POST("LearnTarget/SaveLearnTargetCount")
    fun getSaveLearnTargetData(@Body lWeekSaveBody: LWeekTargetSaveBody):Call<LWeekTargetModifyResult>

}
