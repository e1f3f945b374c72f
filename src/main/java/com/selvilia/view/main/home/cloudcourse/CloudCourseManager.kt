/*
 * Builds a home-screen card that shows a horizontal list of live cloud courses and handles taps on
 * it. The manager inflates the card view, creates a presenter with itself as the view callback,
 * and passes the presenter's loading and error callbacks on to the owning fragment. updateAllList
 * asks the presenter for sessions, and the presenter's onRefreshAllCourseList callback fills or
 * creates the adapter. A button click with status 3 stores the session in selectBean before asking
 * the presenter to enter the room, because onEnterTMRoom later reads the consultant name from it.
 */
package com.selvilia.view.main.home.cloudcourse

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.selmelia.business.module.cloudcourse.CloudCoursePresenter
import com.selmelia.business.module.cloudcourse.ICloudCourseView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.tutorabcjr.view.SpacesItemDecoration
import com.selmelia.renronex_android.utils.TrackUtils
import com.view.dialog.StandardDialog
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.view.main.home.HomeHeaderBar

/**
 * 首页云课程（直播课）列表管理类
 */
class CloudCourseManager(basicMVPFragment: BaseMVPFragment) :
        ICloudCourseView,
        OnCloudCourseListItemClick {
    /**
     * Created on the first list refresh and reused afterwards, so the layout manager and item
     * decoration are attached only once.
     */
    var mCloudBookAdapter: CloudCourseRecycleAdapter? = null
    var sessionRoomControl: SessionRoomControl
    var basicMVPFragment: BaseMVPFragment = basicMVPFragment
    var cloudCoursePresenter: CloudCoursePresenter
    /**
     * Session chosen for entering a room: written in enterSessionRoom and read in onEnterTMRoom.
     */
    var selectBean: CloudCourseListEntry.DataBean.SessionListBean? = null

    /**
     * Inflated without a parent; the host is expected to add cloudView to its own layout.
     */
    val cloudView: View = View.inflate(basicMVPFragment.acvitity, R.layout.home_cloud_course, null)
    var recycleView: RecyclerView

    init {
        cloudCoursePresenter = CloudCoursePresenter(this)
        sessionRoomControl = SessionRoomControl(basicMVPFragment.acvitity as BaseAppCompatActivity)
        recycleView = cloudView.findViewById(R.id.rv_cloud_course)
        // Tapping the header bar opens the web list of courses and records a tracking event.
        cloudView.findViewById<HomeHeaderBar>(R.id.home_header_bar).setOnClickListener {
            CloudCourseWebActivity.navigateCloudListWebActivity(this.basicMVPFragment.acvitity)
            TrackUtils.customTrack(this.basicMVPFragment.acvitity, "首页免费直播课+预订更多", "click")
        }
    }

    override fun showLoadingDialog(isCanCancel: Boolean) {
        basicMVPFragment.showLoadingDialog(isCanCancel)
    }

    override fun dismissLoadingDialog() {
        basicMVPFragment.dismissLoadingDialog()
    }

    override fun showLoadingDialog() {
        basicMVPFragment.showLoadingDialog()
    }

    override fun showErrorCode(status: Entry.Status) {
        basicMVPFragment.showError(status)
    }

    override fun showDefaultError() {
        basicMVPFragment.showDefaultError()
    }

    override fun onEnterTMPlusRoom(token: String) {
        TraceLog.i()
        ActivityJumpProxy.jumpLorviDor(basicMVPFragment.acvitity, token, 2)
    }

    override fun onEnterTMRoom(enterCloudCourseData: EnterCloudCourseEntry.DataBean) {
        // Falls back to "Consultant" when no session has been selected yet or its consultant name
        // is null.
        val temp = selectBean?.consultantName ?: "Consultant"
        sessionRoomControl.startTMCloudCourseRoom(enterCloudCourseData, temp)
    }

    override fun onRefreshBookedList(booklist: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        // The booked list is only logged here; it never reaches the adapter.
        TraceLog.i("size is" + booklist.size.toString())
    }

    override fun onRefreshAllCourseList(list: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        TraceLog.i("size is" + list.size.toString())
        // For example, a first refresh with 5 sessions builds the adapter, layout and decoration;
        // a later refresh with 3 sessions only swaps the data and redraws, so no second decoration
        // stacks up.
        if (mCloudBookAdapter != null) {
            mCloudBookAdapter!!.setData(list)
            mCloudBookAdapter!!.notifyDataSetChanged()
        } else {
            mCloudBookAdapter = CloudCourseRecycleAdapter(basicMVPFragment.acvitity, list, this)
            recycleView.layoutManager = LinearLayoutManager(basicMVPFragment.acvitity, LinearLayoutManager.HORIZONTAL, false)
            recycleView.addItemDecoration(SpacesItemDecoration(20, 3, basicMVPFragment.acvitity))
            recycleView.adapter = mCloudBookAdapter
        }
    }

    override fun onBookedListVisiable(visable: Boolean) {
        // This callback and onAllListVisiable drive the same view, so whichever runs last decides
        // whether the card shows.
        cloudView.visibility = if (visable) View.VISIBLE else View.GONE
    }

    override fun onAllListVisiable(visable: Boolean) {
        cloudView.visibility = if (visable) View.VISIBLE else View.GONE
    }

    override fun onBookedSuccess() {
        TraceLog.i()
        // Reloads the whole list after a booking so each item's state matches the server again.
        updateAllList()
    }

    override fun onItemClick(pos: Int, dataBean: CloudCourseListEntry.DataBean.SessionListBean, status: Int) {
        TraceLog.i()
        val sessionId = dataBean.sessionId
        // Sessions without an id are ignored entirely, with neither navigation nor tracking.
        if (sessionId != null) {
            CloudCourseWebActivity.navigateCloudDetailWebActivity(basicMVPFragment.acvitity, sessionId)
            TrackUtils.customTrack(basicMVPFragment.acvitity, "推荐公开课", "click", dataBean.courseTitle)
        }
    }

    override fun onButtonClick(pos: Int, dataBean: CloudCourseListEntry.DataBean.SessionListBean, status: Int) {
        TraceLog.i(status.toString())
        // Status 3 enters the classroom; any other status opens the detail page like an item
        // click, but without a tracking event.
        when (status) {
            3 -> {
                TraceLog.i("ENTER_CLASS")
                enterSessionRoom(dataBean)
                TrackUtils.customTrack(basicMVPFragment.acvitity, "直播课进教室", dataBean.courseTitle)
            }
           else -> {
               val sessionId = dataBean.sessionId
               if (sessionId != null) {
                   CloudCourseWebActivity.navigateCloudDetailWebActivity(basicMVPFragment.acvitity, sessionId)
               }
            }
        }
    }

    override fun onDefaultItemClick(pos: Int) {
        // The placeholder item offers a jump to the website instead of a course.
        showNavigateToSelviliaPage()
    }

    /**
     *预订成功的提示框
     */
    private fun showBookedDialog() {
        basicMVPFragment.acvitity.showAlertDialog(R.drawable.learning_icon_tips, null,
                basicMVPFragment.getString(R.string.oc_cloud_booked_msg),
                basicMVPFragment.getString(R.string.iknown)
        )
    }

    /**
     * 遗弃的点击预订作业
     */
    private fun confirmBookDialog() {
        TraceLog.i()
    }

    /**
     * 遗弃
     */
    private fun showComingtoClassDialog() {
        basicMVPFragment.acvitity.showAlertDialog(R.drawable.learning_icon_tips, null,
                basicMVPFragment.getString(R.string.oc_cloud_booked_msg),
                basicMVPFragment.getString(R.string.iknown)
        )
    }

    /**
     * 默认显示需要跳转官网的提示
     */
    private fun showNavigateToSelviliaPage() {
        // The trailing lambda runs only when the user confirms the dialog.
        StandardDialog.showConfirmDialog(basicMVPFragment.acvitity,
                null,
                basicMVPFragment.getString(R.string.oc_cloud_booked_selvilia),
                basicMVPFragment.getString(R.string.confirm)
        ) { navigateToSelviliaPage() }
    }

    private fun navigateToSelviliaPage() {
        val addr = "https://www.kids-english.example/OpenCourse/Search/Index?PlayType=Live&SearchType=2&pageType=Live"
        val intent = Intent()
        // A VIEW action with an https URI lets the system pick a browser to open the page.
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse(addr)
        intent.data = content_url
        basicMVPFragment.startActivity(intent)
    }

    /**
     * 提供外部调用实时更新直播列表
     */
    fun updateAllList() {
        TraceLog.i()
        // Passes the same value, 4, that enterSessionRoom passes to the presenter; results arrive
        // through onRefreshAllCourseList.
        cloudCoursePresenter.getAllCloudList(4)
    }

    /**
     * 进教室
     */
    private fun enterSessionRoom(databean: CloudCourseListEntry.DataBean.SessionListBean) {
        // Must be set before the presenter call so that onEnterTMRoom can use this session's
        // consultant name.
        selectBean = databean
        cloudCoursePresenter.enterSessionRoom(databean, 4)
    }
}
