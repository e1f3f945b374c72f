/*
 * Shows a floating enter-classroom button while a lesson is ready to join, fed by two sources: the
 * fast-enter presenter delivers booked lessons through onRefresh, and the cloud course presenter
 * delivers booked cloud sessions through onRefreshBookedList. Non-empty results are stored in
 * currentData or currentBookDataData and passed through setStatus, which either hides the view or
 * shows and expands it. A main-thread Handler runs a 15-second polling loop once startRefresh is
 * called, and collapses the expanded button 6 seconds after it opens; stopRefresh cancels both. A
 * tap opens a live room, a recorded playback or a cloud course room, depending on which data is
 * present.
 */
package com.selvilia.view.main.fastEnter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.selmelia.business.module.cloudcourse.CloudCoursePresenter
import com.selmelia.business.module.cloudcourse.ICloudCourseView
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.DimensionUtils
import com.selmelia.renronex_android.utils.TrackUtils
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.BookedCourseData
import com.selvilia.mvp.BaseMVPActivity
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.view.main.home.LessonUtils

class FastEnterSessionRoomView : LinearLayout, IFastEnterSessionEnterView, ICloudCourseView {

    /**
     * First booked lesson from the latest onRefresh; set to null when that list is empty or
     * missing.
     */
    private var currentData: BookedCourseData.Data? = null
    /**
     * First booked cloud session whose sessionStatus is 3, or null; a non-null value alone makes
     * setStatus treat the lesson as enterable.
     */
    private var currentBookDataData: CloudCourseListEntry.DataBean.SessionListBean? = null

    constructor(context: Context) : super(context){
        initView()
        bindUIEvent()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        bindUIEvent()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        bindUIEvent()
    }


    private fun initView() : View{
        val view = View.inflate(context, com.selmelia.renronex_android.R.layout.fast_enter_session_room_view, this)
        return view
    }

    /**
     * Message ids for mainHandler and its delays in milliseconds: 15000 between refreshes and 6000
     * before the expanded button collapses.
     */
    companion object {
        private const val REFRESH_LOOPTIME_ID = 1
        private const val CLOSE_UI = 2
        private const val DELAY_TIME: Long = 15 * 1000
        private const val DELAY__CLSSE_UI_TIME: Long = 6 * 1000
    }

    private var fastEnterSessionRoomPresenter: IFastEnterSessionRoomPresenter? = null
    /**
     * Created on first use; it reports back through the ICloudCourseView callbacks this view
     * implements.
     */
    private val cloudCoursePresenter by lazy { CloudCoursePresenter(this) }

    /**
     * Only schedules the first refresh after DELAY_TIME rather than at once; the Handler keeps
     * re-posting after that.
     */
    fun startRefresh() {
        TraceLog.i()
        mainHandler.sendEmptyMessageDelayed(REFRESH_LOOPTIME_ID, DELAY_TIME);
    }

    /**
     * Also drops a pending CLOSE_UI, so a button expanded just before stopping is not collapsed by
     * the timer.
     */
    fun stopRefresh(){
        TraceLog.i()
        mainHandler.removeMessages(REFRESH_LOOPTIME_ID)
        mainHandler.removeMessages(CLOSE_UI)
    }

