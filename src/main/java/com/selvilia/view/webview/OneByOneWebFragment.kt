/*
 * Shows a booking web page in a fragment: when the view is created it hides the layout's toolbar
 * and loads a URL built on the spot. That URL is the reserve base address plus a token made from
 * the decoded client serial and a time one hour ahead, encoded by LegacyTreeCodeUtils, followed by
 * a fixed url parameter and the stored user token as ct.
 */
package com.selvilia.view.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseFragment
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.selmelia.renronex_android.webview.CustomWebView
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.utils.TraceLog
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class OneByOneWebFragment : BaseFragment() {

  /**
   * Holds the last URL built by getUrl; it stays empty until the view is created.
   */
  var targetUrl = ""

  var webView: CustomWebView? = null
  var toolBar : RelativeLayout ? = null

  companion object {
    @JvmStatic
    fun build(): OneByOneWebFragment {
      TraceLog.i()
      var fragment = OneByOneWebFragment()
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {

    var view = inflater.inflate(R.layout.activity_webview, container, false)
    initView(view)
    return view
  }

  private fun initView(view: View) {
    webView = view.findViewById(R.id.webview) as CustomWebView
    toolBar = view.findViewById(R.id.toolbar) as RelativeLayout
    toolBar?.visibility = View.GONE
    webView?.loadUrl(getUrl())


  }

  private fun getUrl(): String {
    TraceLog.i()
    val url = RenroNexUtils.getProjectupReserveURL(TutorApp.getInstance())

    TraceLog.i("onebyone(77) web url is $url ")

    val setting = TutorSetting.getInstance(TutorApp.getInstance())

    var clientSn: String? = null
    try {
      // If decoding fails clientSn stays null, and String.format then writes the text "null"
      // before the separator.
      clientSn = URLDecoder.decode(setting.userInfo.clientSn, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
      e.printStackTrace()
    }

    val tokentemp = String.format("%s|%s", clientSn, getTime())

    val token = LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp)

    // A base URL that already has a query gets the parameters after "&", otherwise after "?&".
    if (url.contains("?")) {
      targetUrl = url + "&token=" + token + "&url=~/booking/H5Booking" + "&ct=" + setting.userInfo.token
    } else {
      targetUrl = url + "?&token=" + token + "&url=~/booking/H5Booking" + "&ct=" + setting.userInfo.token
    }

    return targetUrl
  }

  private fun getTime(): String {
    val currentTime = Calendar.getInstance()
    currentTime.timeInMillis = System.currentTimeMillis()
    val calDue = GregorianCalendar()
    // Keeps the date, adds one to the hour and zeroes the seconds, so 14:05 gives 15:05; at 23:05
    // the hour becomes 24, which the lenient calendar rolls into 00:05 of the next day.
    calDue.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
        currentTime.get(Calendar.DATE), currentTime.get(Calendar.HOUR_OF_DAY) + 1,
        currentTime.get(Calendar.MINUTE), 0)
    val simple = SimpleDateFormat("yyyy/MM/dd HH:mm")
    val tmp = simple.format(calDue.time)
    return tmp
  }

}
