/*
 * Sends file content and its extension to an upload service and reports the outcome through
 * IUploadFileCallBack. The request is queued asynchronously, so the caller's callback fires later,
 * either with a URL or with a failure status.
 */
package com.selmelia.business.module.upload

import com.selmelia.business.databean.upload.RetUploadFile
import com.selmelia.business.databean.upload.UploadFilePostData
import com.selmelia.business.databean.upload.UploadFileResponseData
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

class UploadModel(var uploadFileCallBack: IUploadFileCallBack) {

    fun upLoadFileServer(basePhotoStr: String, extension: String){
        val loadData  = UploadFilePostData().apply {
            FileExtension = extension
            FileContent = basePhotoStr
        }

        // The same RetrofitManager singleton supplies both the service for RetUploadFile and the
        // packaged call that wraps its uploadFile request.
        val retrofitCall = RetrofitManager.getInstance()
            .getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetUploadFile::class.java)
                .uploadFile(loadData)
            )

        // enqueue returns immediately; onTaskDone or onTaskError is invoked later for this
        // request.
        retrofitCall.enqueue(object : RetrofitCallBack<UploadFileResponseData>() {
            override fun onTaskDone(
                call: Call<UploadFileResponseData>?,
                response: Response<UploadFileResponseData>
            ) {
                TraceLog.i()
                // Success requires both a body and its Data; otherwise the reply is treated as a
                // parse failure.
                if (null != response.body() && null != response.body()?.Data){
                    // FileUrl itself is not checked, so getFileUrl can receive null even on this
                    // success path.
                    uploadFileCallBack?.getFileUrl(response?.body()?.Data?.FileUrl)
                }else{
                    // A local status with fixed code 90007 and message gives the caller the same
                    // onFailed path as transport errors.
                    var status = Entry.Status()
                        status.code =  90007
                        status.msg = "json data parser error."
                    uploadFileCallBack?.onFailed(status)
                }
            }


            override fun onTaskError(call: Call<UploadFileResponseData>?, status: Entry.Status) {
                // Transport or server errors are forwarded with the status exactly as received.
                uploadFileCallBack?.onFailed(status)
            }
        })
    }

    fun upLoadFileServer(photoByte: ByteArray){
    }
}
