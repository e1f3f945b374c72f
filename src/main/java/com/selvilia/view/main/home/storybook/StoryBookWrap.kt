package com.selvilia.view.main.home.storybook

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.projectup.mp4.ProjectupMp4PlayActivity
import com.selvilia.dataAccess.home.RetStoryBookDetail
import com.selvilia.dataBean.home.storybook.StoryBookDetailBody
import com.selvilia.dataBean.home.storybook.StoryBookDetailData
import com.selvilia.dataBean.home.storybook.StoryBookItem
import com.selvilia.mvp.BaseMVPActivity
import retrofit2.Call
import retrofit2.Response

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
                holder.itemView.setOnClickListener { openBook(list[position]) }
            }
        }
    }

    /** 打开绘本：取其详情，播放第一个视频 */
    private fun openBook(item: StoryBookItem) {
        val body = StoryBookDetailBody()
        body.materialSn = item.MaterialSn
        body.isJunior = item.IsJunior
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetStoryBookDetail::class.java).getStoryBookDetail(body))
        retrofitCall.enqueue(object : RetrofitCallBack<StoryBookDetailData>() {
            override fun onTaskDone(call: Call<StoryBookDetailData>?, response: Response<StoryBookDetailData>) {
                val url = response.body()?.Data?.Mp4List?.firstOrNull()?.play_url ?: return
                val intent = Intent(context, ProjectupMp4PlayActivity::class.java)
                intent.putExtra(ProjectupMp4PlayActivity.URL, url)
                context.startActivity(intent)
            }

            override fun onTaskError(call: Call<StoryBookDetailData>?, status: Entry.Status?) {
                (context as BaseMVPActivity).showError(status)
            }
        })
    }
}
