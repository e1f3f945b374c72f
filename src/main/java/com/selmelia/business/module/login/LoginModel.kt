/*
 * Turns each of three login forms (account and password, SMS code, H5 ticket) into a UserDataUtils
 * call, passing the callback given at construction so results go straight to it.
 */
package com.selmelia.business.module.login

import com.selmelia.business.databean.login.H5LoginBody
import com.selmelia.business.databean.login.LoginBody
import com.selmelia.business.databean.sms.SmsLoginBody
import com.ralbevo.androidcore.utils.TraceLog

class LoginModel(loginCallBack: LoginModelCallBack) {
    var loginCallBack: LoginModelCallBack

    init {
        this.loginCallBack = loginCallBack
    }

    /**
     * Account and password may be null and are passed into the LoginBody without checks.
     */
    fun login(account: String?, password: String?) {
        TraceLog.i()
        val loginBody = LoginBody()
        loginBody.Account = account
        loginBody.Password = password
        UserDataUtils.login(loginBody, loginCallBack)
    }

    fun login(smsLoginBody: SmsLoginBody) {
        TraceLog.i()
        UserDataUtils.smsLogin(smsLoginBody, loginCallBack)
    }

    fun login(h5LoginBody: H5LoginBody) {
        TraceLog.i()
        UserDataUtils.h5Login(h5LoginBody, loginCallBack);
    }
}
