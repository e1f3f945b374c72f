/*
 * Retrofit POST endpoint that trades an H5 login body for user data, returned as a Call the caller
 * must run.
 */
package com.selmelia.business.api.login

import com.selmelia.business.databean.login.H5LoginBody
import com.selmelia.business.databean.login.UserDataBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetH5Login {

    @POST("User/Common/AppLoginByTicket")
    fun appH5Login(@Body body: H5LoginBody): Call<UserDataBean>
}
