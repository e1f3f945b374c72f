package com.selmelia.business.module.sms

import com.ralbevo.androidcore.apisdk.http.Entry

/**
 * View-side outcome of an SMS code request; the failure status is null when the server answers
 * with a refusal.
 */
interface ISmsVerifyCodeView {
    /**
     * 获取验证码成功
     */
    fun onGetSmsVerifyCodeSuccess()

    /**
     * 获取验证码失败
     */
    fun onGetSmsVerifyCodeFailed(status: Entry.Status?)
}
