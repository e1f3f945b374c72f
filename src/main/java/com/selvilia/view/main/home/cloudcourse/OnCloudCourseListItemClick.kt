package com.selvilia.view.main.home.cloudcourse

import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry

interface OnCloudCourseListItemClick {
    /**
     * 点击课程
     */
    fun onItemClick(pos: Int, dataBean: CloudCourseListEntry.DataBean.SessionListBean, status: Int)

    /**
     * 点击课程的按钮
     */
    fun onButtonClick(pos: Int, dataBean: CloudCourseListEntry.DataBean.SessionListBean, status: Int)

    /**
     * 点击列表最后的默认项
     */
    fun onDefaultItemClick(pos: Int)
}
