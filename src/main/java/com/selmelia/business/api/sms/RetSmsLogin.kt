/*
 * Retrofit POST endpoint for SMS login; its Call yields the same user data type as the other login
 * endpoints.
 */
package com.selmelia.business.api.sms

import com.selmelia.business.databean.login.UserDataBean
import com.selmelia.business.databean.sms.SmsLoginBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetSmsLogin {

    @POST("User/Common/AppSmsLogin")
    fun appSmsLogin(@Body body: SmsLoginBody): Call<UserDataBean>
}
