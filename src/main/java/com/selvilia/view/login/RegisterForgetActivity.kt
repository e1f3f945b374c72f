package com.selvilia.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.dorvonex.base.StatusCode
import com.dorvonex.connect.TaskListener
import com.obleno.MobileApi
import com.obleno.common.data.CheckVerificateCodeData
import com.obleno.common.data.RegisterBody
import com.obleno.common.data.RegisterResult
import com.obleno.common.data.VerificateCodeResult
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selmelia.business.module.login.ILoginView
import com.selmelia.business.module.login.LoginPresenter
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.register.ForgetPasswordFragment
import com.selvilia.mvp.BaseMVPActivity
import com.view.CancelableEditText

/**
 * 注册新账号（手机号 + 短信验证码 + 密码，注册后直接登录），或忘记密码时重设密码
 */
class RegisterForgetActivity : BaseMVPActivity(), ILoginView, View.OnClickListener {
    companion object {
        private const val EXTRA_FORGET_PASSWORD = "RegisterForgetActivity.FORGET_PASSWORD"

        @JvmStatic
        fun goToRegister(context: Context) {
            context.startActivity(Intent(context, RegisterForgetActivity::class.java))
        }

        @JvmStatic
        fun goToForgetPassword(context: Context) {
            val intent = Intent(context, RegisterForgetActivity::class.java)
            intent.putExtra(EXTRA_FORGET_PASSWORD, true)
            context.startActivity(intent)
        }
    }

    private lateinit var loginPresenter: LoginPresenter
    private lateinit var accountEditText: CancelableEditText
    private lateinit var txtVerify: CancelableEditText
    private lateinit var passwordEditText: CancelableEditText
    private lateinit var btnVerify: Button
    /** 验证码的 VID，取得验证码后才有 */
    private var vid: String? = null

    override val supportBrandIds: MutableList<Int>
        get() = TutorApp.getInstance().supportBrandId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginPresenter = LoginPresenter(this)
        if (intent.getBooleanExtra(EXTRA_FORGET_PASSWORD, false)) {
            // 重设密码的流程在 ForgetPasswordFragment 里，它关闭时本页也关闭
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    finish()
                }
            }, false)
            supportFragmentManager.beginTransaction().add(android.R.id.content, ForgetPasswordFragment()).commit()
            return
        }
        setContentView(R.layout.activity_register_forget)
        accountEditText = findViewById<CancelableEditText>(R.id.accountEditText)
        txtVerify = findViewById<CancelableEditText>(R.id.txtVerify)
        passwordEditText = findViewById<CancelableEditText>(R.id.passwordEditText)
        btnVerify = findViewById<Button>(R.id.btnVerify)
        btnVerify.setOnClickListener(this)
        findViewById<View>(R.id.btnNext).setOnClickListener(this)
    }

    /**
     * 网页注册完成后带回 ticket 登录
     */
    fun loginTicket(ticket: String) {
        TraceLog.i(ticket)
        loginPresenter.doLoginByTicket(ticket)
    }

    override fun onClick(v: View) {
        val phone = accountEditText.text.toString().trim()
        val code = txtVerify.text.toString().trim()
        val password = passwordEditText.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showAlertDialog(getString(R.string.register_empty_cellphone))
        } else if (v.id == R.id.btnVerify) {
            sendVerifyCode(phone)
        } else if (TextUtils.isEmpty(code)) {
            showAlertDialog(getString(R.string.register_empty_verification_code))
        } else if (TextUtils.isEmpty(password)) {
            showAlertDialog(getString(R.string.register_empty_pwd))
        } else if (password.length < 6) {
            showAlertDialog(getString(R.string.passowrd_length_error))
        } else if (vid == null) {
            showAlertDialog(getString(R.string.register_verify_fail))
        } else {
            verifyAndRegister(phone, code, password)
        }
    }

    // 发送短信验证码，取得 VID
    private fun sendVerifyCode(phone: String) {
        showProgress()
        MobileApi.getInstance(this).getVerifyCode(object : TaskListener {
            override fun onTaskSuccess(taskId: Int, data: Any?, statusCode: StatusCode) {
                dismissProgress()
                val result = data as VerificateCodeResult
                if (result.code != StatusCode.CODE_SUCCESS_0) {
                    doErrorHandle(resultStatus(result.code, result.message))
                } else {
                    vid = result.data
                    LoginActivity.countDown(this@RegisterForgetActivity, btnVerify)
                    txtVerify.requestFocus()
                }
            }

            override fun onTaskFailed(taskId: Int, statusCode: StatusCode) {
                doErrorHandle(statusCode)
            }
        }, phone, "86", 1, null)
    }

    // 核对验证码，通过后注册，注册成功后用新账号登录
    private fun verifyAndRegister(phone: String, code: String, password: String) {
        showProgress()
        MobileApi.getInstance(this).verifyCode(object : TaskListener {
            override fun onTaskSuccess(taskId: Int, data: Any?, statusCode: StatusCode) {
                if (!(data as CheckVerificateCodeData).isData) {
                    dismissProgress()
                    showAlertDialog(getString(R.string.register_verify_fail))
                    return
                }
                val registerBody = RegisterBody()
                registerBody.cellphone = phone
                registerBody.password = password
                registerBody.brand = TutorApp.getInstance().appInitInfo.brandId
                registerBody.countryId = "86"
                registerBody.isAutoActive = true
                MobileApi.getInstance(this@RegisterForgetActivity).register(object : TaskListener {
                    override fun onTaskSuccess(taskId: Int, data: Any?, statusCode: StatusCode) {
                        dismissProgress()
                        val result = data as RegisterResult
                        if (result.code != StatusCode.CODE_SUCCESS_0) {
                            doErrorHandle(resultStatus(result.code, result.message))
                        } else {
                            TraceLog.i("register clientSn:" + result.data.clientSn)
                            loginPresenter.doLogin(phone, password)
                        }
                    }

                    override fun onTaskFailed(taskId: Int, statusCode: StatusCode) {
                        doErrorHandle(statusCode)
                    }
                }, registerBody)
            }

            override fun onTaskFailed(taskId: Int, statusCode: StatusCode) {
                doErrorHandle(statusCode)
            }
        }, vid, code, 1)
    }

    private fun resultStatus(code: Int, msg: String?): StatusCode {
        val status = StatusCode(this)
        status.code = code
        status.msg = msg
        return status
    }

    override fun onLoginSuccessFirstStep() {
        LoginActivity.saveTransferData(this)
    }

    override fun onLoginFailed(status: Entry.Status) {
        showErrorCode(status)
    }

    override fun onLoginWrongBrandId(brandId: Int) {
        LoginActivity.refuseBrand(this, brandId)
    }

    override fun onLoginFinishSuccess() {
        LoginActivity.backToMain(this)
    }
}
