/*
 * Extends GreenDayEntry with a Data payload that stays null unless set.
 */
package com.selmelia.business.databean.upload

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

/**
 * @Description 上传图片返回的json
 */
class UploadFileResponseData : GreenDayEntry() {
    var Data: FileResultData? = null
}
