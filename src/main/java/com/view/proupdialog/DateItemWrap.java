/*
 * Drives a GridView of single-choice text cells. AttrsAdapter draws each label as disabled,
 * selected or normal, and ClickListener moves the selection and reports it through the callback.
 * The public size, layout, color and background fields are read as cells are built, so set them
 * before initGridview. refresh needs initGridview to have run first.
 */
package com.view.proupdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.DimensionUtils;

public class DateItemWrap {
	Context ctx;
	String[] attrs;
	GridView gridView;
	BaseAdapter adapter;
	
	int color_sele = Color.parseColor("#ffffff");
	public int color_un_sele  = Color.parseColor("#ff4b59");
	int color_not_sele = Color.parseColor("#999999");
	
	public int bg_sele = R.drawable.date_bg_sele;
	int bg_notsele = R.drawable.date_bg_notsele;
	public int bg_unsele = R.drawable.date_bg_unsele;
	
    public int tvHeight;
    public int tvWidth;
    public int viewId = R.layout.data_textview;

	JrDateDialog.SeleCallback seleCallback;
	/**
	 * When non-null, it must be at least as long as the labels, since cells index it by position.
	 * refresh leaves it unchanged.
	 */
	boolean[] noClickArray;
	/**
	 * Position of the selected cell, or -1 for none.
	 */
	public int lastIndex = -1;
	public DateItemWrap(
		Context context,
		GridView gv,
		String[] strs,
		boolean[] noClick,
		JrDateDialog.SeleCallback scb
	) {
		ctx = context;
		gridView = gv;
		attrs = strs;
		noClickArray = noClick;
		seleCallback = scb;
		
		tvWidth = tvHeight = DimensionUtils.dp2px(context, 27);
	}
	
	public void initGridview(){
		adapter = new AttrsAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ClickListener());
	}
	
	/**
	 * The background is chosen by matching the text color against the three state colors in order.
	 * The three colors must therefore differ, or the first match wins.
	 */
	void setBackgroundColor(TextView v,int txtColor){
        v.setTextColor(txtColor);
        if(txtColor == color_sele)
        	v.setBackgroundResource(bg_sele);
        else if(txtColor == color_not_sele)
        	v.setBackgroundResource(bg_notsele);
        else if(txtColor == color_un_sele)
        	v.setBackgroundResource(bg_unsele);
    }
	
	class AttrsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attrs == null ? 0 : attrs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
			    tv = (TextView) View.inflate(ctx, viewId, null);
                // Size is applied only to newly inflated cells; recycled cells keep the size they
                // already had.
                tv.setLayoutParams(new AbsListView.LayoutParams(tvWidth, tvHeight));
			    convertView = tv;
			} else
				tv = (TextView) convertView;


			tv.setText(attrs[position]);
            // Disabled wins over selected, which wins over normal.
            if(noClickArray != null && noClickArray[position]){
            	setBackgroundColor(tv,color_not_sele);
            }else if(position == lastIndex){
            	setBackgroundColor(tv,color_sele);
            }else{
                setBackgroundColor(tv,color_un_sele);
            }
			return convertView;
		}
		
	}

	
	class ClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Negative, disabled or already selected positions are ignored, so the callback fires
			// only when the selection changes. It always gets -1 as the second index.
			if(position < 0 || (noClickArray != null && noClickArray[position]) || position == lastIndex)
				return;
			lastIndex = position;
            adapter.notifyDataSetChanged();
			if(seleCallback != null){
				seleCallback.callback(position, -1);
			}
		}
		
	}

	public void refresh(String[] strs) {
		// New labels start with no cell selected.
		lastIndex = -1;
		attrs = strs;
		adapter.notifyDataSetChanged();
	}
}
