/*
 * Retrofit service that fetches the recommended lobby session list by GET, sending the device tag
 * as the fromDevice query parameter.
 */
package com.selvilia.dataAccess.home.recommend;

import com.obleno.common.data.SubscribeClassInfoData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetRecommend {

    @GET("session/1/getRecommendLobbySessionList")
    Call<List<SubscribeClassInfoData>> getHomeData(
            @Query("fromDevice") String fromDevice);
}
