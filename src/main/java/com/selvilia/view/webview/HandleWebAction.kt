/*
 * Routes an action URL from a web page to a native screen or operation, picking the branch by a
 * path fragment the URL contains and reading its parameters from the already parsed args map.
 * Branches are tested in order and the first fragment found wins. Several branches act only when
 * the calling activity is a particular subclass and do nothing otherwise.
 */
package com.selvilia.view.webview

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.selmelia.business.module.base.IModelCallBack
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.myclass.MyClassFragment
import com.selmelia.renronex_android.projectup.materialPreview.MaterialPreviewJump
import com.selmelia.renronex_android.projectup.mp4.ProjectupMp4PlayActivity
import com.selmelia.renronex_android.projectup.sessionInfo.SessionInfoJump
import com.selmelia.renronex_android.utils.TrackUtils
import com.selmelia.renronex_android.web.WebViewData
import com.obleno.common.TutorSetting
import com.obleno.common.data.GreenDayAppConfigData
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.share.ShareObject
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.view.login.LoginActivity
import com.selvilia.view.login.RegisterForgetActivity
import com.selvilia.view.main.MainActivity
import com.selvilia.view.main.home.cloudcourse.CloudCourseWebActivity
import com.selvilia.view.sessioninfo.startSessioninfoActivity

/**
 * Matching uses indexOf(...) > 0, so a fragment found only at position 0 of the URL is not a
 * match, and the match is case-sensitive; a URL with no known fragment only produces the log line.
 */
