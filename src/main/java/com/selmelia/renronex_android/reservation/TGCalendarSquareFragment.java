/*
 * Shows a month calendar on CaldroidFragment with the square theme, set in onAttach before the
 * base class builds its views. Once the base view exists, it hides the title row and month arrows,
 * pads the weekday header, and supplies its own day-cell adapter, weekday header adapter and
 * weekday labels. Each onResume sets the minimum date to today.
 */
package com.selmelia.renronex_android.reservation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.WeekdayArrayAdapter;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.adapter.TGCalendarSquareAdapter;
import com.selmelia.renronex_android.reservation.adapter.TGFullCalendarWeekDayAdapter;
import com.selmelia.renronex_android.utils.CalendarUtils;

import java.util.ArrayList;

public class TGCalendarSquareFragment extends CaldroidFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setThemeResource(R.style.CaldroidSquare);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View titleView = v.findViewById(R.id.calendar_title_view);
		titleView.setVisibility(View.GONE);
		// 10dp converted for this screen's density, e.g. 20 px at density 2.0; the cast drops any
		// fraction.
		float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		getWeekdayGridView().setPadding(0, (int)ht_px, 0, 0);
		removeTitle();
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		this.setMinDate(CalendarUtils.getTodayDate());
	}

	@SuppressWarnings("deprecation")
	private void removeTitle(){
		// INVISIBLE rather than GONE keeps the arrows' space in the layout.
		this.getLeftArrowButton().setVisibility(View.INVISIBLE);
		this.getRightArrowButton().setVisibility(View.INVISIBLE);
	}
	
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		TGCalendarSquareAdapter tgCalendarSquareAdapter= new TGCalendarSquareAdapter(getActivity(), month, year, getCaldroidData(), getExtraData());
       	return tgCalendarSquareAdapter;
	}

	@Override
	public WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
		return new TGFullCalendarWeekDayAdapter(getActivity(), android.R.layout.simple_list_item_1,
				getDaysOfWeek(), themeResource);
	}

	@Override
	protected ArrayList<String> getDaysOfWeek() {
		// The weekday labels are the name_of_week array in the array's own order.
		String [] list = getResources().getStringArray(R.array.name_of_week);
		ArrayList<String> resultList = new ArrayList<String>();
		for(String str:list)
			resultList.add(str);
		return resultList;
	}

}
