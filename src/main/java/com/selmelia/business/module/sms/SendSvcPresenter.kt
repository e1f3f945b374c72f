/*
 * Turns a phone number, business type and country code into a SvcRequestBody and sends it through
 * SmsVerifyCodeModel. It passes itself as that model's callback and forwards both outcomes to the
 * view unchanged. The view therefore hears only what the model reports.
 */
package com.selmelia.business.module.sms

import com.selmelia.business.databean.sms.SvcRequestBody
import com.ralbevo.androidcore.apisdk.http.Entry

class SendSvcPresenter(var iSmsVerifyCodeView: ISmsVerifyCodeView) : ISmsModelCallBack {
    private var svcModel: SmsVerifyCodeModel? = SmsVerifyCodeModel(this)

    //默认为86
    fun getSmsVerifyCode(mobile: String, businessType: Int = 1, countryCode: String = "86") {
        svcModel?.let {
            val svcRequestBody = SvcRequestBody()
            svcRequestBody.mobile = mobile
            svcRequestBody.businessType = businessType
            svcRequestBody.countryArea = countryCode
            it.getSmsVerifyCode(svcRequestBody)
        }
    }

    override fun onGetSmsVerifyCodeSuccess() {
        iSmsVerifyCodeView.onGetSmsVerifyCodeSuccess()
    }

    /**
     * A null status means the server refused the request; a non-null status comes from the network
     * layer's error path.
     */
    override fun onGetSmsVerifyCodeFailed(status: Entry.Status?) {
        iSmsVerifyCodeView.onGetSmsVerifyCodeFailed(status)
    }
}
