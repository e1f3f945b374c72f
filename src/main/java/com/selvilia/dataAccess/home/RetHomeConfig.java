/*
 * Retrofit service that posts a GreenDayBody as the request body and receives the main page
 * configuration.
 */
package com.selvilia.dataAccess.home;

import com.selvilia.dataBean.GreenDayBody;
import com.selvilia.dataBean.home.MainPageInfoData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetHomeConfig {

    /**
     * 首页配置数据
     */
    @POST("Content/Common/GetMainPageInfoForVjr")
    Call<MainPageInfoData> getHomeData(@Body GreenDayBody productVersion);

}
