/*
 * Contract for receiving an uploaded file's URL or a failure status.
 */
package com.selmelia.business.module.upload

import com.ralbevo.androidcore.apisdk.http.Entry

interface  IUploadFileCallBack{
    fun getFileUrl(fileUrl: String?)
    fun onFailed(status: Entry.Status)
}
