/*
 * Shows a fixed strip of twelve consecutive days starting at a set time, each with its day number
 * and weekday name. CalendarUtils supplies a day string and a weekday number for each position's
 * time, and the weekday number indexes a localized name array. The first day is drawn in orange,
 * the rest in the layout's own colors.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private Context mContext;
    private long currentTime;
    private String[] DDEEstr;
    private String[] daysOfWeek;

    public DateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_date, parent, false);
        // Loaded here so the names are ready before any binding.
        daysOfWeek = mContext.getResources().getStringArray(R.array.name_of_week);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // A time of 0 means none has been set, so items are left as inflated.
        if (currentTime != 0) {
            if (position == 0) {
                holder.date.setTextColor(ContextCompat.getColor(mContext, R.color.orange_ff6));
                holder.days.setTextColor(ContextCompat.getColor(mContext, R.color.orange_ff6));
            } else {
                // Restores the colors saved at creation, since a recycled holder may still carry
                // the orange of position 0.
                holder.date.setTextColor(holder.dateColors);
                holder.days.setTextColor(holder.daysColors);
            }

            // Adds whole days in milliseconds, e.g. position 3 gives currentTime + 259200000;
            // element 0 is shown as the date and element 1 is parsed as a weekday number.
            DDEEstr = CalendarUtils.getDDEEArray(currentTime + (position * 86400000L));
            holder.date.setText(DDEEstr[0]);
            holder.days.setText(getDayOfWeeksSting(Integer.valueOf(DDEEstr[1])));
        }
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    private String getDayOfWeeksSting(int index) {
        // Treats the weekday number as one-based, so 1 maps to the array's first name.
        return daysOfWeek[index - 1];
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView date;
        public TextView days;
        private ColorStateList dateColors;
        private ColorStateList daysColors;

        public DateViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            days = (TextView) itemView.findViewById(R.id.tv_days);
            // Saved from the inflated layout so rows other than the first can go back to their
            // default colors.
            dateColors = date.getTextColors();
            daysColors = days.getTextColors();
        }

        @Override
        public void onClick(View v) {

        }
    }
}
