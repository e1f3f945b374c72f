/*
 * Drives the login screen: each doLogin variant opens a loading dialog and sends one login form
 * through LoginModel, which reports back to this presenter. On success, the stored user's brand is
 * checked against the view's supported brands, and completion is reported separately through
 * onLoginFinishSuccess.
 */
package com.selmelia.business.module.login

import android.text.TextUtils
import com.selmelia.business.databean.login.H5LoginBody
import com.selmelia.business.databean.sms.SmsLoginBody
import com.selmelia.business.module.base.BasicPresenter
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog

class LoginPresenter(iLoginView: ILoginView) : BasicPresenter(), LoginModelCallBack {
    var iLoginView: ILoginView
    var loginModel: LoginModel

    init {
        this.iLoginView = iLoginView
        loginModel = LoginModel(this)
    }

    //登录接口调用
    fun doLogin(account: String?, pwd: String?) {
        iLoginView.showLoadingDialog(false)
        loginModel.login(account, pwd);
    }

    fun doSmsLogin(mobile: String, verifyCode: String, countryCode: String = "86") {
        val smsLoginBody = SmsLoginBody()
        smsLoginBody.mobile = mobile
        smsLoginBody.verifyCode = verifyCode
          // With an empty countryCode this method leaves the body's countryCode unset instead of
          // writing the empty string.
          if (!TextUtils.isEmpty(countryCode)) {
              smsLoginBody.countryCode = countryCode
          }
        iLoginView.showLoadingDialog(false)
        loginModel.login(smsLoginBody)
    }

    fun doLoginByTicket(ticket: String){
        val h5LoginBody = H5LoginBody()
        h5LoginBody.ticket = ticket
        iLoginView.showLoadingDialog(false)
        loginModel.login(h5LoginBody)
    }

    override fun onSuccessful() {
        iLoginView.dismissLoadingDialog()
        // A null userDataBean after a successful call is reported as a JSON parser error;
        // otherwise brandId decides, e.g. brandId 3 with supportBrandIds [1, 2] goes to
        // onLoginWrongBrandId(3).
        UserDataUtils.userDataBean?.run { 
            if (iLoginView.supportBrandIds.contains(brandId)) {
                iLoginView.onLoginSuccessFirstStep()
            } else {
                iLoginView.onLoginWrongBrandId(brandId)
            }
        } ?: run {
            val status = Entry.Status.createJsonParserError()
            iLoginView.onLoginFailed(status)
        }
    }

    override fun onFail(status: Entry.Status) {
        iLoginView.dismissLoadingDialog()
        iLoginView.onLoginFailed(status)
    }

    /**
     * Leaves the loading dialog alone; only onSuccessful and onFail close it.
     */
    override fun onLoginFinishSuccess() {
        TraceLog.i()
        iLoginView.onLoginFinishSuccess()
    }
}
