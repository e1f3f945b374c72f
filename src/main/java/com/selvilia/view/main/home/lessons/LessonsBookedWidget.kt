/*
 * Shows the user's booked lessons on the home screen as a swipeable pager with a dot indicator, or
 * an empty state with a booking button when there are none. A presenter fetches the data and calls
 * back into onUpdateUI, which stores the list in bookCourceData and posts UPDATE_UI to a
 * main-looper MainHandler. The handler then calls updateUI, which binds or refreshes the
 * ItemAdapter that reads the same list. onRefresh starts a 15-second polling loop driven by
 * MainHandler, and onStopRefresh ends it. Each page's labels and click targets depend on the
 * lesson's videoFileName and status.
 */
package com.selvilia.view.main.home.lessons

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionInfoControl
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.projectup.materialPreview.MaterialPreviewJump
import com.selmelia.renronex_android.projectup.sessionInfo.SessionInfoJump
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment
import com.selmelia.renronex_android.utils.CalendarUtils
import com.selmelia.renronex_android.utils.MultiCouseUtils
import com.selmelia.renronex_android.utils.TrackUtils
import com.obleno.common.data.SessionInfoData
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.BookedCourseData
import com.selvilia.view.dealWithRadio
import com.selvilia.view.main.home.LessonUtils
import com.selvilia.view.sessioninfo.startSessioninfoActivity
import com.selvilia.widget.CircleIndicator

class LessonsBookedWidget : FrameLayout, ILessonsBookView, IHomeLessonsView {
    /**
     * Delay between polls in milliseconds, 15 * 1000 = 15000; MainHandler reads it together with
     * the two message codes below.
     */
    val REFRESH_LOOPTIME = 15 * 1000L
    /**
     * Message what-codes that MainHandler dispatches on, so the two must stay distinct.
     */
    val REFRESH_LOOPTIME_ID = 1
    val UPDATE_UI = 2
    var runFlag = -1
    /**
     * Shared state: onUpdateUI replaces it, and ItemAdapter reads its size and items.
     */
    var bookCourceData: List<BookedCourseData.Data>? = null

    var lessonsPresenter: ILessonsPresenter? = null
    /**
     * Errors and failures reported by the presenter leave the current pages or empty state
     * unchanged.
     */
    override fun onError(status: Entry.Status?) {

    }

    override fun onFailed(throwable: Throwable?) {

    }

