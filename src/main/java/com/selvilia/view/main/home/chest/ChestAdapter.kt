package com.selvilia.view.main.home.chest

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmelia.renronex_android.R
import com.selvilia.dataBean.home.freeresources.FreeResourcesList

/**
 * 免费资源（宝箱）列表
 */
class ChestAdapter(val context: Context, val list: List<FreeResourcesList>, val listener: ChestItemClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getData(position: Int): FreeResourcesList = list[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(View.inflate(context, R.layout.home_chest_item, null)) {}
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val image = holder.itemView.findViewById<ChestImageView>(R.id.chest_img)
        image.setImage(item.homePagePic)
        image.setChestText(item.categoryName)
        holder.itemView.findViewById<TextView>(R.id.tv_chest_title).text = item.title
        holder.itemView.setOnClickListener { listener.onChestItemClick(it, holder.adapterPosition) }
    }
}
