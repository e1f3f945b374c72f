/*
 * Paged class-list request body that sorts descending by default, with null paging and zero times.
 */
package com.selmelia.business.databean.review

import com.selmelia.business.module.login.UserDataUtils

class ClassListPostBody {
    var clientSn: String = ""
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var isDesc: Boolean = true
    var token: String = ""
    var brandId: Int = UserDataUtils.brandId
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Copies the encoded client serial and the token from UserDataUtils once, when the object is
     * built.
     */
    init {
        clientSn = UserDataUtils.urlEncodeChildClientSn
        token = UserDataUtils.token
    }
}
