/*
 * Keeps the signed-in user's profile in one in-memory cache backed by SharedPreferences, stored
 * under the UserDataBean class name. Every read accessor goes through userDataBean, which loads
 * the cache from storage on first use. Password, SMS and H5 login each enqueue a Retrofit call
 * that uses the shared RetrofitLoginCallBack. That callback stores the returned profile, sets the
 * brand, requests a contract refresh and reports back to the caller. updateUserInfo fetches the
 * profile again by clientSn and puts the cached token and account back on it before saving. Only
 * password login clears the stored user first, while clear removes both the cache and the stored
 * copy.
 */
package com.selmelia.business.module.login

import android.text.TextUtils
import com.selmelia.business.api.login.RetH5Login
import com.selmelia.business.api.login.RetLogin
import com.selmelia.business.api.sms.RetSmsLogin
import com.selmelia.business.databean.login.H5LoginBody
import com.selmelia.business.databean.login.LoginBody
import com.selmelia.business.databean.login.UpdateUserBody
import com.selmelia.business.databean.login.UserDataBean
import com.selmelia.business.databean.sms.SmsLoginBody
import com.selmelia.business.module.base.IModelCallBack
import com.selmelia.business.module.startup.EffectiveContractUtils
import com.selmelia.business.module.startup.GreenDayBodyUtils
import com.ralbevo.androidcore.apisdk.http.Entry.Status
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.SharedPreferencesHelper
import com.ralbevo.androidcore.utils.TraceLog

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Response

/**
 * 用来管理用户的信息
 */