    /**
     * All three constructors inflate the same layout and create the presenter and the handler, so
     * any of them leaves the widget ready for onRefresh.
     */
    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.home_lessons_wrap, this)
        lessonsPresenter = LessonsBookPresenterImpl(this)
        mainHandler = MainHandler(this, Looper.getMainLooper())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.home_lessons_wrap, this)
        lessonsPresenter = LessonsBookPresenterImpl(this)
        mainHandler = MainHandler(this, Looper.getMainLooper())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.home_lessons_wrap, this)
        lessonsPresenter = LessonsBookPresenterImpl(this)
        mainHandler = MainHandler(this, Looper.getMainLooper())
    }

    private val mainHandler: MainHandler

    /**
     * Fetches now and schedules the next tick; when MainHandler handles that tick it calls back
     * here, so the loop continues until onStopRefresh removes the pending message.
     */
    override fun onRefresh() {
        TraceLog.i("LessonsBooked onRefresh runflag=$runFlag")
        lessonsPresenter?.getBookCourseData()
        mainHandler.sendEmptyMessageDelayed(REFRESH_LOOPTIME_ID, REFRESH_LOOPTIME)
    }

    /**
     * Removing the pending REFRESH_LOOPTIME_ID messages breaks the loop; a fetch that has already
     * started is not cancelled here.
     */
    override fun onStopRefresh() {
        runFlag = -1
        TraceLog.i(" lessons class is stop refresh ")
        mainHandler.removeMessages(REFRESH_LOOPTIME_ID)
    }

    /**
     * Runs from MainHandler after onUpdateUI has stored a non-empty list. The first call creates
     * the adapter, links the pager and indicator, and registers the indicator's observer so its
     * dots follow later count changes. Later calls only notify, and because getItemPosition
     * returns POSITION_NONE, every page is rebuilt with the new data.
     */
    fun updateUI() {
        if (itemAdapter == null) {
            itemAdapter = ItemAdapter()
            findViewById<ViewPager>(R.id.galleryView).adapter = itemAdapter
            findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.galleryView))
            itemAdapter?.registerDataSetObserver(findViewById<CircleIndicator>(R.id.indicator).dataSetObserver)
        } else {
            itemAdapter?.notifyDataSetChanged()
        }
    }


    var itemAdapter: ItemAdapter? = null

    /**
     * Fills one inflated page from a lesson. A math sessionType selects the math label, blue text
     * and one background; any other type selects the English label, red text and another
     * background.
     */
    private fun updateUI(view: View, bookData: BookedCourseData.Data) {
        view.findViewById<TextView>(R.id.tv_type).setText(if (LessonUtils.isMathCourse(bookData.sessionType)) R.string.cp_home_lessons_math_type else R.string.cap_home_lessons_en_type)
        view.findViewById<TextView>(R.id.tv_type).setBackground(if (LessonUtils.isMathCourse(bookData.sessionType)) this@LessonsBookedWidget.context.resources.getDrawable(R.drawable.bg_home_lessons_review_cource_type) else this@LessonsBookedWidget.context.resources.getDrawable(R.drawable.bg_home_lessons_book_type))
        view.findViewById<TextView>(R.id.tv_type).setTextColor(if (LessonUtils.isMathCourse(bookData.sessionType)) Color.parseColor("#00a0ec") else Color.parseColor("#ff4b59"))
        view.findViewById<TextView>(R.id.tv_type).setVisibility(View.VISIBLE)
        view.findViewById<TextView>(R.id.tv_review_time).setText(LessonUtils.getMMddHHmmstr(this@LessonsBookedWidget.context, bookData.startTime, bookData.endTime))
        val typeAndLevel = LessonUtils.getSessionTypeName(this@LessonsBookedWidget.context, bookData.sessionType)
        view.findViewById<TextView>(R.id.tv_course_name).setText(typeAndLevel)
        // An empty titleLocal shows the classReadyIng placeholder in gray instead of the title in
        // black.
        view.findViewById<TextView>(R.id.tv_course_description).setText(if (TextUtils.isEmpty(bookData.titleLocal)) this@LessonsBookedWidget.context.getString(R.string.classReadyIng) else bookData?.titleLocal)
        view.findViewById<TextView>(R.id.tv_course_description).setTextColor(if (TextUtils.isEmpty(bookData.titleLocal)) this@LessonsBookedWidget.context.resources.getColor(R.color.gray) else this@LessonsBookedWidget.context.resources.getColor(R.color.font_black))
        // The consultant row is hidden when consultantName is empty.
        view.findViewById<LinearLayout>(R.id.lly_countant).setVisibility(if (TextUtils.isEmpty(bookData?.consultantName)) View.GONE else View.VISIBLE)
        view.findViewById<TextView>(R.id.tv_teacher_name).setText(bookData.consultantName)
        view.findViewById<SimpleDraweeView>(R.id.iv_teacher_icon).setHierarchy(dealWithRadio(resources, 80.0f, 80.0f, 80.0f, 80.0f))
        view.findViewById<SimpleDraweeView>(R.id.iv_teacher_icon).setImageURI(if (bookData?.consultantImg != null) Uri.parse(bookData?.consultantImg) else null)
        // The button choice matches jumpToTarget. A recording (non-empty videoFileName) or status
        // 2 shows enter_classroom, and status 1 shows prep_material. Any other status hides the
        // button, and jumpToTarget has no action for it either.
        if (TextUtils.isEmpty(bookData.videoFileName)) {
            if (bookData.status == 2) {
                view.findViewById<Button>(R.id.btn_lesson).setVisibility(View.VISIBLE)
                view.findViewById<Button>(R.id.btn_lesson).setText(this@LessonsBookedWidget.context.resources.getString(R.string.enter_classroom))
            } else if (bookData.status == 1) {
                view.findViewById<Button>(R.id.btn_lesson).setVisibility(View.VISIBLE)
                view.findViewById<Button>(R.id.btn_lesson).setText(this@LessonsBookedWidget.context.resources.getString(R.string.prep_material))
            } else {
                view.findViewById<Button>(R.id.btn_lesson).setVisibility(View.GONE)
                // countant_relay is set only in this branch, where it is shown when there is a
                // consultant name.
                view.findViewById<RelativeLayout>(R.id.countant_relay).setVisibility(if (!TextUtils.isEmpty(bookData.consultantName)) View.VISIBLE else View.GONE)
            }
        } else {
            view.findViewById<Button>(R.id.btn_lesson).setVisibility(View.VISIBLE)
            view.findViewById<Button>(R.id.btn_lesson).setText(this@LessonsBookedWidget.context.getString(R.string.enter_classroom))
        }
        // The button leads to the classroom, the recording or the materials; a tap elsewhere on
        // the card opens the lesson's info page.
        view.findViewById<Button>(R.id.btn_lesson).setOnClickListener { jumpToTarget(bookData) }
        view.setOnClickListener { jumpToBookInfo(bookData) }
    }

    /**
     * Pager adapter over bookCourceData; each page is a freshly inflated home_lessons_item view,
     * so nothing is reused between bindings.
     */
    inner class ItemAdapter : android.support.v4.view.PagerAdapter() {
        override fun getCount(): Int {
            return this@LessonsBookedWidget.bookCourceData?.size ?: 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The modulo keeps the index inside the list: for example, count 3 and position 4 give
            // item 1. It requires count above zero and a non-null bookCourceData.
            val tempPosition = position % count
            val view = View.inflate(this@LessonsBookedWidget.context, R.layout.home_lessons_item, null)
            updateUI(view, this@LessonsBookedWidget.bookCourceData!![tempPosition])
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so replaced
         * data always shows.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Presenter callback. The widget becomes visible in both outcomes. Only a BookedCourseData
     * with a non-empty data list shows the pager; anything else, including null data, shows the
     * empty state.
     */
    override fun onUpdateUI(any: Any) {
        setVisibility(View.VISIBLE)
        var isEmpty = true
        if (any is BookedCourseData) {
            // The list is stored before the emptiness check, so an empty result also replaces the
            // list the adapter reads.
            bookCourceData = (any as BookedCourseData).data
            if (bookCourceData != null && bookCourceData!!.isNotEmpty()) {
                findViewById<FrameLayout>(R.id.viewpagerLayout).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.emptyBook).setVisibility(View.GONE)
                // Binding is posted through the handler instead of being done here, so it runs on
                // the main looper after this call returns.
                mainHandler.sendEmptyMessage(UPDATE_UI)
                isEmpty = false

            }
        }
        if (isEmpty) {
            findViewById<FrameLayout>(R.id.viewpagerLayout).setVisibility(View.GONE)
            findViewById<View>(R.id.emptyBook).setVisibility(View.VISIBLE)
            // The listener is wired only in the empty case, because this button belongs to the
            // empty state.
            findViewById<Button>(R.id.btn_lesson_booked).setOnClickListener { jumpToBookClass() }
        }

    }

    /**
     * A non-empty videoFileName takes precedence over status and plays the recording. Status 2
     * tracks an event and enters the live room; status 1 opens the material preview and tracks it;
     * other statuses do nothing. Every branch casts the context to BaseAppCompatActivity, so the
     * widget must be hosted in one.
     */
    private fun jumpToTarget(bookData: BookedCourseData.Data) {
        if (!TextUtils.isEmpty(bookData?.videoFileName)) {
            val control = SessionRoomControl(this.context as BaseAppCompatActivity)
            control.startSessionRoomOxfordRecord(bookData?.videoFileName, bookData?.materialSn, bookData?.consultantName, bookData?.videoStartTime)
        } else if (bookData.status == 2) {
            TrackUtils.customTrack(this.context, "首页", "即将开课-进入教室")
            val control = SessionRoomControl(this.context as BaseAppCompatActivity)
            // endTime is divided by 1000 before being passed to CalendarUtils.checkTime; for
            // example, 1500000 becomes 1500.
            control.enterSessionRoom(bookData?.sessionSn, bookData?.materialSn, null, bookData?.lobbySn, bookData?.startTime.toString(), bookData?.consultantName, CalendarUtils.checkTime(bookData.endTime / 1000, 0L), bookData?.sessionType.toString())
        } else if (bookData.status == 1) {
            val materialPreviewJump = MaterialPreviewJump()
            materialPreviewJump.jump(this.context as BaseAppCompatActivity, bookData?.sessionSn, bookData?.materialSn)
            TrackUtils.customTrack(this.context, "首页", "即将开课-预览教材")
        }
    }

    /**
     * Runs from the empty state's button. When MultiCouseUtils calls onAction, it shows
     * ReserveFragment as a normal-style dialog with a light no-action-bar theme, tagged
     * "reserveFragment".
     */
    private fun jumpToBookClass() {
        MultiCouseUtils.actionSelmeLiaJrSubscribeClass(this.context as BaseAppCompatActivity, object : MultiCouseUtils.OnCallBack {
            override fun onAction() {
                val reserveFragment = ReserveFragment()
                reserveFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
                (this@LessonsBookedWidget.context as BaseAppCompatActivity?)?.showDialogFragment("reserveFragment", reserveFragment)
            }
        })
    }

    /**
     * Uses the same precedence as jumpToTarget. A recording opens the session info activity by
     * sessionSn, which must be non-null because of the !!. A status above 0 uses SessionInfoJump.
     * Otherwise only startTime and sessionType are copied into a new SessionInfoData for
     * SessionInfoControl.
     */
    private fun jumpToBookInfo(bookData: BookedCourseData.Data) {
        if (!TextUtils.isEmpty(bookData?.videoFileName)) {
            startSessioninfoActivity(this.context, bookData?.sessionSn!!)
        } else if (bookData.status > 0) {
            val sessionInfoJump = SessionInfoJump()
            sessionInfoJump.jump(this.context as BaseAppCompatActivity, bookData?.sessionSn)
        } else {
            val control = SessionInfoControl(this.context as BaseAppCompatActivity)
            val sessionInfoData = SessionInfoData()
            sessionInfoData.startTime = bookData.startTime
            sessionInfoData.sessionType = bookData.sessionType
            control.enterSessionInfoPageOutOneHours(sessionInfoData)
        }
    }

}
