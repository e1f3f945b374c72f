package com.selvilia.dataAccess.home;

import com.selvilia.dataBean.home.storybook.StoryBookDetailBody;
import com.selvilia.dataBean.home.storybook.StoryBookDetailData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取故事书详情的接口
 */
public interface RetStoryBookDetail {

    /**
     * 用户执行获取故事书详情的接口调用
     */
    @POST("Content/Common/MaterialExtraForBtLibrary")
    Call<StoryBookDetailData> getStoryBookDetail(@Body StoryBookDetailBody id);
}
