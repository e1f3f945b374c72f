/*
 * Retrofit call that POSTs a RecordBody to Session/Common/ViewVideoRecord and decodes a
 * RecordReponse; the path resolves against the base URL.
 */
package com.selvilia.dataAccess.recordvideo

import com.selvilia.dataBean.recordvideo.RecordBody
import com.selvilia.dataBean.recordvideo.RecordReponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetViewVideoRecord {

    @POST("Session/Common/ViewVideoRecord")
    fun postViewVideoRecord(@Body body: RecordBody): Call<RecordReponse>

}
