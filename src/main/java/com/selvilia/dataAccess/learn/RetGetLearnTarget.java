/*
 * Retrofit service that posts a LearnGoalsBody to fetch learning goals. The call is marked with
 * NonHandlerError set to true.
 */
package com.selvilia.dataAccess.learn;

import com.ralbevo.androidcore.apisdk.net.NonHandlerError;
import com.selvilia.dataBean.learn.LearnGoalsBody;
import com.selvilia.dataBean.learn.LearnGoalsData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetGetLearnTarget {

    /**
     * 获得学习目标
     */
    @NonHandlerError(true)
    @POST("LearnTarget/GetLearnTarget")
    Call<LearnGoalsData> getLearnTarget(@Body LearnGoalsBody body);
}