fun parseUrl(activity: BaseAppCompatActivity, url: String, args: HashMap<String, String>) {
  TraceLog.i("parse url == $url")
  if (url.indexOf("coursedetail/showoxford") > 0) {
    TraceLog.i("showoxford")
    val sessionSn = args["sessionSn"]

    var jump = SessionInfoJump()
    jump.jump(activity, sessionSn)
  } else if (url.indexOf("coursedetail/showspecialimprove") > 0) {
    TraceLog.i("showspecialimprove")
    val sessionSn = args["sessionSn"]

    var jump = SessionInfoJump()
    jump.jump(activity, sessionSn)
  } else if (url.indexOf("materialwordpreview/showmaterial") > 0) {
    TraceLog.i("showmaterial")
    var materialSn = args["materialSn"]
    var sessionSn = args["sessionSn"]
    var jump = MaterialPreviewJump()
    jump.jump(activity, sessionSn, materialSn)
  } else if (url.indexOf("sessionroom/enter") > 0) {
    TraceLog.i("sessionroom/enter")
    //进入教室
    var sessionsn = args["sessionSn"]
    var materialsn = args["materialSn"]
    var sessionBeginDateTS = args["sessionBeginDateTS"]
    var lobbysn = args["lobbySn"]

    // A lobbySn of the literal text "undefined" is treated as absent, which also makes the last
    // argument below an empty string instead of the fixed numeric string.
    if ("undefined" == lobbysn) lobbysn = ""

    var control = SessionRoomControl(activity)
    control.enterSessionRoom(
        sessionsn,
        materialsn,
        null,
        lobbysn,
        sessionBeginDateTS,
        "",
        false,
        if (TextUtils.isEmpty(lobbysn)) "" else 72.toString()
    )
  } else if (url.indexOf("lesson/showbookinglist") > 0) {
    TraceLog.i("lesson/showbookinglist")
    if (activity is MainActivity) {
      activity.jumpToFragment(MyClassFragment::class.java)
    }

  } else if (url.indexOf("video/play") > 0) {
    //播放视频
    TraceLog.i("video/play")
    var mp4Url = args["url"]
    var intent = Intent(activity, ProjectupMp4PlayActivity::class.java)
    intent.putExtra("ProjectupMp4PlayActivity.URL", mp4Url)
    activity.startActivity(intent)

  } else if (url.indexOf("coursedetail/showcreamlecture") > 0) {

    var sessionSn = args["sessionSn"]

    // The !! means a URL without a sessionSn parameter throws a NullPointerException here instead
    // of being ignored.
    activity.startSessioninfoActivity(sessionId = sessionSn!!)

  } else if (url.indexOf("sessionroom/video") > 0) {
    var videoName = args["videoFileName"]
    var materialsn = args["materialSn"]
    var videoBeginDate = args["videoBeginDate"]

    var control = SessionRoomControl(activity)
    control.startSessionRoomOxfordRecord(videoName, materialsn, "", videoBeginDate)

    var sessionId = ""
    // The session id is the text after the last underscore of the video file name, so "ab_cd_1234"
    // gives "1234", a name without underscores gives the whole name, and a missing name gives an
    // empty string.
    var subFileName = videoName?.split("_")
    sessionId = subFileName?.last().orEmpty()

    val trackName = "PlayVideo"
    TrackUtils.enterVideo(trackName, sessionId, materialsn)

  } else if (url.indexOf("lesson/showbookinglist") > 0) {
    TraceLog.i("lesson/showbookinglist")
    if (activity is MainActivity) {
      activity.jumpToFragment(MyClassFragment::class.java)
    }

  } else if (url.indexOf("video/play") > 0) {
    TraceLog.i("video/play")

    var mp4Url = args["url"]
    var intent = Intent(activity, ProjectupMp4PlayActivity::class.java)
    intent.putExtra("ProjectupMp4PlayActivity.URL", mp4Url)
    activity.startActivity(intent)

  } else if (url.indexOf("lesson/gotodcgs") > 0) {
    // Reads the config object cached in TutorSetting under the DataBean class's simple name; the
    // preference page opens only when that object exists and its PreferenceSetting is non-empty.
    val dataBean = TutorSetting.getInstance(activity).getObject(
        GreenDayAppConfigData.DataBean::class.java.simpleName, GreenDayAppConfigData.DataBean::class.java)
    if (dataBean != null && !TextUtils.isEmpty(dataBean.PreferenceSetting)) {
      ActivityJumpProxy.showWebViewActivity(activity, WebViewData.build(dataBean.PreferenceSetting,
          activity.getString(R.string.personal_item_dcgs_set_title), true))
    }
  } else if (url.indexOf("personalinfo/update") > 0) {
    TraceLog.i()
    // Both callback results are only logged, so the web page gets no signal whether the refresh
    // worked.
    UserDataUtils.updateUserInfo(object : IModelCallBack {
      override fun onFail(status: Entry.Status) {
        TraceLog.w()
      }

      override fun onSuccessful() {
        TraceLog.i()
      }

    })
  } else if (url.indexOf("freeLiveClass/login")>0){
    // This fragment has capitals, unlike the lowercase freeliveclass fragment below, and the
    // case-sensitive match keeps the two apart.
    TraceLog.i("freeLiveClass/login")
    LoginActivity.goToLoginAndCloseSelf(activity)
  } else if (url.indexOf("freeliveclass/enterroom") > 0) {
    val courseDate = args["courseDate"]
    val fromwhere = args["fromWhere"]
    val sessionId = args["sessionId"]

    if (activity is CloudCourseWebActivity) {
      // All three values must be present and sessionId must parse as an Int, so "42" enters the
      // room while "42a" or an empty value is skipped silently.
      if(!courseDate.isNullOrEmpty() && !fromwhere.isNullOrEmpty()
          && !sessionId.isNullOrEmpty()&& sessionId?.toIntOrNull()!=null) {
        activity.enterSessionRoom(courseDate!!, fromwhere!!, sessionId?.toInt())
      }
    }
  }

  else if (url.indexOf("register/login") > 0) {
    val ticket = args["ticket"]
    TraceLog.i("register/login/ticket is $ticket")

    // A missing or empty ticket goes to the login screen; a present ticket is used only when the
    // host is a RegisterForgetActivity and is dropped otherwise.
    if (TextUtils.isEmpty(ticket)) {
      TraceLog.i("register/login")
      LoginActivity.goToLogin(activity)
    } else {
      if (activity is RegisterForgetActivity) {
        activity.loginTicket(ticket.toString())
      }
    }
  } else if (url.indexOf("common/login") > 0) {
    TraceLog.i("common/login")
    // A RegisterForgetActivity host calls goToLogin, while every other host calls
    // goToLoginAndCloseSelf, the same call the freeLiveClass login branch makes.
    if (activity is RegisterForgetActivity) {
      LoginActivity.goToLogin(activity)
    } else {
      LoginActivity.goToLoginAndCloseSelf(activity)
    }
  } else if (url.indexOf("opencourse/share") > 0) {
    // Each share field arrives percent-encoded in args and is decoded with Uri.decode; the share
    // object is handed over only when the host is a CloudCourseWebActivity.
    val shareObject = ShareObject.create(
        Uri.decode(args["url"]), Uri.decode(args["picUrl"]), Uri.decode(args["title"]), Uri.decode(
        args["content"]))
    TraceLog.i(
        "freeliveclass share protrol:url=${Uri.decode(args["url"])}  title=${Uri.decode(args["title"])}  picurl=${Uri.decode(
            args["picUrl"])}  content=${Uri.decode(args["content"])}")
    if (activity is CloudCourseWebActivity) {
      activity.setUrlParmars(shareObject)
    } else if (activity is CloudCourseWebActivity) {
      activity.setUrlParmars(shareObject)
    }
  }
}
