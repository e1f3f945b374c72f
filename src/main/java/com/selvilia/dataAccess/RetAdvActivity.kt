/*
 * Declares a Retrofit call that POSTs an AdvBody to System/Adv/GetActivity and decodes the reply
 * as NoticePopWindowData.
 */
package com.selvilia.dataAccess

import com.ralbevo.androidcore.apisdk.net.NonHandlerError
import com.selvilia.dataBean.pop.AdvBody
import com.selvilia.dataBean.pop.NoticePopWindowData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetAdvActivity {

    @NonHandlerError(true)
    @POST("System/Adv/GetActivity")
    fun getAdvActivity(@Body jsonObject: AdvBody): Call<NoticePopWindowData>

}
