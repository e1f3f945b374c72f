package com.selvilia.view.main.home.recommend

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.CalendarUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.selvilia.dataBean.home.RecommendLobbySession

/**
 * 首页推荐课程列表
 */
class RecommmendAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var datas: List<RecommendLobbySession>? = null
    private var onReservetListener: OnReservetListener? = null

    fun setData(datas: List<RecommendLobbySession>?) {
        this.datas = datas
    }

    fun setOnReservetListener(onReservetListener: OnReservetListener) {
        this.onReservetListener = onReservetListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(View.inflate(context, R.layout.recommend_item, null)) {}
    }

    override fun getItemCount(): Int = datas?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val session = datas!![position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_recommend_time).text = CalendarUtils.getMMddEEHHmmstr(context, session.StartTime)
        view.findViewById<TextView>(R.id.tv_recommend_type).text = RenroNexUtils.getSessionTypeName(context, session.SessionType)
        view.findViewById<TextView>(R.id.tv_recommend_title).text = session.classDetail?.TitleLocal
        view.findViewById<TextView>(R.id.tv_recommend_consultant).text = session.classDetail?.Consultant
        view.findViewById<SimpleDraweeView>(R.id.iv_recommend_image).setImageURI(session.classDetail?.MaterialImage)
        view.findViewById<Button>(R.id.btn_recommend_book).setOnClickListener { onReservetListener?.onClick(session) }
    }
}
