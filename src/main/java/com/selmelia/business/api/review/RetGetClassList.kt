/*
 * Retrofit POST endpoint that returns a Call for the class list.
 */
package com.selmelia.business.api.review

import com.selmelia.business.databean.review.ClassListDataEntry
import com.selmelia.business.databean.review.ClassListPostBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RetGetClassList {

    /**
     * Sets the JSON content type explicitly on this request, alongside the serialized post body.
     */
    @Headers("Content-Type:application/json")
    @POST("aftersession/2/getClassList")
    fun getList(@Body classListPostBody: ClassListPostBody): Call<ClassListDataEntry>

}
