/*
 * Compound view that inflates an image, a tag label and a "today" label, then exposes setters for
 * each. Child views are looked up by id on every access, so each constructor inflates before any
 * setter can run. The tag setter expects "color|label" text and hides the label on null or
 * unparsable input.
 */
package com.selvilia.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.selmelia.renronex_android.R
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.view.dealWithRadio
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

class CloudImageView : LinearLayout {

    /**
     * Each access runs findViewById again; nothing is cached.
     */
    private val cloud_image: SimpleDraweeView get() = findViewById(R.id.cloud_image)
    private val tv_cloud_class_type: TextView get() = findViewById(R.id.tv_cloud_class_type)
    private val tv_today: TextView get() = findViewById(R.id.tv_today)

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
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        return View.inflate(context, R.layout.widget_cloud_image_tag, this)
    }

    fun setImage(url: String?) {
        TraceLog.i(url)
        val radio = resources.getDimension(R.dimen.chest_item_radio_size)
        // The same radius goes in the first and fourth corner arguments, with zero for the middle
        // two.
        cloud_image.hierarchy = dealWithRadio(context.resources, radio, 0f, 0f, radio)
        cloud_image.setImageURI(url)
    }

    fun setTypeText(text: String?) {
        TraceLog.i(text)
        if (text != null) {
            tv_cloud_class_type.visibility = View.VISIBLE
            try {
                // Example: "#FF0000|VIP" shows "VIP" on a red background. Without "|", indexOf
                // gives -1 and substring throws, which lands in the catch.
                val str = text.substringAfter("|")
                val i = text.indexOf("|")
                val colorstr = text.substring(0, i)
                tv_cloud_class_type.text = str
                val background = tv_cloud_class_type.background
                (background as GradientDrawable).setColor(Color.parseColor(colorstr))

            } catch (e: Exception) {
                TraceLog.w(e.message)
                //防止外面传入的String非自定义的（即不是colorkey |tag）
                tv_cloud_class_type.text = ""
                tv_cloud_class_type.visibility = View.GONE
            }
        } else {
            tv_cloud_class_type.visibility = View.GONE
        }
    }

    fun setTodayVisible(visible: Boolean) {
        TraceLog.i()
        tv_today.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
