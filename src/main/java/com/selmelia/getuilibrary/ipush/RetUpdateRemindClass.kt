/*
 * Retrofit GET request for adding or updating a client channel.
 */
package com.selmelia.getuilibrary.ipush

import com.ralbevo.androidcore.apisdk.net.NonHandlerError
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface RetUpdateRemindClass {
    /**
     * The absolute URL means the Retrofit base URL is ignored, and each map entry becomes a query
     * parameter.
     */
    @NonHandlerError(true)
    @GET("http://mobapi.pushservice.example/pushmsg/webapi/client/1/addorupdateclientchannel")
    fun getUpdateRemindClassInfo(@QueryMap options: Map<String, String>): Call<JSONObject>
}
