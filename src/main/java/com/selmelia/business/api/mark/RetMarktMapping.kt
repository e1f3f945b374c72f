/*
 * Retrofit POST endpoint that sends a market body and returns a Call for the Android market
 * mapping response.
 */
package com.selmelia.business.api.mark

import com.selmelia.business.databean.mark.MarketBody
import com.selmelia.business.databean.mark.MarketMappingResponeData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetMarktMapping {

    @POST("User/Common/GetAndroidMarketMapping")
    fun getMarketMapping(@Body marketBody: MarketBody): Call<MarketMappingResponeData>

}
