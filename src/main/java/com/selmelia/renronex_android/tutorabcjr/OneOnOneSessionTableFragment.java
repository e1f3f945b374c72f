/*
 * Extends the flexible table with four tappable areas that split a day into six-hour blocks. A tap
 * highlights one area and reports that block's index and start and end times to the listener. The
 * day boundaries come from setTimeMillisData, which should run before any tap; otherwise both
 * bases are 0. The view is shown at once, and the third area is highlighted by default.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmelia.renronex_android.R;

public class OneOnOneSessionTableFragment extends FlexibleSessionTableFragment implements View.OnClickListener {

    /**
     * area1 to area4 map to block indexes 0 to 3 in onClick.
     */
    private RelativeLayout area1;
    private RelativeLayout area2;
    private RelativeLayout area3;
    private RelativeLayout area4;
    /**
     * Base times stay 0 until setTimeMillisData runs, so early taps report offsets from the epoch.
     */
    private long startDateMillis = 0;
    private long endDateMillis = 0;


    public interface CallTimeIntervalListener {
        void onClickTimeInterval(int position, long startTimeInterval, long endTimeInterval);
    }

    private CallTimeIntervalListener listener;

    public void setListener(CallTimeIntervalListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_on_one_session_table, container, false);
        setSelfDeclareView(view);
        return view;
    }

    @Override
    public void setSelfDeclareView(View view) {
        super.setSelfDeclareView(view);
        // Shown immediately after setup, without waiting for setInformation.
        showContent(true);
        area1 = (RelativeLayout) view.findViewById(R.id.area1);
        area2 = (RelativeLayout) view.findViewById(R.id.area2);
        area3 = (RelativeLayout) view.findViewById(R.id.area3);
        area4 = (RelativeLayout) view.findViewById(R.id.area4);
        area1.setOnClickListener(this);
        area2.setOnClickListener(this);
        area3.setOnClickListener(this);
        area4.setOnClickListener(this);
        setDefaultUISetting();
    }


    public void setDefaultUISetting() {
        // The default highlight is area3 (index 2), but no time interval is reported until a tap.
        UIBehavior(area3, area1, area2, area4);
    }

    public void setTimeMillisData(long startDateMillis, long endDateMillis) {
        this.startDateMillis = startDateMillis;
        this.endDateMillis = endDateMillis;
    }


    @Override
    public void onClick(View view) {
        // Unknown ids fall through every branch, so nothing changes.
        final int i = view.getId();
        if (i == R.id.area1) {
            UIBehavior(area1, area2, area3, area4);
            calculateTimeInterval(0, this.startDateMillis, this.endDateMillis);
        } else if (i == R.id.area2) {
            UIBehavior(area2, area1, area3, area4);
            calculateTimeInterval(1, this.startDateMillis, this.endDateMillis);
        } else if (i == R.id.area3) {
            UIBehavior(area3, area1, area2, area4);
            calculateTimeInterval(2, this.startDateMillis, this.endDateMillis);
        } else if (i == R.id.area4) {
            UIBehavior(area4, area1, area2, area3);
            calculateTimeInterval(3, this.startDateMillis, this.endDateMillis);
        }
    }

    /**
     * The first argument gets the selected background and the other three get the unselected
     * border.
     */
    private void UIBehavior(RelativeLayout open, RelativeLayout close1, RelativeLayout close2, RelativeLayout close3) {
        open.setBackgroundResource(R.drawable.bg_item_time_axis);
        close1.setBackgroundResource(R.drawable.white_border_date);
        close2.setBackgroundResource(R.drawable.white_border_date);
        close3.setBackgroundResource(R.drawable.white_border_date);
    }


    /**
     * Start uses startDateMillis and end uses endDateMillis. For index 2 this gives start =
     * startDateMillis + 43,200,000 (12 h) and end = endDateMillis + 64,800,000 (18 h), so equal
     * base values give a noon-to-18:00 block.
     */
    private void calculateTimeInterval(int index, long startDateMillis, long endDateMillis) {
        // 21,600,000 ms fits in an int before widening, and index * SIX_HOURS is then computed in
        // long.
        final long SIX_HOURS = 6 * 60 * 60 * 1000;
        final long startTime = startDateMillis + index * SIX_HOURS;
        final long endTime = endDateMillis + (index + 1) * SIX_HOURS;
        // A listener must be set with setListener before any tap.
        listener.onClickTimeInterval(index, startTime, endTime);
    }
}
