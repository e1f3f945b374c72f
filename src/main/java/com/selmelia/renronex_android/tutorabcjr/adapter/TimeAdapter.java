/*
 * Shows a column of time labels, one row per string in timeLineList. changeMinuteInterval rewrites
 * the first 24 labels as hours 00 to 23 with the given minute, for example 30 giving 00:30 through
 * 23:30.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.DateViewHolder> {
    private List<String> timeLineList = new ArrayList<>();
    private int minuteInterval = 0;

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView time;

        public DateViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // Sets text only when the list has an item at this position.
        if (timeLineList.size() > position) {
            holder.time.setText(timeLineList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return timeLineList.size();
    }

    public void setTimeLineList(List<String> timeList) {
        // Keeps the caller's list itself, so changeMinuteInterval later writes into that same
        // list.
        this.timeLineList = timeList;
    }

    public void changeMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
        // Needs at least 24 mutable entries, since set replaces items in place; without
        // notifyDataSetChanged here, rows already shown keep the old text until the caller
        // refreshes the list.
        for (int i = 0; i < 24; i++) {
            String timeText = String.format("%02d:%02d", i, this.minuteInterval);
            timeLineList.set(i, timeText);

        }
    }
}
