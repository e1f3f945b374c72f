/*
 * Retrofit GET endpoint that fetches config by SDK version and locale and returns it as a
 * JSONObject Call.
 */
package com.selmelia.business.api.startup

import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RetTutorConfig {

    @GET("config/1/getConfig")
    fun getConfig(@Query("sdkVer") sdkVer: String, @Query("locale") locale: String): Call<JSONObject>

}
