/*
 * Declares Retrofit POST endpoints for cloud courses: entering a course, listing booked and all
 * courses, and booking one. Each method returns an unexecuted Call, and its body object is
 * serialized as the request body. The caller must execute or enqueue the Call to send the request.
 */
package com.selmelia.business.api.coludcourse

import com.selmelia.business.databean.cloudcourse.CloudAllCourseListEntry
import com.selmelia.business.databean.cloudcourse.CloudAllListBody
import com.selmelia.business.databean.cloudcourse.CloudBookBody
import com.selmelia.business.databean.cloudcourse.CloudBookResultEntry
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseBody
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetCloudCourse {

    @POST("Session/CloudCourse/EnterCloundCourse")
    fun enterCloudCourse(@Body body: EnterCloudCourseBody): Call<EnterCloudCourseEntry>

    @POST("Session/CloudCourse/getBookList")
    fun getBookList(@Body body: CloudBookBody): Call<CloudCourseListEntry>

    @POST("Session/CloudCourse/List")
    fun getAllCourseList(@Body body: CloudAllListBody): Call<CloudAllCourseListEntry>

    /**
     * Takes the same body type as entering a course, so one request object can serve both calls.
     */
    @POST("Session/CloudCourse/bookCloundCourse")
    fun bookCourse(@Body body: EnterCloudCourseBody): Call<CloudBookResultEntry>
}
