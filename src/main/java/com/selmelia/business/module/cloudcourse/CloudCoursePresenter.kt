/*
 * Connects a cloud-course screen to CloudCourseModel. Each request method fills a body with
 * UserDataUtils.clientSn and the caller's course brand, then passes it to the model with this
 * presenter as the callback. The callback overrides turn each result into view calls. A non-empty
 * booked or full list is shown and refreshed, and an empty one is hidden. Entering and booking
 * open a loading dialog, which the matching success callback or the shared onFail closes.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudAllListBody
import com.selmelia.business.databean.cloudcourse.CloudBookBody
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseBody
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.selmelia.business.module.base.BasicPresenter
import com.selmelia.business.module.login.UserDataUtils
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog

/**
 * Implements ICloudCourseCallBack itself, so one instance receives the results of every request it
 * sends.
 */
class CloudCoursePresenter(iCloudCourseView: ICloudCourseView) : BasicPresenter(),
    ICloudCourseCallBack {
    var iCloudCourseView: ICloudCourseView
    var cloudCourseModel: CloudCourseModel

    init {
        this.iCloudCourseView = iCloudCourseView
        cloudCourseModel = CloudCourseModel()
    }

    override fun onSuccessful() {
        TraceLog.i()
    }

    /**
     * Shared failure path for every request: it dismisses the loading dialog even for list
     * requests that never opened one, then passes the status to the view unchanged.
     */
    override fun onFail(status: Entry.Status) {
        iCloudCourseView.dismissLoadingDialog()
        iCloudCourseView.showErrorCode(status)
    }

    override fun onGetBookListSuccess(bookList: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        TraceLog.i()
        iCloudCourseView.onBookedListVisiable(true)
        iCloudCourseView.onRefreshBookedList(bookList)
    }

    override fun onEnterCloudClassSuccess(data: EnterCloudCourseEntry.DataBean) {
        TraceLog.i()
        iCloudCourseView.dismissLoadingDialog()
        // The response picks the room: when isUseLorviDor is true the view needs tmPlusToken,
        // otherwise the whole DataBean goes to onEnterTMRoom.
        if (data.isUseLorviDor) {
            val token = data.tmPlusToken
            if (token != null)
                iCloudCourseView.onEnterTMPlusRoom(token)
            else {
                TraceLog.w("token is empty")
                val status = Entry.Status.createJsonParserError()
                iCloudCourseView.showErrorCode(status)
            }
        } else {
            iCloudCourseView.onEnterTMRoom(data)
        }
    }

    override fun onGetAllListSuccess(list: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        TraceLog.i()
        iCloudCourseView.onAllListVisiable(true)
        iCloudCourseView.onRefreshAllCourseList(list)
    }

    override fun onBookedEmptyData() {
        TraceLog.i()
        iCloudCourseView.onBookedListVisiable(false)
    }

    override fun onAllListEmptyData() {
        TraceLog.i()
        iCloudCourseView.onAllListVisiable(false)
    }

    override fun onBookCourseSuccess() {
        iCloudCourseView.dismissLoadingDialog()
        iCloudCourseView.onBookedSuccess()
    }

    fun getBookedList(courseBrand: Int) {
        TraceLog.i()
        // An empty clientSn is only logged, and the request is still sent with whatever value
        // UserDataUtils holds.
        if (UserDataUtils.clientSn.isNullOrEmpty()) {
            TraceLog.w("ClientSn is empty")
        }
        val cloudBookBody = CloudBookBody()
        cloudBookBody.ClientSn = UserDataUtils.clientSn
        cloudBookBody.CourseBrand = courseBrand
        cloudCourseModel.getBookList(cloudBookBody, this)
    }

    fun getAllCloudList(courseBrand: Int) {
        TraceLog.i()
        val allListBody = CloudAllListBody()
        allListBody.ClientSn = UserDataUtils.clientSn
        allListBody.CourseBrand = courseBrand
        cloudCourseModel.getAllCloudList(allListBody, this);
    }

    /**
     * Writes ClientSn and CourseBrand into the caller's own CloudAllListBody, so that object is
     * changed, and any other fields it already holds are sent as set.
     */
    fun getAllCloudListForCatgory(
        courseBrand: Int,
        databean: CloudAllListBody
    ) {
        TraceLog.i()
        val allListBody = databean
        allListBody.ClientSn = UserDataUtils.clientSn
        allListBody.CourseBrand = courseBrand
        cloudCourseModel.getAllCloudList(allListBody, this);
    }

    fun enterSessionRoom(
        databean: CloudCourseListEntry.DataBean.SessionListBean,
        courseBrand: Int
    ) {
        // Returns before the dialog opens if any of the three fields is null, so the view gets no
        // call and only the log records it; the !! below rely on this check.
        if (databean.courseDate == null || databean.fromwhere == null || databean.sessionId == null) {
            TraceLog.w("dataBean contains null")
            return
        }
        iCloudCourseView.showLoadingDialog(true)
        enterSessionRoom(
            databean.courseDate!!,
            databean.fromwhere!!,
            databean.sessionId!!.toInt(),
            courseBrand
        )
    }

    /**
     * Does not open the loading dialog itself; the session-bean overload opens it before
     * delegating.
     */
    fun enterSessionRoom(
        CloundCourseDate: String,
        Fromwhere: String,
        CourseId: Int,
        courseBrand: Int
    ) {
        val enterbody = EnterCloudCourseBody()
        enterbody.setClientSn(UserDataUtils.clientSn)
        enterbody.setFromwhere(Fromwhere)
        enterbody.setCourseId(CourseId)
        enterbody.setCourseBrand(courseBrand)
        enterbody.setCloundCourseDate(CloundCourseDate)
        cloudCourseModel.enterCloudClass(enterbody, this)
    }

    fun bookCourse(
        databean: CloudCourseListEntry.DataBean.SessionListBean,
        courseBrand: Int
    ) {
        // Returns early when courseDate, fromwhere, clientCourseId or sessionId is null; the !!
        // operators below depend on this guard.
        if (databean.courseDate == null || databean.fromwhere == null || databean.clientCourseId == null || databean.sessionId == null) {
            TraceLog.w("dataBean contains null")
            return
        }
        iCloudCourseView.showLoadingDialog(true)
        val enterbody = EnterCloudCourseBody()
        enterbody.setClientSn(UserDataUtils.clientSn)
        val fromwhere = databean.fromwhere
        enterbody.setFromwhere(fromwhere!!)
        val sessionId = databean.sessionId
        enterbody.setCourseId(sessionId!!)
        enterbody.setCourseBrand(courseBrand)
        val courseDate = databean.courseDate
        enterbody.setCloundCourseDate(courseDate!!)
        // Booking reuses the EnterCloudCourseBody shape, and success comes back as
        // onBookCourseSuccess, which closes the dialog.
        cloudCourseModel.bookCourse(enterbody, this)
    }

}
