/*
 * Retrofit GET endpoint that reports an app start, sending package, market, device, version,
 * language and brand as query parameters. The constants below give the values for the protocol
 * type parameter.
 */
package com.selmelia.business.api.startup

import com.selmelia.business.databean.startup.TrackStartData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RetTrackStart {

    /**
     * Each argument becomes a query parameter of the name shown; protocolType takes the companion
     * values, 0 for http or 1 for https.
     */
    @GET("track/2/start")
    fun trackStart(@Query("pkgName") pkgName: String,
                   @Query("marketName") marketName: String,
                   @Query("deviceId") deviceId: String,
                   @Query("platform") platform: Int,
                   @Query("version") version: String,
                   @Query("lang") lang: String,
                   @Query("brandId") brandId: Int,
                   @Query("protocolType") protocolType: Int): Call<TrackStartData>
    companion object {

        // 缺省为0， http 模式
        val PROTOCOLTYPE_HTTP = 0
        // 1为https模式
        val PROTOCOLTYPE_HTTPS = 1

    }

}
