/*
 * Retrofit service with one bodiless POST that fetches the free session entry page data.
 */
package com.selvilia.dataAccess.home;

import com.selvilia.dataBean.home.freesession.FreeSessionPageBean;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 测评入口
 */

public interface RetFreeSession {
    @POST("Content/Common/FreeSession")
    Call<FreeSessionPageBean> getFreeSession();
}
