/*
 * Shows one reservable class row with its start time in hours and minutes, a checkbox and a count
 * of how many times the class would be booked. The row keeps no data of its own. Its owner sets
 * the time, the total and the separator, reads the checked state, and hears checkbox changes
 * through one listener.
 */
package com.selmelia.renronex_android.reservation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;

public class LoopReservedClassItemView extends LinearLayout {
    private CheckBox ckCheck;
    private TextView txtTime;
    private TextView txtTotal;
    private View viewSpilt;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;

    public LoopReservedClassItemView(Context context) {
        super(context);
        initUI();
    }

    public LoopReservedClassItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public LoopReservedClassItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_course_loop_reserved, this);
        // In the layout editor preview the children are not looked up, so these fields stay null
        // there.
        if (!isInEditMode()) {
            ckCheck = (CheckBox) findViewById(R.id.ckCheck);
            txtTime = (TextView) findViewById(R.id.txtTime);
            txtTotal = (TextView) findViewById(R.id.txtTotal);
            viewSpilt = findViewById(R.id.viewSpilt);
            ckCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setData(SubscribeClassInfoData data) {
        txtTime.setText(CalendarUtils.getHHmmDateFormat(data.getStartTime()));
    }

    /**
     * The owning day view reads this each time it rebuilds its list of bookings.
     */
    public boolean getIsChecked() {
        return ckCheck.isChecked();
    }

    /**
     * Puts total into the string resource's format argument, for example 4 for four weekly
     * repeats.
     */
    public void setTotal(int total) {
        txtTotal.setText(String.format(getContext().getString(R.string.txt_loop_reserved_item_total), total));
    }

    /**
     * The day view calls this on every row except the last.
     */
    public void showSpilt() {
        viewSpilt.setVisibility(VISIBLE);
    }


    public void setOnCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }


    /**
     * Passes on only the new checked state, so the owner must recompute everything it derives from
     * that state.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onItemCheckedChangeListener != null) {
                onItemCheckedChangeListener.onCheckedChanged(isChecked);
            }
        }
    };

    public interface OnItemCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

}
