package com.selvilia.dataAccess.home

import com.selvilia.dataBean.home.SessionHistoryData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RetReviewVideoRecords {

    @GET("session/2/getVideoRecords")
    fun getReviewCourseData(@Query("startDate") startDate: Long,
                            @Query("endDate") endDate: Long,
                            @Query("page") page: Int,
                            @Query("recordcount") recordcount: Int,
                            @Query("isDesc") isDesc: Boolean): Call<SessionHistoryData>

}
