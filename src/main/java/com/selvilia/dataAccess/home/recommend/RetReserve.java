/*
 * Retrofit service that submits a reservation by GET, sending data and fromDevice as query
 * parameters and returning a ReserveRecommendResult.
 */
package com.selvilia.dataAccess.home.recommend;

import com.selvilia.dataBean.home.recommend.ReserveRecommendResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetReserve {

    @GET("session/1/reserve")
    Call<ReserveRecommendResult> submitReserve(
            @Query("data") String data, @Query("fromDevice") String fromDevice);
}
