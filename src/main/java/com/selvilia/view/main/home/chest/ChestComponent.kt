package com.selvilia.view.main.home.chest

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.TrackUtils
import com.selvilia.dataBean.home.freeresources.FreeResourcesList
import com.selvilia.utils.ActivityJumpProxy

/**
 * 首页宝箱（免费资源）
 */
class ChestComponent(context: Context) : LinearLayout(context), ChestItemClickListener {

    private var chestAdapter: ChestAdapter? = null

    init {
        View.inflate(context, R.layout.home_chest, this)
    }

    fun setData(freeResources: List<FreeResourcesList>) {
        visibility = if (freeResources.isEmpty()) View.GONE else View.VISIBLE
        chestAdapter = ChestAdapter(context, freeResources, this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_chest_content)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = chestAdapter
    }

    override fun onChestItemClick(view: View, position: Int) {
        val item = chestAdapter?.getData(position)
        TrackUtils.customTrack(context, "免费资源", "" + item?.title)
        ActivityJumpProxy.showChestWebActivity(context, item)
    }
}