class UserDataUtils {
    /**
     * userData is shared by every accessor and callback here; null means either nothing has been
     * loaded yet or the user has been logged out.
     */
    companion object {
        /**个人信息key */
        private val USERKEY = UserDataBean::class.java.name
        /**正常用户 */
        public const val CLIENT_STATUS_NORMAL_USER = 1
        /**插班过期学生 */
        public const val CLIENT_STATUS_OUT_OF_DUE = 2
        /**注册学生 */
        public const val CLIENT_STATUS_REGISTER = 3
        /**未注册自主学习学生 */
        public const val CLIENT_STATUS_NO_REGISTER = 4
        /**待缴费自主学习学生 */
        public const val CLIENT_STATUS_NOT_START = 5
        /**缓存用户信息 */
        private var userData: UserDataBean.Data? = null

        /**
         * 接口登入
         *
         * @param loginBody        body
         * @param loginCallBack 登入接口回调
         */
        @JvmStatic
        fun login(loginBody: LoginBody, loginCallBack: LoginModelCallBack) {
            TraceLog.i(loginBody.toString())
            //登入前必先先前登入用户的紀錄
            logout()
            // The request is enqueued and runs asynchronously, so right after login returns the
            // cache is still empty until the callback fills it.
            val userInfoCall = RetrofitManager.getInstance()
                    .getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetLogin::class.java).login(loginBody))
            userInfoCall.enqueue(RetrofitLoginCallBack(loginCallBack))
        }

        /**
         * 接口短信登入
         *
         * @param smsLoginBody body
         * @param loginCallBack 登入接口回调
         */
        @JvmStatic
        fun smsLogin(smsLoginBody: SmsLoginBody, loginCallBack: LoginModelCallBack) {
            // Unlike login, this does not call logout first, so a previously cached profile stays
            // readable until a successful response replaces it, and stays if the call fails.
            val svcCall = RetrofitManager.getInstance()
                    .getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetSmsLogin::class.java).appSmsLogin(smsLoginBody))
            svcCall.enqueue(RetrofitLoginCallBack(loginCallBack))
        }

        /**
         * 接口h5登入
         *
         * @param h5LoginBody body
         * @param loginCallBack 登入接口回调
         */
        @JvmStatic
        fun h5Login(h5LoginBody: H5LoginBody, loginCallBack: LoginModelCallBack) {
            // As with smsLogin, old user data is only replaced when the response succeeds.
            val h5loginCall = RetrofitManager.getInstance()
                    .getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetH5Login::class.java).appH5Login(h5LoginBody))
            h5loginCall.enqueue(RetrofitLoginCallBack(loginCallBack))
        }

        /**
         * 刷新合约
         */
        @JvmStatic
        fun updateContract() {
            // Success is ignored and failure is only logged, so nothing that calls this learns the
            // outcome of the contract refresh.
            EffectiveContractUtils.getContract(object : IModelCallBack {
                override fun onSuccessful() {

                }

                override fun onFail(status: Status) {
                    TraceLog.e()
                }
            })
        }

        /**
         * 取的用户更新接口
         *
         * @param iModelCallBack 回调
         */
        @JvmStatic
        fun updateUserInfo(iModelCallBack: IModelCallBack) {
            // The request is keyed by the cached clientSn, which is an empty string when no user
            // is stored.
            val infoBody = UpdateUserBody()
            infoBody.ClientSn = clientSn
            val svcCall = RetrofitManager.getInstance()
                    .getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetLogin::class.java).getClientInfo(infoBody))
            svcCall.enqueue(object : RetrofitCallBack<UserDataBean>() {
                override fun onTaskDone(call: Call<UserDataBean>?, response: Response<UserDataBean>) {
                    TraceLog.i()
                    // A missing body or missing data is reported as a JSON parse error, and the
                    // cached profile is left unchanged.
                    if (response.body() == null || response.body()!!.data == null) {
                        iModelCallBack.onFail(Status.createJsonParserError())
                        return
                    }
                    //更新后的数据需要把原有的 token 与 account 再加回去
                    val token = token
                    val account = getUserAccount()

                    userData = response.body()!!.data
                    userData!!.token = token
                    userData!!.account = account
                    // Saving the merged object keeps storage in step with the cache, so a later
                    // cold load through userDataBean sees the same token and account.
                    SharedPreferencesHelper.saveObject(USERKEY, userData)
                    iModelCallBack.onSuccessful()
                }

                override fun onTaskError(call: Call<UserDataBean>?, status: Status) {
                    iModelCallBack.onFail(status)
                }
            })
        }

        /**
         * 登出删除陈存的用户数据
         */
        private fun logout() {
            TraceLog.i()
            // The stored copy and the cache must both be cleared; if only the cache were nulled,
            // the next userDataBean call would reload the old user from storage.
            SharedPreferencesHelper.getSharedPreferencesEdit().remove(USERKEY).commit()
            userData = null
        }

        /**
         * 获取个人信息
         *
         * @return 个人信息
         */
        @JvmStatic
        val userDataBean: UserDataBean.Data?
            get() {
                TraceLog.i()
                // Storage is read only when the cache is null, so later calls reuse the object
                // already in memory.
                if (userData == null) {
                    userData = SharedPreferencesHelper.getObject(USERKEY, com.selmelia.business.databean.login.UserDataBean.Data::class.java)
                }
                return userData
            }

        @JvmStatic
        fun clear() {
            TraceLog.i()
            logout()
        }

        /**
         * 获取用户账号
         *
         * @return 用户账号
         */
        @JvmStatic
        fun getUserAccount(): String? {
            TraceLog.i()
            // Going through userDataBean means an unloaded cache is filled from storage first.
            val userInfoBean = userDataBean
            return userInfoBean?.account
        }

        /**
         * 获取用户token
         *
         * @return token
         */
        @JvmStatic
        val token: String
            get() {
                TraceLog.i()
                // Returns an empty string when no user is loaded, so callers never receive null.
                return userDataBean?.token ?: ""
            }

        /**
         * 获取用户clientSn
         *
         * @return clientSn 用户主id
         */
        @JvmStatic
        val clientSn: String
            get() {
                TraceLog.i()
                return userDataBean?.clientSn ?: ""
            }

        /**
         * 获取加密过的用户clientSn
         *
         * @return 加密过的用户主id
         */
        @JvmStatic
        val encrptyClientSn: String
            get() {
                TraceLog.i()
                return userDataBean?.encryptedClientSn ?: ""
            }

        /**
         * 获取编码过的用户clientSn
         *
         * @return clientSn 编码过的用户主id
         */
        @JvmStatic
        val urlEncodeChildClientSn: String
            get() {
                TraceLog.i()
                // The inner return leaves the getter with the encoded value, for example turning
                // "+" into "%2B" and "/" into "%2F". return@run "" is reached only when encoding
                // throws, and the elvis operator covers the case where no user is loaded.
                return userDataBean?.run {
                    try {
                        return URLEncoder.encode(encryptedClientSn, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    return@run ""
                } ?: ""
            }

        /**
         * 获取英文名
         *
         * @return 英文名子
         */
        @JvmStatic
        val nameEn: String
            get() {
                TraceLog.i()
                return userDataBean?.englishName ?: ""
            }

        /**
         * 获取中文名
         *
         * @return 中文名
         */
        @JvmStatic
        val nameLocal: String
            get() {
                TraceLog.i()
                return userDataBean?.cname ?: ""
            }

        /**
         * 取得品牌id
         *
         * @return 品牌id
         */
        @JvmStatic
        val brandId: Int
            get() {
                TraceLog.i()
                // The fallbacks are -1 for brandId and 0 for level when no profile exists.
                return userDataBean?.brandId ?: -1
            }

        /**
         * 取得用户等级
         *
         * @return 用户等级
         */
        @JvmStatic
        val level: Int
            get() {
                TraceLog.i()
                return userDataBean?.englishLevel ?: 0
            }

        /**
         * 取得用户有沒有登入
         *
         * @return 是否登入
         */
        @JvmStatic
        val isLogin: Boolean
            get() {
                TraceLog.i()
                // Login state depends only on clientSn being non-empty, so a stored profile
                // without a clientSn counts as logged out.
                return !TextUtils.isEmpty(userDataBean?.clientSn)
            }

        /**
         * With no user loaded, the status falls back to CLIENT_STATUS_NO_REGISTER (4), not to the
         * normal-user status.
         */
        @JvmStatic
        val clientStatus: Int
            get() = userDataBean?.clientStatus ?: CLIENT_STATUS_NO_REGISTER

        /**
         * The order of steps matters: the profile is saved first, then onSuccessful fires, then
         * the brand is set, the contract refresh is requested, and finally onLoginFinishSuccess
         * fires. Code in onSuccessful therefore runs before setBrand.
         */
        class RetrofitLoginCallBack(var loginCallBack: LoginModelCallBack) : RetrofitCallBack<UserDataBean>() {
            override fun onTaskDone(call: Call<UserDataBean>, response: Response<UserDataBean>) {
                TraceLog.i()

                if (response.body() == null || response.body()!!.data == null) {
                    loginCallBack.onFail(Status.createJsonParserError())
                    return
                }

                // Unlike updateUserInfo, the login response replaces the cache wholesale, so token
                // and account come only from the server data.
                userData = response.body()!!.data

                SharedPreferencesHelper.saveObject(USERKEY, userData)
                loginCallBack.onSuccessful()
                // data was checked to be non-null above and has just been assigned, so brandId is
                // read from the new profile.
                GreenDayBodyUtils.setBrand(userData!!.brandId)
                updateContract()
                loginCallBack.onLoginFinishSuccess()
            }

            override fun onTaskError(call: Call<UserDataBean>, status: Status) {
                // The cache is not touched on error; for password login it has already been
                // cleared by logout, so the user ends up logged out.
                loginCallBack.onFail(status)
            }

        }
    }
}
