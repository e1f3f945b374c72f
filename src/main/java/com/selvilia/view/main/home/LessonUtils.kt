/*
 * Classifies a booked lesson by how soon it starts, turns its time window, session type and
 * canCancel flag into a bitmask of allowed actions, formats start and end times for display, and
 * matches session type codes against fixed sets. Everything lives in the companion object, and the
 * time methods read the clock on each call, so results for the same data change as time passes.
 */
package com.selvilia.view.main.home

import android.content.Context
import android.text.TextUtils
import com.selmelia.renronex_android.base.AppSetting
import com.selmelia.renronex_android.utils.CalendarUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.BookedCourseData
import java.text.SimpleDateFormat
import java.util.Calendar

class LessonUtils {
    companion object {
        /**
         * Flags are distinct powers of two that getAction adds into one mask, so callers test
         * single bits; ACTION_NONE is the empty mask.
         */
        val ACTION_NONE = 0//不能进教室
        val ACTION_ENTER_ROOM = 1//可以进教室
        val ACTION_PREVIEW = 2//可以预览
        val ACTION_CANCEL_NORMAL = 4//可以取消普通
        val ACTION_CHANGE_OXFORD = 8//可以换牛津


        val TIME_INDEX_NOW = 0//马上
        val TIME_INDEX_SOON = -1//即将
        val TIME_INDEX_TODAY = -2//今天
        val TIME_INDEX_TOMMORROW = -3//明天

        /**
         * Tests run in order and the first match wins: in progress or starting within 3 minutes
         * gives 0, within 60 minutes gives -1, then today gives -2, tomorrow -3, else
         * CalendarUtils.getGapCountMs from now to start. Example: a lesson that ended earlier
         * today returns -2.
         */
        fun checkTime(data: BookedCourseData.Data): Int {
            val nowtime: Long = System.currentTimeMillis()
            if (nowtime >= data.startTime && nowtime < data.endTime) {
                return 0//上课中
            } else if (data.startTime > nowtime && data.startTime <= nowtime + 3 * 60 * 1000) {
                return 0
            } else if (data.startTime > nowtime && data.startTime <= nowtime + 60 * 60 * 1000) {
                return -1 //即将
            } else if (CalendarUtils.isTodayWithTime(data.startTime)) {
                return -2//今天
            } else if (CalendarUtils.isTommorrowWithTime(data.startTime)) {
                return -3//明天
            } else {
                return CalendarUtils.getGapCountMs(nowtime, data.startTime)//天
            }
        }

        /**
         * Only for a type accepted by isOxfordLobby with a non-empty videoFileName is the result
         * ACTION_ENTER_ROOM alone, at any time and without the cancel flag.
         */
        fun getActionV2(data: BookedCourseData.Data): Int {
            val action: Int
            if (isOxfordLobby(data.sessionType)) {
                if (!TextUtils.isEmpty(data.videoFileName)) {
                    action = LessonUtils.ACTION_ENTER_ROOM
                } else {
                    action = getAction(data)
                }
            } else {
                action = getAction(data)
            }
            return action

        }

        /**
         * Adds at most one time flag plus the cancel flag, so += never overlaps bits: ENTER_ROOM
         * if in progress or starting within 3 minutes, PREVIEW if starting in 3 to 60 minutes,
         * CHANGE_OXFORD if over 4 hours ahead and isOneofOne holds; 60 minutes to 4 hours ahead,
         * or already ended, adds none. Example: in progress with canCancel gives 1 + 4 = 5.
         */
        fun getAction(data: BookedCourseData.Data): Int {
            TraceLog.i("data:" + data.sessionType + " " + data.startTime)
            val nowtime: Long = System.currentTimeMillis()
            var action = ACTION_NONE

            if (nowtime >= data.startTime && nowtime < data.endTime) {
                action += ACTION_ENTER_ROOM //上课中
            } else if (data.startTime > nowtime && data.startTime <= nowtime + 3 * 60 * 1000) {
                action += ACTION_ENTER_ROOM
            } else if (data.startTime > nowtime + 3 * 60 * 1000 && data.startTime <= nowtime + 60 * 60 * 1000) {
                action += ACTION_PREVIEW
            } else if (data.startTime > nowtime + 4 * 60 * 60 * 1000 && isOneofOne(data)) {
                action += ACTION_CHANGE_OXFORD      //1对1 且在4小时之前,支持换班
            }
            if (data.canCancel) {
                action += ACTION_CANCEL_NORMAL
            }
            TraceLog.i("action:" + action);
            return action
        }


        /**
         * Gives "M/dd week HH:mm-HH:mm", each half only when its time is positive, so an end time
         * alone yields a leading dash and neither yields an empty string; on an exception the
         * partly built string is returned.
         */
        fun getMMddHHmmstr(context: Context, starttime: Long, endtime: Long): String {
            var str: String = ""
            try {
                if (starttime > 0) {
                    var calendar = Calendar.getInstance()
                    calendar.timeInMillis = starttime
                    var week: String = CalendarUtils.getWeek(context, calendar.get(Calendar.DAY_OF_WEEK))
                    var dayformat: SimpleDateFormat = SimpleDateFormat("M/dd")
                    var timeformat: SimpleDateFormat = SimpleDateFormat("HH:mm")
                    str = String.format("%1\$s %2\$s %3\$s", dayformat.format(calendar.time), week, timeformat.format(calendar.time))

                }
                if (endtime > 0) {
                    var calendar = Calendar.getInstance()
                    calendar.timeInMillis = endtime

                    var timeformat: SimpleDateFormat = SimpleDateFormat("HH:mm")
                    str += "-" + timeformat.format(calendar.time)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return str
        }


        /**
         * Like the start half of getMMddHHmmstr but with the year, "yyyy/M/dd week HH:mm", or
         * empty when starttime is not positive.
         */
        @JvmStatic
        fun getYYMMddWeekHHmm(context: Context, starttime: Long): String {
            var str: String = ""
            try {
                if (starttime > 0) {
                    var calendar = Calendar.getInstance()
                    calendar.timeInMillis = starttime
                    var week: String = CalendarUtils.getWeek(context, calendar.get(Calendar.DAY_OF_WEEK))
                    var dayformat: SimpleDateFormat = SimpleDateFormat("yyyy/M/dd")
                    var timeformat: SimpleDateFormat = SimpleDateFormat("HH:mm")
                    str = String.format("%1\$s %2\$s %3\$s", dayformat.format(calendar.time), week, timeformat.format(calendar.time))

                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return str
        }

        @JvmStatic
        fun getSessionTypeName(context: Context, sessionType: Int): String? {
            return AppSetting.getInstance(context).getClassTypeName(sessionType);
        }

        fun isMathCourse(sessionType: Int): Boolean {
            return sessionType == 84 || sessionType == 83 || sessionType == 30 || sessionType == 31 || sessionType == 32
        }

        fun isLobbySession(sessiontype: Int): Boolean {
            when (sessiontype) {
                10, 20, 93, 99, 96, 84, 32, 72 -> return true
            }
            return false
        }

        fun isOneofOne(data: BookedCourseData.Data): Boolean {
            return 70 == data.sessionType
        }

        fun isOxfordType(sessiontype: Int): Boolean {
            return 72 == sessiontype || 71 == sessiontype || 70 == sessiontype || 73 == sessiontype
        }


        /**
         * Only 72, the single code that isLobbySession and isOxfordType share.
         */
        fun isOxfordLobby(sessionType: Int): Boolean {
            return 72 == sessionType
        }

        @JvmStatic
        fun isOxfordPreviewMatrial(sessionType: Int): Boolean {
            return 72 == sessionType || 70 == sessionType
        }
    }


}
