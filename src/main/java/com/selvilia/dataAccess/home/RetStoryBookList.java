/*
 * Retrofit service with one bodiless POST that returns the story book material collection.
 */
package com.selvilia.dataAccess.home;

import com.selvilia.dataBean.home.storybook.StoryBookListData;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 获取故事书列表的接口
 */
public interface RetStoryBookList {

    @POST("Content/Common/BtLibraryMaterialCollection")
    Call<StoryBookListData> getStoryBookList();
}
