package com.selvilia.view.main.home.cloudcourse

import android.content.Context
import android.content.Intent
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.selmelia.business.module.cloudcourse.CloudCoursePresenter
import com.selmelia.business.module.cloudcourse.ICloudCourseView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.web.WebViewData
import com.obleno.common.TutorSetting
import com.obleno.common.data.GreenDayAppConfigData
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.share.ShareObject
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.view.webview.CommonWebViewActivity

/**
 * 直播课（云课程）的列表页与详情页，预订在网页里完成，进教室由网页回调 freeliveclass/enterroom
 */
class CloudCourseWebActivity : CommonWebViewActivity(), ICloudCourseView {

    private val cloudCoursePresenter by lazy { CloudCoursePresenter(this) }

    companion object {
        private const val COURSE_BRAND = 4

        @JvmStatic
        fun navigateCloudListWebActivity(context: Context) {
            navigate(context, "/freeLiveClass/list")
        }

        @JvmStatic
        fun navigateCloudDetailWebActivity(context: Context, sessionId: Int) {
            navigate(context, "/freeLiveClass/detail?sessionId=$sessionId")
        }

        private fun navigate(context: Context, path: String) {
            val appConfig = TutorSetting.getInstance(TutorApp.getInstance()).getObject(
                    GreenDayAppConfigData.DataBean::class.java.simpleName, GreenDayAppConfigData.DataBean::class.java)
            if (appConfig == null) {
                TraceLog.w("no app config")
                return
            }
            val intent = Intent(context, CloudCourseWebActivity::class.java)
            intent.putExtra(WebViewData.WEBVIEW_KEY, WebViewData.build(appConfig.getH5Host() + path, context.getString(R.string.oc_cloud_title), true))
            context.startActivity(intent)
        }
    }

    fun enterSessionRoom(courseDate: String, fromwhere: String, sessionId: Int?) {
        TraceLog.i()
        if (sessionId != null) {
            cloudCoursePresenter.enterSessionRoom(courseDate, fromwhere, sessionId, COURSE_BRAND)
        }
    }

    fun setUrlParmars(shareObject: ShareObject) {
        mWebViewData.shareObject = shareObject
        mWebViewData.setbShareVisible(true)
        toolbar.setIsVisibilityShare(true)
    }

    override fun onEnterTMRoom(enterCloudCourseData: EnterCloudCourseEntry.DataBean) {
        SessionRoomControl(this).startTMCloudCourseRoom(enterCloudCourseData, "Consultant")
    }

    override fun onEnterTMPlusRoom(token: String) {
        ActivityJumpProxy.jumpLorviDor(this, token, 2)
    }

    override fun onRefreshBookedList(bookList: List<CloudCourseListEntry.DataBean.SessionListBean>) {}

    override fun onRefreshAllCourseList(list: List<CloudCourseListEntry.DataBean.SessionListBean>) {}

    override fun onBookedSuccess() {}

    override fun onBookedListVisiable(visable: Boolean) {}

    override fun onAllListVisiable(visable: Boolean) {}
}
