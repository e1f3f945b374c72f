/*
 * Retrofit declaration that POSTs an UploadFilePostData as the body to File/UploadFile; the
 * returned Call yields UploadFileResponseData.
 */
package com.selmelia.business.databean.upload

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetUploadFile {

    /**
     *上传图片
     */
    @POST("File/UploadFile")
    fun uploadFile(@Body uploadFilePostData: UploadFilePostData): Call<UploadFileResponseData>
}
