/*
 * Retrofit GET endpoint with no parameters that returns a Call for the effective contract data.
 */
package com.selmelia.business.api.startup

import com.selmelia.business.databean.startup.EffectiveContractData
import retrofit2.Call
import retrofit2.http.GET

interface RetEffectiveContract {

    @GET("contract/2/getEffectiveContract")
    fun getEffectiveContract(): Call<EffectiveContractData>
}
