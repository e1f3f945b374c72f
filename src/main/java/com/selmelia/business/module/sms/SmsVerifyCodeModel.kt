/*
 * Sends the SMS code request through the shared Retrofit service and handles the reply
 * asynchronously. Transport errors go to onGetSmsVerifyCodeFailed with their status. A reply body
 * whose Data flag is true counts as success, and false counts as failure with a null status.
 */
package com.selmelia.business.module.sms

import com.selmelia.business.api.sms.RetSendSmsCode
import com.selmelia.business.databean.sms.SvcRequestBody
import com.selmelia.business.databean.sms.SvcResponseBody
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCall
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.TraceLog

import retrofit2.Call
import retrofit2.Response

class SmsVerifyCodeModel(var iModelCallBack: ISmsModelCallBack) : ISmsVerifyCode {
    /**
     * 获取验证码
     */
    override fun getSmsVerifyCode(svcRequestBody: SvcRequestBody) {

        TraceLog.i(svcRequestBody.toString())
        val svcCall: RetrofitCall<SvcResponseBody> = RetrofitManager.getInstance()
                .getPackageCall(RetrofitManager.getInstance()
                .getGreenDayService(RetSendSmsCode::class.java)
                .sendSmsCode(svcRequestBody))

        // The results arrive later in these callbacks; this method returns right after queueing
        // the request.
        svcCall.enqueue(object : RetrofitCallBack<SvcResponseBody>() {
            override fun onTaskError(call: Call<SvcResponseBody>?, status: Entry.Status?) {
                iModelCallBack.onGetSmsVerifyCodeFailed(status)
            }

            override fun onTaskDone(call: Call<SvcResponseBody>?, response: Response<SvcResponseBody>) {
                // If the body is null, neither callback fires, so the caller is never told the
                // outcome.
                response.body()?.let {
                    TraceLog.i(response.toString())
                    val isSuccess = it.Data
                    if (isSuccess) {
                        iModelCallBack.onGetSmsVerifyCodeSuccess()
                    } else {
                        iModelCallBack.onGetSmsVerifyCodeFailed(null)
                    }
                }
            }
        })

    }
}
