/*
 * Retrofit GET request for registering a client app token.
 */
package com.selmelia.getuilibrary.ipush

import com.ralbevo.androidcore.apisdk.net.NonHandlerError
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface RetRegisterToken {
    /**
     * An absolute URL overrides Retrofit's base URL, and map entries become query parameters.
     */
    @NonHandlerError(true)
    @GET("http://mobapi.pushservice.example/pushmsg/webapi/client/1/registclientapptoken")
    fun getBindTokenInfo(@QueryMap options: Map<String, String>): Call<JSONObject>
}
