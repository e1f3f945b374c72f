/*
 * Retrofit POST endpoint that asks the server to send an SMS verification code and returns a Call
 * for its reply.
 */
package com.selmelia.business.api.sms

import com.selmelia.business.databean.sms.SvcRequestBody
import com.selmelia.business.databean.sms.SvcResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetSendSmsCode {
    @POST("Notify/SMS/SendSmsVerifyCode")
    fun sendSmsCode(@Body body: SvcRequestBody): Call<SvcResponseBody>
}
