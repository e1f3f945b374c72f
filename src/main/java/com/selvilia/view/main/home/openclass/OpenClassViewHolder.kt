/*
 * Caches the views of one open-class row, found once when the holder is built, so an adapter can
 * bind each row without new lookups.
 */
package com.selvilia.view.main.home.openclass

import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R

class OpenClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val view: View
    val title: TextView
    val img: SimpleDraweeView
    val label: TextView
    val gradLabel: GradientDrawable

    init {
        this.view = itemView
        this.img = itemView.findViewById(R.id.img)
        this.title = itemView.findViewById(R.id.title)
        this.label = itemView.findViewById(R.id.label)
        // Throws ClassCastException at creation unless the label's background is a
        // GradientDrawable.
        this.gradLabel = label.background as GradientDrawable
    }
}
