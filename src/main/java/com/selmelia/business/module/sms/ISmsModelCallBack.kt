/*
 * Callbacks through which the SMS code model reports the outcome of a request to its caller.
 */
package com.selmelia.business.module.sms

import com.ralbevo.androidcore.apisdk.http.Entry

interface ISmsModelCallBack {
    /**
     * 验证码获取成功
     */
    fun onGetSmsVerifyCodeSuccess()

    /**
     * 验证码获取失败
     */
    fun onGetSmsVerifyCodeFailed(status: Entry.Status?)
}
