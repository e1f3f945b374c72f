/*
 * Shows each PersonData entry as an inflated row with its icon and title, and forwards row taps to
 * the OnPersonListClick passed in. onCreateViewHolder inflates the row layout, onBindViewHolder
 * fills the row for a position and attaches the click handler, and getItemCount limits the
 * positions to the list size.
 */
package com.selvilia.view.personal.functionlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selmelia.renronex_android.R
import com.selvilia.dataBean.person.PersonData

class PersonItemAdapter(var context: Context, var dataBeanList: List<PersonData>, var onPersonListClick: OnPersonListClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is PersonRecycleViewHolder) {
            // The listener is set again on every bind, so a recycled row reports the position and
            // item it was last bound to.
            holder.items.setOnClickListener { onPersonListClick.onClick(position, dataBeanList[position]) }
            holder.items.findViewById<ImageView>(R.id.center_img).setImageResource(dataBeanList[position].icon)
            holder.items.findViewById<TextView>(R.id.center_title).text = dataBeanList[position].title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_person_center, parent, false)
        return PersonRecycleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataBeanList.size
    }

    class PersonRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var items = itemView
    }
}
