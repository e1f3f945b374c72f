package com.selvilia.dataAccess.projectup;

import com.obleno.common.data.projectup.StudyPlanConfigData;
import com.obleno.common.data.projectup.StudyPlanConfigPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 学习计划获取
 */
public interface RetStudyPlanConfig {


    /**
     * 学习计划获取接口
     */
    @POST("OxfordLesson/StudyPlan/StudyPlanConfigInfo")
    Call<StudyPlanConfigData> getStudyPlan(@Body StudyPlanConfigPost post);

}
