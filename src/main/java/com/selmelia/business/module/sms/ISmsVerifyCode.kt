/*
 * Contract for requesting an SMS verification code with a prepared request body.
 */
package com.selmelia.business.module.sms

import com.selmelia.business.databean.sms.SvcRequestBody

interface ISmsVerifyCode {
    /**
     * 获取验证码
     */
    fun getSmsVerifyCode(svcRequestBody: SvcRequestBody)
}
