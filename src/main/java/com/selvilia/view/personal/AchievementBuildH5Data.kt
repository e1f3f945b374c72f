/*
 * Builds the WebViewData that opens the current user's achievement page with sharing turned on.
 * The page address is the configured H5 host plus the client serial number and brand id. The
 * opened URL also carries the login token, while the shared URL instead carries a share mode flag
 * and leaves the token out. It returns null when the stored app config or user data is missing.
 */
package com.selvilia.view.personal

import android.content.Context
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.web.WebViewData
import com.obleno.common.TutorSetting
import com.obleno.common.data.GreenDayAppConfigData
import com.selvilia.dataBean.share.ShareObject

class AchievementBuildH5Data {

    companion object {

        fun buildShareData(context: Context): WebViewData? {
            val appConfig = TutorSetting.getInstance(TutorApp.getInstance()).getObject(GreenDayAppConfigData.DataBean::class.java.simpleName, GreenDayAppConfigData.DataBean::class.java)
            val userInfo = UserDataUtils.userDataBean
            // Either source missing means no page data; the caller then opens nothing.
            if (userInfo == null || appConfig == null) return null
            val sharemode = 1
            // With clientSn 42 and brandId 7, the query part is ?clientSn=42&brandId=7.
            val baseUrl = appConfig.getH5Host() + "/selvilia/membercenter/achievement/dist/view/src/m.html?clientSn=" + userInfo.clientSn + "&brandId=" + userInfo.brandId
            val mUrl = baseUrl + "&token=" + userInfo.token
            val webView = WebViewData.build(mUrl)
            webView.setbShareVisible(true)
            webView.setbToolBarVisible(true)
            webView.title = context.getString(R.string.personal_item_achievement)

            webView.shareObject = ShareObject()
            // The shared URL is baseUrl plus "&sharemode=1", without the token appended to mUrl.
            webView.shareObject.url = "$baseUrl${"&sharemode=$sharemode"}"
            webView.shareObject.title = context.getString(R.string.me_result_share_title_short)
            webView.shareObject.msg = context.getString(R.string.share_description)

            return webView
        }
    }
}
