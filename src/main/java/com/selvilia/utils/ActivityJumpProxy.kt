package com.selvilia.utils

import android.content.Context
import android.content.Intent
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.DetailActivity
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.sessioninfo.MaterialPreviewFragment
import com.selmelia.renronex_android.sessioninfo.VocabularyFragment
import com.selmelia.renronex_android.sessionroom.TMTutorSessionRoomActivity
import com.selmelia.renronex_android.web.WebViewData
import com.obleno.common.TutorSetting
import com.obleno.common.data.GreenDayAppConfigData
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.freeresources.FreeResourcesList
import com.selvilia.view.login.LoginActivity
import com.selvilia.view.login.RegisterForgetActivity
import com.selvilia.view.personal.noviceArea.devicetest.EvnDeviceTestFragment
import com.selvilia.view.preview.MaterialWordData
import com.selvilia.view.webview.CommonWebViewActivity

/**
 * 页面跳转的统一入口
 */
class ActivityJumpProxy {

    companion object {

        /**
         * 未登入时跳到登入页
         *
         * @return true 需要先登入（已跳转）
         */
        @JvmStatic
        fun checkJumpLogin(context: Context): Boolean {
            if (UserDataUtils.isLogin) {
                return false
            }
            TraceLog.i("need login")
            LoginActivity.goToLogin(context)
            return true
        }

        /**
         * 注册页
         */
        @JvmStatic
        fun jumpRegister(context: Context) {
            context.startActivity(Intent(context, RegisterForgetActivity::class.java))
        }

        /**
         * 通用网页
         */
        @JvmStatic
        fun showWebViewActivity(context: Context?, webViewData: WebViewData) {
            TraceLog.i(webViewData.uri)
            if (context == null) return
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(WebViewData.WEBVIEW_KEY, webViewData)
            context.startActivity(intent)
        }

        /**
         * 免费资源（宝箱）的网页
         */
        @JvmStatic
        fun showChestWebActivity(context: Context?, data: FreeResourcesList?) {
            if (data == null) return
            showWebViewActivity(context, WebViewData.build(data.freeSourceUrl, data.title, true))
        }

        /**
         * TM+ 教室
         */
        @JvmStatic
        fun jumpLorviDor(context: Context?, token: String, sessionTypeSn: Int) {
            TraceLog.i(token)
            if (context == null) return
            val intent = Intent(context, TMTutorSessionRoomActivity::class.java)
            intent.putExtra("userId", token)
            intent.putExtra("sessionTypeSn", sessionTypeSn)
            context.startActivity(intent)
        }

        /**
         * 新手专区：0 偏好(DCGS)测试，1 程度测试，2 设备检测
         */
        @JvmStatic
        fun jumpNoviceArea(context: Context?, index: Int) {
            TraceLog.i(index.toString())
            if (context == null) return
            if (index == 2) {
                DetailActivity.addDetialFragment(context, EvnDeviceTestFragment())
                return
            }
            val appConfig = getAppConfig() ?: return
            showWebViewActivity(context, WebViewData.build(appConfig.PreferenceSetting,
                    context.getString(R.string.personal_item_dcgs_set_title), true))
        }

        /**
         * 我的顾问
         */
        @JvmStatic
        fun JumpConsulantPage(context: Context?) {
            val appConfig = getAppConfig()
            val userInfo = UserDataUtils.userDataBean
            if (context == null || appConfig == null || userInfo == null) return
            val url = appConfig.getH5Host() + "/selvilia/membercenter/consultant/dist/view/src/m.html?clientSn=" +
                    userInfo.clientSn + "&brandId=" + userInfo.brandId + "&token=" + userInfo.token
            showWebViewActivity(context, WebViewData.build(url, context.getString(R.string.personal_item_tutor), true))
        }

        /**
         * 教材预览
         */
        @JvmStatic
        fun jumpMaterial(activity: BaseAppCompatActivity, materialWordData: MaterialWordData) {
            activity.showDialogFragment(MaterialPreviewFragment::class.java.simpleName, MaterialPreviewFragment.newInstance(materialWordData))
        }

        /**
         * 单词预览
         */
        @JvmStatic
        fun jumpWord(activity: BaseAppCompatActivity, materialWordData: MaterialWordData) {
            activity.showDialogFragment(VocabularyFragment::class.java.simpleName, VocabularyFragment.newInstance(materialWordData.materialSn))
        }

        private fun getAppConfig(): GreenDayAppConfigData.DataBean? {
            return TutorSetting.getInstance(TutorApp.getInstance()).getObject(
                    GreenDayAppConfigData.DataBean::class.java.simpleName, GreenDayAppConfigData.DataBean::class.java)
        }
    }
}
