package com.selvilia.view.main.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selmelia.renronex_android.R

/**
 * 首页各模块的标题栏，标题取自布局里的 android:text；可以点的标题栏显示「更多」
 */
class HomeHeaderBar : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        View.inflate(context, R.layout.home_header_bar, this)
        val titleId = attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0) ?: 0
        if (titleId != 0) {
            findViewById<TextView>(R.id.tv_header_title).setText(titleId)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        findViewById<View>(R.id.tv_header_more).visibility = if (l == null) View.GONE else View.VISIBLE
    }
}
