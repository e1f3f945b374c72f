package com.selvilia.view.main.home.storybook

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R
import com.selvilia.dataBean.home.storybook.StoryBookItem

/**
 * 首页绘本
 */
class StoryBookWrap(val context: Activity) {
    val rootView: View = View.inflate(context, R.layout.home_story_book, null)
    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_story_book)

    fun setData(list: List<StoryBookItem>) {
        rootView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(View.inflate(context, R.layout.home_story_book_item, null)) {}
            }

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.img).setImageURI(list[position].CoverFile)
                holder.itemView.findViewById<TextView>(R.id.title).text = list[position].Title
            }
        }
    }
}
