/*
 * Retrofit call that POSTs to Content/Common/FreeResource with no body and decodes a
 * FreeResourcesAll.
 */
package com.selvilia.dataAccess.home

import com.selvilia.dataBean.home.freeresources.FreeResourcesAll

import retrofit2.Call
import retrofit2.http.POST

interface RetFressResource {

    @POST("Content/Common/FreeResource")
    fun getChestMoreData(): Call<FreeResourcesAll>

}