    // Periodically refreshes the booked lessons and collapses the expanded enter button
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH_LOOPTIME_ID -> {
                    // Clears duplicates left by repeated startRefresh calls, so only one loop
                    // keeps running after this message fires.
                    removeMessages(REFRESH_LOOPTIME_ID)
                    // When logged out nothing is fetched, but the next tick is still posted below,
                    // so polling continues until stopRefresh.
                    if (UserDataUtils.isLogin) {
                        fastEnterSessionRoomPresenter?.startRefresh()
                        TraceLog.i("lessons review is refresh by 5min")
                        cloudCoursePresenter.getBookedList(TutorApp.getInstance().appInitInfo.brandId)
                    }
                    sendEmptyMessageDelayed(REFRESH_LOOPTIME_ID, DELAY_TIME);
                }
                CLOSE_UI -> {
                    setEnterCloseStatus()
                }
                else -> {
                    TraceLog.w()
                }
            }
        }
    }

    /**
     * Only the first lesson is used. An empty or null list hides the view directly without calling
     * setStatus and leaves currentBookDataData as it was.
     */
    override fun onRefresh(data: BookedCourseData) {
        if (data.data != null) {
            if (data.data!!.isEmpty()) {
                visibility = View.GONE
                currentData = null
            } else {
                currentData = data.data!!.first()
                setStatus()
            }
        } else {
            visibility = View.GONE
            currentData = null
        }
    }

    /**
     * Hides the view but leaves currentData and currentBookDataData unchanged.
     */
    override fun onError(status: Entry.Status?) {
        TraceLog.e()
        visibility = View.GONE
    }

    private fun setStatus() {
        TraceLog.i()
        var action = LessonUtils.ACTION_NONE
        if (currentData != null) {
            action = LessonUtils.getActionV2(currentData!!)
        }
        // A booked cloud session overrides the lesson action. Example: currentData gives
        // ACTION_NONE while a session with status 3 exists, so action becomes ACTION_ENTER_ROOM
        // and the view opens.
        if (action != LessonUtils.ACTION_ENTER_ROOM && currentBookDataData != null){
            TraceLog.i()
            action = LessonUtils.ACTION_ENTER_ROOM
        }
        TraceLog.i(action.toString())
        // An already visible view is only hidden or left as is; it is not expanded again, so the
        // collapse timer is not re-armed on each refresh.
        if (visibility == View.VISIBLE) {
            if (action != LessonUtils.ACTION_ENTER_ROOM) {
                TraceLog.i()
                visibility = View.GONE
            }
        } else {
            if (action != LessonUtils.ACTION_ENTER_ROOM) {
                TraceLog.i()
                visibility = View.GONE
            } else {
                TraceLog.i()
                // Only the GONE-to-VISIBLE transition expands the button and arms the CLOSE_UI
                // timer.
                visibility = View.VISIBLE
                setEnterOpenStatus()
            }
        }
    }

    private fun setEnterOpenStatus() {
        TraceLog.i()
        (findViewById(R.id.imgEnterRoom) as ImageView).setVisibility(View.VISIBLE)
        val layoutParams = (findViewById(R.id.layoutRoot) as RelativeLayout).getLayoutParams()
        // Expanded width is 159dp; setEnterCloseStatus shrinks it back to 80dp.
        layoutParams.width = DimensionUtils.dp2px(context, 159f)
        var openStr = context.getString(R.string.fast_enter_room_open)
        val sp = SpannableString(context.getString(R.string.fast_enter_room_open))
        // Colours the last two characters, the second-to-last with gray_d9 and the last with
        // gray_99; for a 10-character string the spans cover [8,9) and [9,10). The string needs at
        // least two characters, or the start index is negative and setSpan rejects the range.
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.gray_d9)), openStr.length - 2, openStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.gray_99)), openStr.length - 1, openStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findViewById(R.id.txtEnterSession) as TextView).setText(sp)
        // Collapses the button after 6 seconds unless stopRefresh removes the message first.
        mainHandler.sendEmptyMessageDelayed(CLOSE_UI, DELAY__CLSSE_UI_TIME)
    }

    internal fun setEnterCloseStatus() {
        TraceLog.i()
        (findViewById(R.id.imgEnterRoom) as ImageView).setVisibility(View.GONE)
        val layoutParams = (findViewById(R.id.layoutRoot) as RelativeLayout).getLayoutParams()
        layoutParams.width = DimensionUtils.dp2px(context, 80f)
        (findViewById(R.id.txtEnterSession) as TextView).setText(context.getString(R.string.fast_enter_room_close))
    }

    private fun bindUIEvent() {
        // Assigned during construction, before startRefresh can post a refresh that uses it.
        fastEnterSessionRoomPresenter = FastEnterSessionRoomPresenterImpl(this)
        (findViewById(R.id.layoutRoot) as RelativeLayout).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (currentData != null) {
                    // The action is recomputed at tap time instead of reusing setStatus, so a view
                    // shown only because of a cloud session falls through to enterCloudCourse.
                    val action = LessonUtils.getActionV2(currentData!!)
                    if (action == LessonUtils.ACTION_ENTER_ROOM) {
                        // A video file name marks a recorded lesson, which opens playback instead
                        // of the live room.
                        if (!TextUtils.isEmpty(currentData!!.videoFileName)) {
                            sessionRoom.startSessionRoomOxfordRecord(currentData!!.videoFileName, currentData!!.materialSn, currentData!!.consultantName, currentData!!.videoStartTime)
                        } else {
                            TrackUtils.customTrack(context, "首页", "即将开课-进入教室")
                            sessionRoom.enterSessionRoom(currentData!!.sessionSn, currentData!!.materialSn, null, currentData!!.lobbySn, currentData!!.startTime.toString(), currentData!!.consultantName, false, currentData!!.sessionType.toString())
                        }
                    } else {
                        TraceLog.i()
                        enterCloudCourse()
                    }
                } else {
                    TraceLog.i()
                    enterCloudCourse()
                }
            }
        })
    }

    /**
     * Lazy, so the cast runs on the first tap or room callback; the hosting context must be a
     * BaseAppCompatActivity.
     */
    private val sessionRoom : SessionRoomControl by lazy { SessionRoomControl(context as BaseAppCompatActivity) }

    private fun enterCloudCourse() {
        TraceLog.i()
        // Does nothing when no cloud session with status 3 is stored; otherwise shows a loading
        // dialog while the presenter requests entry.
        currentBookDataData?.let {
            cloudCoursePresenter.enterSessionRoom(it, TutorApp.getInstance().appInitInfo.brandId)
            showLoadingDialog()
        }
    }

    override fun onAllListVisiable(visable: Boolean) {
    }

    override fun onBookedListVisiable(visable: Boolean) {
    }

    override fun onBookedSuccess() {}

    /**
     * Falls back to the literal "Consultant" when no booked cloud session is stored.
     */
    override fun onEnterTMRoom(enterCloudCourseData: EnterCloudCourseEntry.DataBean) {
        TraceLog.i()
        sessionRoom.startTMCloudCourseRoom(enterCloudCourseData, currentBookDataData?.consultantName ?: "Consultant")
    }

    override fun onEnterTMPlusRoom(token: String){
        TraceLog.i(token)
        ActivityJumpProxy.jumpLorviDor(context, token, 2)
    }

    override fun onRefreshAllCourseList(list: List<CloudCourseListEntry.DataBean.SessionListBean>) {
    }

    /**
     * Keeps the first session whose status is 3 and always re-evaluates visibility, so a booked
     * cloud session can show the view even when currentData is null.
     */
    override fun onRefreshBookedList(booklist: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        TraceLog.i()
        if (booklist.size > 0){
            TraceLog.i(booklist[0].sessionStatus!!.toString())
        }
        currentBookDataData = booklist.firstOrNull { it.sessionStatus ==  3 }
        setStatus()
    }

    /**
     * Each dialog callback forwards to the host activity; the nullable cast skips the call only
     * when context is null, and a context of another type throws.
     */
    override fun dismissLoadingDialog(){
        ((context as BaseMVPActivity?)?.dismissProgress())
    }

    /**
     * Errors only dismiss the progress dialog; no message is shown here.
     */
    override fun showDefaultError(){
        ((context as BaseMVPActivity?)?.dismissProgress())
    }

    override fun showErrorCode(status: Entry.Status){
        ((context as BaseMVPActivity?)?.dismissProgress())
    }

    override fun showLoadingDialog(){
        ((context as BaseMVPActivity?)?.showLoadingDialog(true))
    }

    override fun showLoadingDialog(isCanCancel: Boolean){
        ((context as BaseMVPActivity?)?.showLoadingDialog(isCanCancel))
    }
}
