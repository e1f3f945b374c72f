package com.selmelia.renronex_android.reservation.adapter;

import android.content.Context;

import com.roomorama.caldroid.WeekdayArrayAdapter;

import java.util.List;

/**
 * 月历（TGFullCalendarFragment、TGCalendarSquareFragment）的星期标题
 */
public class TGFullCalendarWeekDayAdapter extends WeekdayArrayAdapter {

	public TGFullCalendarWeekDayAdapter(Context context, int textViewResourceId, List<String> objects, int themeResource) {
		super(context, textViewResourceId, objects, themeResource);
	}
}
