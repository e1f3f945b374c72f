/*
 * Screen operations that CloudCoursePresenter drives: refresh and visibility for the booked and
 * full lists, two room-entry targets chosen by the enter response, and booking confirmation, with
 * dialogs and errors from IBasicView.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry
import com.selmelia.business.module.base.IBasicView

interface ICloudCourseView : IBasicView {
    fun onRefreshBookedList(bookList: List<CloudCourseListEntry.DataBean.SessionListBean>)
    fun onEnterTMRoom(enterCloudCourseData: EnterCloudCourseEntry.DataBean)
    fun onEnterTMPlusRoom(token:String)
    fun onRefreshAllCourseList(list: List<CloudCourseListEntry.DataBean.SessionListBean>)
    fun onBookedSuccess()
    fun onBookedListVisiable(visable: Boolean)
    fun onAllListVisiable(visable: Boolean)
}
