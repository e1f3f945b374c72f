/*
 * Retrofit service declaring the POST that LoopPlanModel sends. The configured converter writes
 * the body object as the request body and parses the reply into LessonsPreferenceResult.
 */
package com.selmelia.business.module.loopplan

import com.selmelia.business.databean.loopplan.LessonsPreferenceBody
import com.selmelia.business.databean.loopplan.LessonsPreferenceResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetLessonPreferenceInfos {
    @POST("OxfordLesson/StudyPlan/GetLessonPreferenceInfos")
    fun queryLessonsPreferenceInfos(@Body lessonsPreferenceBody: LessonsPreferenceBody): Call<LessonsPreferenceResult>
}
