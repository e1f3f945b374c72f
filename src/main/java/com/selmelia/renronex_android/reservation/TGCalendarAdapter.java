/*
 * Draws each day cell of a Caldroid month grid as a day number plus up to two summary rows. The
 * rows count that day's scheduled classes and, when local calendar sync is on, its device calendar
 * events. getView reuses cells through a ViewHolder and picks a background from the inherited
 * min/max, disabled and selected date state and the weekday. It then marks today and passes the
 * cell's start-of-day milliseconds to setEventsInTextViewByDay, which queries the class and event
 * singletons for that instant.
 */
package com.selmelia.renronex_android.reservation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SessionInfoData;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TGCalendarAdapter extends CaldroidGridAdapter {

	public TGCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
							 Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cellView = convertView;
		ViewHolder vh;
		// A null convertView means a fresh cell, so it is inflated and its child views are cached
		// in a ViewHolder tag; otherwise the tag from that earlier inflate is reused.
		if (convertView == null) {
			vh = new ViewHolder();
			cellView = inflater.inflate(R.layout.cal_full_cell, null);
			vh.dayTextView = (TextView) cellView.findViewById(R.id.dayTextView);
			vh.calText1 = (TextView) cellView.findViewById(R.id.calText1);
			vh.calText2 = (TextView) cellView.findViewById(R.id.calText2);
			vh.text1LinearLayout = (RelativeLayout) cellView.findViewById(R.id.text1LinearLayout);
			vh.text2LinearLayout = (RelativeLayout) cellView.findViewById(R.id.text2LinearLayout);
			vh.text1ColorLayout = cellView.findViewById(R.id.text1ColorLayout);

			cellView.setTag(vh);
		} else {
			vh = (ViewHolder) cellView.getTag();
		}
		// Keep track of initial padding because some cell will be selected
		// and the padding will be removed
		int topPadding = cellView.getPaddingTop();
		// Captured before any background change so the values can be written back at the end.
		int leftPadding = cellView.getPaddingLeft();
		int bottomPadding = cellView.getPaddingBottom();
		int rightPadding = cellView.getPaddingRight();

		// Reset first because a recycled cell may still carry the gray or blue text colour set for
		// a previous date.
		vh.dayTextView.setTextColor(Color.BLACK);

		// Get dateTime of this cell
		DateTime dateTime = this.datetimeList.get(position);
		Resources resources = context.getResources();
		// date4j fills missing time fields with their minimums, so this is the start of the cell's
		// day in the default zone; it keys both today's check and the lookups.
		long theDateMS = dateTime.getMilliseconds(TimeZone.getDefault());
		// Set color of the date text
		if (dateTime.getMonth() != month) {
			vh.dayTextView.setTextColor(resources.getColor(R.color.gray_df));
		}

		// Both flags must end true for the default drawable to be applied; disabled or selected
		// cells keep the plain colour set below.
		boolean shouldResetDisabledView = false;
		boolean shouldResetSelectedView = false;

		// Customize for disabled dates and date outside min/max dates
		if ((minDateTime != null && dateTime.lt(minDateTime))
				|| (maxDateTime != null && dateTime.gt(maxDateTime))
				|| (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

			vh.dayTextView.setTextColor(resources.getColor(R.color.gray_df));
			// date4j numbers weekdays from 1 for Sunday to 7 for Saturday, so this is true Monday
			// to Friday.
			if (1 != dateTime.getWeekDay() && 7 != dateTime.getWeekDay()) {
				cellView.setBackgroundColor(resources.getColor(R.color.white));
			} else {
				cellView.setBackgroundColor(resources.getColor(R.color.gray_f8));
			}

		} else {
			shouldResetDisabledView = true;
		}

		// Customize for selected dates
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			// Applied after the disabled colour, so a date that is both disabled and selected gets
			// the sky blue background with gray text.
			cellView.setBackgroundColor(resources
					.getColor(com.caldroid.R.color.caldroid_sky_blue));

		} else {
			shouldResetSelectedView = true;
		}

		if (shouldResetDisabledView && shouldResetSelectedView) {
			// Weekday and weekend cells use different backgrounds
			if (1 != dateTime.getWeekDay() && 7 != dateTime.getWeekDay()) {
				cellView.setBackgroundResource(R.drawable.tgcalendar_weekday_cellview);
			} else {
				cellView.setBackgroundResource(R.drawable.tgcalendar_weekend_cellview);

			}
		}

		// Today is marked only on an exact millisecond match, so getTodayDate must yield the same
		// start-of-day instant.
		if (theDateMS == CalendarUtils.getTodayDate().getTime()) {
			vh.dayTextView.setTextColor(context.getResources().getColor(R.color.rsv_blue));
		}else{
			vh.dayTextView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		vh.dayTextView.setText("" + dateTime.getDay());
        vh.calText1.setText("");
        vh.calText2.setText("");

		setEventsInTextViewByDay(vh.text1LinearLayout, vh.calText1, vh.text1ColorLayout, vh.text2LinearLayout, vh.calText2
				, theDateMS);

		// Somehow after setBackgroundResource, the padding collapse.
		// This is to recover the padding
		cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		return cellView;
	}


	/**
	 * Classes take row 1 when present, and events follow in row 2. With no classes, events move up
	 * to row 1 in gray. Examples: 2 classes and 3 events give a blue row 1 and a visible row 2; 0
	 * classes and 3 events give a gray row 1 and a hidden row 2; no data hides both. INVISIBLE
	 * keeps the cell's height.
	 */
	private void setEventsInTextViewByDay(View view1, TextView textView1, View viewColor1, View view2, TextView textView2,
										  long theDateMS){
		// Both rows are shown first because a recycled cell may have had them hidden for another
		// date.
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);

		textView1.setText("");
		textView2.setText("");

		List<SessionInfoData> dataList = ClassDataListSingleton.getSingleton(context).getInScheduleClassDataListByMS(theDateMS);
		// Stays null when sync is off, which the size checks below treat as no events.
		List<CalendarEventData> dataList2 = null;
		if(AppSetting.getInstance(context).isSyncLocalCalendar()){
			dataList2 = LocalCalendarEventSingleton.getSingleton().getCalendarEventDataListByMS(theDateMS);
		}

		if(dataList!= null && dataList.size() > 0){
			textView1.setText(context.getString(R.string.calendar_cell_classes, dataList.size()));
			view1.setBackgroundColor(this.context.getResources().getColor(R.color.calendar_blue2));
			viewColor1.setBackgroundColor(this.context.getResources().getColor(R.color.calendar_blue1));

			if(dataList2!= null && dataList2.size() > 0){
				textView2.setText(context.getString(R.string.calendar_cell_events, dataList2.size()));
			}else{
				view2.setVisibility(View.INVISIBLE);
			}
		}else{
			view2.setVisibility(View.INVISIBLE);
				if(dataList2!= null && dataList2.size() > 0){
					textView1.setText(context.getString(R.string.calendar_cell_events, dataList2.size()));
					view1.setBackgroundColor(this.context.getResources().getColor(R.color.calendar_gray2));
					viewColor1.setBackgroundColor(this.context.getResources().getColor(R.color.calendar_gray1));
				}else{
					view1.setVisibility(View.INVISIBLE);
				}
		}
	}



	private class ViewHolder{
		TextView dayTextView;
		TextView calText1;
		TextView calText2;
		RelativeLayout text1LinearLayout;
		RelativeLayout text2LinearLayout;
		View text1ColorLayout;

	}
}
