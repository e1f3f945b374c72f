/*
 * Retrofit call that POSTs an AdvPostBody to System/Config/SetAgreement; the reply is typed only
 * as Any.
 */
package com.selvilia.dataAccess

import com.selvilia.dataBean.pop.AdvPostBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetAdvAgree {

    @POST("System/Config/SetAgreement")
    fun agreeAdv(@Body greenDayBody: AdvPostBody): Call<Any>

}
