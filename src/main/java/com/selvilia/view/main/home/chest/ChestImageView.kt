/*
 * A LinearLayout that inflates widget_imageview_tag into itself in every constructor and exposes
 * setters for the image and the label inside it.
 */
package com.selvilia.view.main.home.chest

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R

class ChestImageView : LinearLayout {
    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView(): View {
        // Using this as the root attaches the inflated children directly, which the setters rely
        // on when they look up chest_image and tv_class_type by id.
        return View.inflate(context, R.layout.widget_imageview_tag, this)
    }

    fun setImage(url: String?) {
        findViewById<SimpleDraweeView>(R.id.chest_image).setImageURI(url)
    }

    fun setChestText(text: String?) {
        findViewById<TextView>(R.id.tv_class_type).text = text
    }
}
