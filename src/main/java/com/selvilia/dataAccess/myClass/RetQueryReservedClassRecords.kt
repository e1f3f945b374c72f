/*
 * Retrofit call that POSTs a MyClassPostBody to Session/Common/QueryReservedClassRecords and
 * decodes the reply into BookedCourseData, whose Data list holds the booked sessions.
 */
package com.selvilia.dataAccess.myClass

import com.selvilia.dataBean.home.BookedCourseData
import com.selvilia.dataBean.myClass.MyClassPostBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetQueryReservedClassRecords {

    @POST("Session/Common/QueryReservedClassRecords")
    fun getBookedCourseData(@Body body: MyClassPostBody):Call<BookedCourseData>

}
