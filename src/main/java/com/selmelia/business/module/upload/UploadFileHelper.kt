/*
 * Entry point that starts an upload from a string payload and a file extension, delegating the
 * request and result to UploadModel.
 */
package com.selmelia.business.module.upload

import kotlin.jvm.JvmStatic

object UploadFileHelper {

    /**
     * Each call builds a fresh UploadModel bound to the given callback, so concurrent uploads do
     * not share state.
     */
    @JvmStatic
    fun getFileServerUrl(basePhotoStr: String, extension: String, uploadCallBack: IUploadFileCallBack){
       var uploadModel = UploadModel(uploadCallBack)
        uploadModel.upLoadFileServer(basePhotoStr, extension)
    }

    @JvmStatic
    fun getFileServerUrl(photoByte: ByteArray, uploadCallBack: IUploadFileCallBack){
    }
}
