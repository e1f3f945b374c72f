/*
 * Backs a list that mixes device calendar events (view type 0) with reserved classes (view type
 * 1). getView dispatches on each item's view type to a builder that inflates or reuses a row
 * through a type-specific holder. Button taps on class rows go to the optional Listener with a
 * type code. Only items whose special type is 1 are enabled as list items. setDataList must run
 * before the list calls getCount, since dataList starts null.
 */
package com.selmelia.renronex_android.reservation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.viewdata.CalendarEventViewData;
import com.selmelia.renronex_android.reservation.viewdata.CalendarEventViewRData;
import com.selmelia.renronex_android.reservation.viewdata.ReservedClassViewData;

import java.util.ArrayList;
import java.util.List;

public class ReservedClassAdapter extends BaseAdapter{

	/**
	 * Never null once setDataList has run, because a null argument becomes an empty list.
	 */
	private List<CalendarEventViewData> dataList;
	private Listener listener;
	
	public ReservedClassAdapter() {
		super();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setDataList(List<CalendarEventViewData> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<CalendarEventViewData>();
		}
	}
	
	/**
	 * type is -1 for the first button and the item's click action status for the second.
	 */
	public interface Listener {
		public void onClickAction(ReservedClassViewData data, int type);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CalendarEventViewData getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The casts rely on type 0 items always being CalendarEventViewRData and type 1 items always
	 * being ReservedClassViewData.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final CalendarEventViewData data = getItem(position);
		switch (data.getViewType()){
		case 0:
			view = getCalendarEventView((CalendarEventViewRData)data, convertView, parent);
			break;
		case 1:
			view = getReservedClassView((ReservedClassViewData)data, convertView, parent);
			break;
		}
		
		return view;
	}

	private View getReservedClassView(final ReservedClassViewData data, View convertView, ViewGroup parent) {
		final View v;
		
		LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ReservedViewHolder rvh;
		// getItemViewType reports the row type, so the list only hands back a convertView built by
		// this method, and its tag is a ReservedViewHolder.
		if(convertView == null){
			v = vi.inflate(R.layout.reserved_class_view, null);
			rvh = new ReservedViewHolder();
			
			rvh.rsv_timeTextView = (TextView) v.findViewById(R.id.rsv_timeTextView);
			rvh.rsv_classTextView = (TextView) v.findViewById(R.id.rsv_classTextView);
			rvh.rsv_materialTitle = (TextView) v.findViewById(R.id.rsv_materialTitle);
			rvh.rsv_materialTitleEN = (TextView) v.findViewById(R.id.rsv_materialTitleEN);
			rvh.rsv_button = (Button) v.findViewById(R.id.rsv_button);
			rvh.rsv_button2 = (Button) v.findViewById(R.id.rsv_button2);
			
			v.setTag(rvh);
		}else{
			v = convertView;
			rvh = (ReservedViewHolder)v.getTag();
		}
		rvh.rsv_timeTextView.setText(data.getSessionTime());
		rvh.rsv_classTextView.setText(data.getSessionTypeName(parent.getContext()));
		rvh.rsv_materialTitle.setText(data.getMaterialTitle(parent.getContext()));
		rvh.rsv_materialTitleEN.setText(data.getMaterialTitleEN(parent.getContext()));
		// The first button appears only for cancelable classes; its label uses code -1, the same
		// code sent to the listener on tap.
		if(data.isClassCancelable()){
			rvh.rsv_button.setText(data.getButtonActionString(parent.getContext(), -1));
			rvh.rsv_button.setVisibility(View.VISIBLE);
		}else{
			rvh.rsv_button.setVisibility(View.GONE);
		}
		
		// Status 0 hides the second button; any other status shows it and also chooses its label
		// and the code passed on tap.
		if(data.getClickActionStatus() == 0){
			rvh.rsv_button2.setVisibility(View.GONE);
		}else{
			rvh.rsv_button2.setVisibility(View.VISIBLE);
		}
		rvh.rsv_button2.setText(data.getButtonActionString(parent.getContext(), data.getClickActionStatus()));
		
		// Listeners are rebound on every call so a recycled row reports the item now shown, not
		// the one it was built for.
		rvh.rsv_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onClickAction(data, -1);
			}
		});
		
		rvh.rsv_button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickAction(data, data.getClickActionStatus());
			}
		});
		
		
		return v;
	}

	/**
	 * Taps are dropped while no listener is set.
	 */
	private void onClickAction(ReservedClassViewData data, int type){
		if(listener != null){
			listener.onClickAction(data, type);
		}
	}
	
	private View getCalendarEventView(CalendarEventViewRData data, View convertView, ViewGroup parent) {
		View v;
		
		LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CalendarEventViewHolder vh;
		if(convertView == null){
			v = vi.inflate(R.layout.reserved_calendar_event_view, null);
			vh = new CalendarEventViewHolder();
			
			vh.calendarTimeTextView = (TextView) v.findViewById(R.id.calendarTimeTextView);
			vh.calendarTitleTextView = (TextView) v.findViewById(R.id.calendarTitleTextView);
			vh.calendarLocationTextView = (TextView) v.findViewById(R.id.calendarLocationTextView);
			vh.calendarCommunicationTextView = (TextView) v.findViewById(R.id.calendarCommunicationTextView);
			
			v.setTag(vh);
		}else{
			v = convertView;
			vh = (CalendarEventViewHolder)v.getTag();
		}
		vh.calendarTimeTextView.setText(data.getEventTime(parent.getContext()));
		vh.calendarTitleTextView.setText(data.getEventTitle());
		// An empty or null location hides the line, so a recycled row doesn't keep a previous
		// event's location.
		if(!TextUtils.isEmpty(data.getEventLocation())){
			vh.calendarLocationTextView.setText(data.getEventLocation());
			vh.calendarLocationTextView.setVisibility(View.VISIBLE);
		}else{
			vh.calendarLocationTextView.setVisibility(View.GONE);
		}
		vh.calendarCommunicationTextView.setVisibility(View.GONE);
		return v;
	}

    private class ReservedViewHolder{
        TextView rsv_timeTextView;
        TextView rsv_classTextView;
        TextView rsv_materialTitle;
        TextView rsv_materialTitleEN;
        Button rsv_button;
        Button rsv_button2;
    }
	
    private class CalendarEventViewHolder{
        TextView calendarTimeTextView;
        TextView calendarTitleTextView;
        TextView calendarLocationTextView;
        TextView calendarCommunicationTextView;
    }
	
	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the types 0 and 1 from getItemViewType; the list keeps recycled
		// views separate per type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		CalendarEventViewData data = getItem(position);
		return data.getViewType();
	}

	@Override
	public boolean isEnabled(int position) {
		CalendarEventViewData data = getItem(position);
		// Rows with any other special type can't be selected as list items; the buttons inside
		// class rows handle taps through their own listeners.
		return 1 == data.getSpecialType();
	}
}
