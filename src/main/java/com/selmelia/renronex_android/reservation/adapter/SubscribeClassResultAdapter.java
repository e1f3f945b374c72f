/*
 * Lists the outcome of a class subscription as text rows (view type 0) and per-class result rows
 * (view type 4), choosing the builder from each item's view type. Result rows show start time,
 * class type and a coloured, aligned result text. taskId is handed to the item for the result text
 * and the invite check. An invite link appears only when the item allows it and the language is
 * not "ja", and taps on it go to the onClickAction callback. The context must be an Activity, and
 * setDataList must run before the list asks for the count.
 */
package com.selmelia.renronex_android.reservation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassResultViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassTextViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.TutorSetting;

import java.util.List;

public class SubscribeClassResultAdapter extends BaseAdapter{

	private Context context;
	private List<SubscribeClassViewData> dataList;
	private onClickAction onClickAction;
	/**
	 * Passed unchanged to isInviteFriendEnable and getResultText.
	 */
	private int taskId;
	private boolean isTabletDevice;

	public SubscribeClassResultAdapter(Context cxt, int taskId){
		this.context = cxt;
		this.taskId = taskId;
		// Decided once here; the cast throws ClassCastException for a context that is not an
		// Activity.
		this.isTabletDevice = RenroNexUtils.isTabletDevice((Activity) context);
	}

	public void setDataList(List<SubscribeClassViewData> tmpDataList){
		this.dataList = tmpDataList;
	}

	public void setOnClickAction(onClickAction onClickAction){
		this.onClickAction = onClickAction;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SubscribeClassViewData getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		final SubscribeClassViewData data = getItem(position);

		// Unknown view types fall back to the text row, which still casts the item to
		// SubscribeClassTextViewData.
		switch(data.getViewType()){
			case 0:
				v= this.getClassTextView(convertView, (SubscribeClassTextViewData)data);
				break;
			case 4:
				v= this.getClassResultView(convertView, (SubscribeClassResultViewData)data);
				break;
			default:
				v= this.getClassTextView(convertView, (SubscribeClassTextViewData)data);
				break;
		}

		return v;
	}

	private View getClassTextView(View convertView, SubscribeClassTextViewData data){
		View v = convertView;

		ClassTextViewHolder viewHolder;
		if(v== null){
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.subscribe_class_result_text_view, null);
			viewHolder = new ClassTextViewHolder();
			viewHolder.textView = (TextView) v.findViewById(R.id.textView);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ClassTextViewHolder)v.getTag();
		}
		viewHolder.textView.setText(data.getText());

		return v;
	}

	private View getClassResultView(View convertView, final SubscribeClassResultViewData data){
		View v = convertView;

		ClassResultViewHolder viewHolder;
		if(v== null){
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.subscribe_class_result_view, null);
			viewHolder = new ClassResultViewHolder();
			viewHolder.timeTextView = (TextView) v.findViewById(R.id.timeTextView);
			viewHolder.resultTextView = (TextView) v.findViewById(R.id.resultTextView);
			viewHolder.sessionTypeTextView = (TextView) v.findViewById(R.id.sessionTypeTextView);
			viewHolder.inviteTextView = (TextView) v.findViewById(R.id.inviteTextView);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ClassResultViewHolder)v.getTag();
		}
		viewHolder.timeTextView.setText(data.getStartTimeText(context));
		viewHolder.sessionTypeTextView.setText(data.getSessionTypeName(context));
		//hide invite friend
		if("ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getLang())){
			viewHolder.inviteTextView.setVisibility(View.GONE);
		}
		// The language test repeats so that, for "ja", the link stays hidden even when the item
		// allows an invite.
		if(data.isInviteFriendEnable(this.taskId)&&!"ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getLang())){
			viewHolder.inviteTextView.setVisibility(View.VISIBLE);
			viewHolder.inviteTextView.setText(data.getInviteFriendText(context));
			viewHolder.inviteTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// onClickAction must be set before an invite row is tapped; this adapter
					// always passes isInvite as true.
					onClickAction.onClickAction(data, true);
				}
			});
			// On tablets the class type column is fixed at 90dp, e.g. 180 px at density 2.0, while
			// the invite link shares the row.
			if(isTabletDevice){
				ViewGroup.LayoutParams params = viewHolder.sessionTypeTextView.getLayoutParams();
				params.width = (int) RenroNexUtils.convertDpToPixel(90, context);
				viewHolder.sessionTypeTextView.setWidth(params.width);
			}
		}else{
			// Clearing text and listener stops a recycled row from showing or firing a previous
			// item's invite.
			viewHolder.inviteTextView.setVisibility(View.GONE);
			viewHolder.inviteTextView.setText("");
			viewHolder.inviteTextView.setOnClickListener(null);
		}

		// getResultColor supplies a colour resource id, resolved here to a colour value.
		viewHolder.resultTextView.setTextColor(context.getResources().getColor(data.getResultColor()));
		viewHolder.resultTextView.setText(data.getResultText(context, this.taskId));
		viewHolder.resultTextView.setGravity(data.getResultGravity());



		return v;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType must return a value below 5, the number declared here.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		SubscribeClassViewData data = getItem(position);
		return data.getViewType();
	}


	@Override
	public boolean isEnabled(int position) {
		SubscribeClassViewData data = getItem(position);
		// Any nonzero special type lets the row be selected as a list item.
		return 0 != data.getSpecialType();
	}

	public interface onClickAction{
		public void onClickAction(SubscribeClassResultViewData data, boolean isInvite);
	}

	class ClassTextViewHolder{
		TextView textView;
	}

	class ClassResultViewHolder{
		TextView timeTextView;
		TextView sessionTypeTextView;
		TextView resultTextView;
		TextView inviteTextView;
	}
}
