/*
 * A home-screen widget that shows the latest reviewable lesson and refreshes it every five minutes
 * through a Handler on the main looper. onRefresh asks lessonsPresenter for review data and
 * schedules the next REFRESH_LOOPTIME_ID tick, which calls onRefresh again. Results come back
 * through onUpdateUI, which stores the first VideoInfoBean in videoInfo and posts UPDATE_UI so
 * that updateUI fills the views on the main thread. runFlag limits the fade-in to the first update
 * after each onStopRefresh.
 */
package com.selvilia.view.main.home.lessons

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.projectup.sessionInfo.SessionInfoJump
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.SessionHistoryData
import com.selvilia.view.main.home.LessonUtils

import kotlin.TypeCastException

class LessonsReviewWidget : LessonWidget, View.OnClickListener {

    var videoInfo: SessionHistoryData.VideoInfoBean? = null

    /**
     * 1 == 刷新时间
     */
    val REFRESH_LOOPTIME_ID = 1

    /**
     * 5分钟
     */
    val REFRESH_LOOPTIME = (5 * 60 * 1000).toLong()

    /**
     * 2 == 更新UI
     */
    val UPDATE_UI = 2
    /**
     * -1 means the widget has not faded in since creation or the last onStopRefresh; updateUI sets
     * it to 0 after starting the fade.
     */
    var runFlag = -1

    /**
     * Bound to the main looper, so the view work in updateUI runs on the UI thread whichever
     * thread posts the message.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH_LOOPTIME_ID -> {
                    // Both onRefresh and this branch queue a tick, so clearing pending ticks here
                    // keeps a single refresh per 5-minute period.
                    removeMessages(REFRESH_LOOPTIME_ID)
                    onRefresh()
                    sendEmptyMessageDelayed(REFRESH_LOOPTIME_ID, REFRESH_LOOPTIME)
                    TraceLog.i("lessons review is refresh by 5min")
                }
                UPDATE_UI -> {
                    updateUI()
                    TraceLog.i("lessons review updateui")
                }
                else -> {
                    TraceLog.w()
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        initControlValue()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initControlValue()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initControlValue()
    }

    /**
     * 显示控件属性
     */
    private fun initControlValue() {
        // Runs from every constructor after super, so these ids must already be in the view
        // hierarchy by then.
        findViewById<TextView>(R.id.tv_lessons).text = context.resources.getString(R.string.cap_home_lessons_review)
        findViewById<TextView>(R.id.tv_lessons).background = context.resources.getDrawable(R.drawable.review_bar)
        findViewById<TextView>(R.id.tv_type).setTextColor(Color.parseColor("#00a0ec"))
        findViewById<Button>(R.id.btn_lesson).text = context.resources.getString(R.string.tabScheduleButton)
        // The button and book_ll share onClick, so both open the same session.
        findViewById<Button>(R.id.btn_lesson).setOnClickListener(this)
        findViewById<View>(R.id.book_ll).setOnClickListener(this)
    }

    fun updateUI() {
        // Throws when videoInfo is null, so this must only run after onUpdateUI has set it. The
        // math/non-math result picks the label, badge background and colour (blue #00a0ec vs red
        // #ff4b59).
        val isMathCourse = videoInfo?.let { LessonUtils.isMathCourse(it.sessionType) }?: throw TypeCastException("null cannot be cast to non-null type kotlin.Boolean")
        findViewById<TextView>(R.id.tv_type).setText(if (isMathCourse) R.string.cp_home_lessons_math_type else R.string.cap_home_lessons_en_type)
        findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_type).background = if (videoInfo?.let { LessonUtils.isMathCourse(it.sessionType) }?: throw TypeCastException("null cannot be cast to non-null type kotlin.Boolean")) context.resources.getDrawable(R.drawable.bg_home_lessons_review_cource_type) else context.resources.getDrawable(R.drawable.bg_home_lessons_book_type)
        findViewById<TextView>(R.id.tv_type).setTextColor(if (videoInfo?.let { LessonUtils.isMathCourse(it.sessionType) }?: throw TypeCastException("null cannot be cast to non-null type kotlin.Boolean")) Color.parseColor("#00a0ec") else Color.parseColor("#ff4b59"))
        // The dates are multiplied by 1000 before formatting, e.g. 1600000000 becomes
        // 1600000000000. The text is null if either date is missing.
        findViewById<TextView>(R.id.tv_review_time).text = videoInfo?.sessionStartDate?.let { start -> videoInfo?.sessionEndDate?.let { end -> LessonUtils.getMMddHHmmstr(context, 1000 * start, 1000 * end) } }
        findViewById<TextView>(R.id.tv_course_name).text = videoInfo?.let { LessonUtils.getSessionTypeName(context, it.sessionType)}
        findViewById<TextView>(R.id.tv_course_description).text = videoInfo?.titleLocal
        findViewById<TextView>(R.id.tv_teacher_name).text = videoInfo?.consultantName
        findViewById<SimpleDraweeView>(R.id.iv_teacher_icon).setImageURI(videoInfo?.consultantImg?.let { Uri.parse(it) })
        when {
            // The first update fades from transparent to opaque over 500 ms; later updates only
            // clear any animation.
            runFlag < 0 -> {
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(500)
                runFlag = 0
            }
            else -> {
                clearAnimation()
            }
        }
    }

    /**
     * A non-SessionHistoryData argument or an empty list hides the widget. A null data or
     * videoInfo list leaves it unchanged.
     */
    override fun onUpdateUI(any: Any) {
        if (any is SessionHistoryData) {
            any.data?.videoInfo?.let {
                if (it.size > 0) {
                    videoInfo = it[0]
                    mainHandler?.sendEmptyMessage(UPDATE_UI)
                } else {
                    visibility = View.GONE
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onRefresh() {
        // Fetches now and queues the next tick 300000 ms (5 minutes) later.
        lessonsPresenter?.getReviewCourseData()
        mainHandler?.sendEmptyMessageDelayed(REFRESH_LOOPTIME_ID, REFRESH_LOOPTIME)
    }

    override fun onStopRefresh() {
        // Resetting runFlag makes the next updateUI fade in again. Only refresh ticks are removed,
        // so an already queued UPDATE_UI still runs.
        runFlag = -1
        if (mainHandler != null) {
            TraceLog.i(" lessons review is stop refresh ")
            mainHandler.removeMessages(REFRESH_LOOPTIME_ID)
            clearAnimation()
        }
    }

    override fun onClick(view: View?) {
        val sessionInfoJump = SessionInfoJump()
        // Requires the widget's context to be a BaseAppCompatActivity. sessionSn is null if no
        // data has arrived yet.
        sessionInfoJump.jump(context as BaseAppCompatActivity,videoInfo?.sessionSn)
    }
}
