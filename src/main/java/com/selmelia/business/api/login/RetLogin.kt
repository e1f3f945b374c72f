/*
 * Retrofit endpoints for account login and for fetching client info. Both Calls yield the same
 * user data type, so callers can parse the two replies alike.
 */
package com.selmelia.business.api.login

import com.selmelia.business.databean.login.LoginBody
import com.selmelia.business.databean.login.UpdateUserBody
import com.selmelia.business.databean.login.UserDataBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetLogin {

    @POST("User/Common/AppLogin")
    fun login(@Body body: LoginBody) : Call<UserDataBean>

    @POST("User/Basic/GetClientInfo")
    fun getClientInfo(@Body body: UpdateUserBody) : Call<UserDataBean>
}
