package com.selvilia.view.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selmelia.business.module.login.ILoginView
import com.selmelia.business.module.login.LoginPresenter
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.business.module.sms.ISmsVerifyCodeView
import com.selmelia.business.module.sms.SendSvcPresenter
import com.selmelia.business.module.startup.StartUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.AppSetting
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.base.TutorApp
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.UserTransferData
import com.ralbevo.androidcore.utils.CoreManager
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.mvp.BaseMVPActivity
import com.view.CancelableEditText

/**
 * 登录页：账号密码登录，或手机短信验证码登录；登录成功后回到首页
 */
class LoginActivity : BaseMVPActivity(), ILoginView, ISmsVerifyCodeView, View.OnClickListener {
    companion object {
        @JvmStatic
        fun goToLogin(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        @JvmStatic
        fun goToLoginAndCloseSelf(activity: Activity) {
            goToLogin(activity)
            activity.finish()
        }

        /**
         * 登录成功第一步：把用户的 token 与 clientSn 交给网络层，之后的接口都带上
         */
        fun saveTransferData(context: Context) {
            UserDataUtils.userDataBean?.run {
                TraceLog.i(clientSn)
                CoreManager.setUserInfoTransferData(UserTransferData(brandId, false, clientSn, token, identity,
                        StartUtils.getDeviceId(), clientSn), TutorSetting.getInstance(context).lang)
            }
        }

        /**
         * 登录完成：重新打开首页
         */
        fun backToMain(activity: Activity) {
            if (!UserDataUtils.isLogin) {
                return
            }
            val intent = Intent().setClassName(activity, "com.selvilia.view.main.MainActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * 不是本 app 支持的品牌：不保留这个用户
         */
        fun refuseBrand(activity: BaseAppCompatActivity, brandId: Int) {
            TraceLog.w("brandId:$brandId")
            UserDataUtils.clear()
            activity.showAlertDialog(activity.getString(R.string.login_wrong_brand))
        }

        /**
         * 获取验证码后按钮倒数 60 秒才能再次获取
         */
        fun countDown(context: Context, button: Button) {
            button.isEnabled = false
            object : CountDownTimer(60 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    button.text = context.getString(R.string.register_verify_second, (millisUntilFinished / 1000).toString())
                }

                override fun onFinish() {
                    button.isEnabled = true
                    button.setText(R.string.register_confirm_get_verify_again)
                }
            }.start()
        }
    }

    private lateinit var accountEditText: CancelableEditText
    private lateinit var passwordEditText: CancelableEditText
    private lateinit var layoutVerify: View
    private lateinit var txtVerify: CancelableEditText
    private lateinit var btnVerify: Button
    private lateinit var loginTypeTextView: TextView
    private lateinit var loginPresenter: LoginPresenter
    private lateinit var sendSvcPresenter: SendSvcPresenter
    /** 是否为短信验证码登录 */
    private var isSmsLogin = false

    override val supportBrandIds: MutableList<Int>
        get() = TutorApp.getInstance().supportBrandId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (intent.getBooleanExtra("tokenFailed", false)) {
            // token 失效，先前的登录资料已不能用
            TraceLog.i("tokenFailed")
            UserDataUtils.clear()
            CoreManager.clearUserData()
            AppSetting.getInstance(this).logout()
        }
        loginPresenter = LoginPresenter(this)
        sendSvcPresenter = SendSvcPresenter(this)

        accountEditText = findViewById<CancelableEditText>(R.id.accountEditText)
        passwordEditText = findViewById<CancelableEditText>(R.id.passwordEditText)
        layoutVerify = findViewById<View>(R.id.layoutVerify)
        txtVerify = findViewById<CancelableEditText>(R.id.txtVerify)
        btnVerify = findViewById<Button>(R.id.btnVerify)
        loginTypeTextView = findViewById<TextView>(R.id.loginTypeTextView)
        btnVerify.setOnClickListener(this)
        loginTypeTextView.setOnClickListener(this)
        findViewById<View>(R.id.loginButton).setOnClickListener(this)
        findViewById<View>(R.id.registerTextView).setOnClickListener(this)
        findViewById<View>(R.id.forgetPasswordTextView).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val account = accountEditText.text.toString().trim()
        when (v.id) {
            R.id.loginButton -> if (isSmsLogin) {
                val code = txtVerify.text.toString().trim()
                when {
                    TextUtils.isEmpty(account) -> showAlertDialog(getString(R.string.register_empty_cellphone))
                    TextUtils.isEmpty(code) -> showAlertDialog(getString(R.string.register_empty_verification_code))
                    else -> loginPresenter.doSmsLogin(account, code)
                }
            } else {
                val password = passwordEditText.text.toString()
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle),
                            getString(R.string.accountAndPasswd), getString(R.string.iknown))
                } else {
                    loginPresenter.doLogin(account, password)
                }
            }
            R.id.btnVerify -> if (TextUtils.isEmpty(account)) {
                showAlertDialog(getString(R.string.register_empty_cellphone))
            } else {
                sendSvcPresenter.getSmsVerifyCode(account)
            }
            R.id.loginTypeTextView -> {
                isSmsLogin = !isSmsLogin
                passwordEditText.visibility = if (isSmsLogin) View.GONE else View.VISIBLE
                layoutVerify.visibility = if (isSmsLogin) View.VISIBLE else View.GONE
                loginTypeTextView.setText(if (isSmsLogin) R.string.login_by_password else R.string.login_by_sms)
            }
            R.id.registerTextView -> RegisterForgetActivity.goToRegister(this)
            R.id.forgetPasswordTextView -> RegisterForgetActivity.goToForgetPassword(this)
        }
    }

    override fun onGetSmsVerifyCodeSuccess() {
        TraceLog.i()
        countDown(this, btnVerify)
        txtVerify.requestFocus()
    }

    override fun onGetSmsVerifyCodeFailed(status: Entry.Status?) {
        if (status != null) {
            showErrorCode(status)
        } else {
            showAlertDialog(getString(R.string.register_verify_unable))
        }
    }

    override fun onLoginSuccessFirstStep() {
        saveTransferData(this)
    }

    override fun onLoginFailed(status: Entry.Status) {
        TraceLog.i("code:" + status.code)
        showErrorCode(status)
    }

    override fun onLoginWrongBrandId(brandId: Int) {
        refuseBrand(this, brandId)
    }

    override fun onLoginFinishSuccess() {
        backToMain(this)
    }
}
