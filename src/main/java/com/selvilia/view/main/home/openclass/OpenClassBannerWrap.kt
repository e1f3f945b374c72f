package com.selvilia.view.main.home.openclass

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.utils.TrackUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.dataBean.home.freesession.FreeSessionBean

/**
 * 首页公开课：点开播放公开课录像
 */
class OpenClassBannerWrap(val context: Activity) {
    val ocView: View = View.inflate(context, R.layout.home_open_class, null)
    private val recyclerView = ocView.findViewById<RecyclerView>(R.id.rv_open_class)

    fun setBannderData(list: List<FreeSessionBean>) {
        ocView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = object : RecyclerView.Adapter<OpenClassViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenClassViewHolder {
                return OpenClassViewHolder(View.inflate(context, R.layout.home_open_class_item, null))
            }

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: OpenClassViewHolder, position: Int) {
                val item = list[position]
                holder.title.text = item.ShortTopic
                holder.label.text = item.CategoryName
                holder.img.setImageURI(item.NewBannerUrl)
                try {
                    holder.gradLabel.setColor(Color.parseColor(item.getTipColor()))
                } catch (e: Exception) {
                    TraceLog.w(e.message)
                }
                holder.view.setOnClickListener {
                    TrackUtils.customTrack(context, "首页公开课", item.ShortTopic)
                    if (!ActivityJumpProxy.checkJumpLogin(context)) {
                        SessionRoomControl(context as BaseAppCompatActivity).startSessionRoomOxfordRecord(item.RecordingVideoName, item.Material, "", null)
                    }
                }
            }
        }
    }
}
