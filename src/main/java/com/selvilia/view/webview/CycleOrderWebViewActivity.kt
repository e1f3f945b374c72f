/*
 * An activity for the cycle-course class list that builds its own URL instead of taking one from
 * WebViewData. navigateToSelf starts it with a title-only WebViewData. getUrl returns the reserve
 * base URL plus an encoded token and a fixed target page path.
 */
package com.selvilia.view.webview

import android.content.Context
import android.content.Intent
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.selmelia.renronex_android.web.WebViewData
import com.ralbevo.androidcore.utils.TraceLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class CycleOrderWebViewActivity : CommonWebViewActivity() {
    companion object {
        @JvmStatic
        fun navigateToSelf(context: Context) {
            val webData = WebViewData.buildWithNoUrl(context.getString(R.string.cycle_course_my_class_list), true)
            val intent = Intent(context, CycleOrderWebViewActivity::class.java)
            intent.putExtra("WEBVIEW_KEY", webData)
            context.startActivity(intent)
        }
    }

    override fun getUrl(): String {
        return getSpecialUrl()
    }
    private fun getSpecialUrl(): String {
        TraceLog.i()
        val url = RenroNexUtils.getProjectupReserveURL(TutorApp.getInstance())
        TraceLog.i("getProjectupReserveURL web url is $url ")
        // The token input is "clientSn|time", using the time from getTime. It is encoded but not
        // URL-encoded before being appended.
        val tokenTemp = String.format("%s|%s", UserDataUtils.clientSn, getTime())
        TraceLog.i("token=$tokenTemp")
        val token = LegacyTreeCodeUtils.GetTree3Base64Encode(tokenTemp)
        // Appends with & when the base URL already has a query, and otherwise starts one with
        // "?&". For example, "host/p?a=1" becomes
        // "host/p?a=1&token=...&url=~/ProjectUp/CircleClassPlanPage".
        val temp: String = if (url.contains("?"))
            "$url&token=$token&url=~/ProjectUp/CircleClassPlanPage"
        else
            "$url?&token=$token&url=~/ProjectUp/CircleClassPlanPage"

        TraceLog.i(temp)
        return temp
    }
    private fun getTime(): String {
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = System.currentTimeMillis()
        // Builds the local time one hour ahead with seconds set to zero. GregorianCalendar is
        // lenient by default, so at hour 23 the hour value 24 rolls over into the next day.
        val calDue = GregorianCalendar(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
                currentTime.get(Calendar.DAY_OF_MONTH), currentTime.get(Calendar.HOUR_OF_DAY) + 1, currentTime.get(Calendar.MINUTE), 0)
        val simple = SimpleDateFormat("yyyy/MM/dd HH:mm")

        return simple.format(calDue.time)
    }
}
