package com.selvilia.view.main.home.cloudcourse

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.CalendarUtils
import com.selvilia.widget.CloudImageView

/**
 * 首页直播课列表，最后一项是跳转官网的默认项
 */
class CloudCourseRecycleAdapter(val context: Context,
                                private var list: List<CloudCourseListEntry.DataBean.SessionListBean>,
                                val onItemClick: OnCloudCourseListItemClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_COURSE = 0
    private val TYPE_DEFAULT = 1

    fun setData(list: List<CloudCourseListEntry.DataBean.SessionListBean>) {
        this.list = list
    }

    override fun getItemViewType(position: Int): Int = if (position < list.size) TYPE_COURSE else TYPE_DEFAULT

    override fun getItemCount(): Int = list.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_COURSE) R.layout.home_cloud_course_item else R.layout.home_cloud_course_default
        return object : RecyclerView.ViewHolder(View.inflate(context, layout, null)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position >= list.size) {
            view.setOnClickListener { onItemClick.onDefaultItemClick(position) }
            return
        }
        val bean = list[position]
        val status = bean.sessionStatus ?: 0
        val image = view.findViewById<CloudImageView>(R.id.cloud_course_image)
        image.setImage(bean.coursePic)
        image.setTypeText(bean.todayCourseTipColor)
        image.setTodayVisible(CalendarUtils.getDateTimeStrForTimeInMillis(System.currentTimeMillis(), "yyyy/MM/dd") == bean.courseDate?.substringBefore(" "))
        view.findViewById<TextView>(R.id.tv_cloud_course_title).text = bean.courseTitle
        view.findViewById<TextView>(R.id.tv_cloud_course_date).text = bean.courseDate
        val button = view.findViewById<Button>(R.id.btn_cloud_course)
        button.setText(when (status) {
            3 -> R.string.enter_classroom
            2 -> R.string.oc_cloud_status_booked
            else -> R.string.oc_cloud_status_book
        })
        button.setOnClickListener { onItemClick.onButtonClick(position, bean, status) }
        view.setOnClickListener { onItemClick.onItemClick(position, bean, status) }
    }
}
