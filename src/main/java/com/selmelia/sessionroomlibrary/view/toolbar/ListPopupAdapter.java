package com.selmelia.sessionroomlibrary.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;

/**
 * The help requests the user can send, each with the id the help message carries; greyed while sending is not allowed.
 */
public class ListPopupAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private String[] items = new String[0];
    private String[] ids = new String[0];
    private boolean isDemo = false;
    private boolean isClick = true;

    public ListPopupAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(String[] items, String[] ids) {
        this.items = items;
        this.ids = ids;
    }

    public String getSendId(int i) {
        return i < ids.length ? ids[i] : "0";
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int i) {
        return i < items.length ? items[i] : "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.poplist_item, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(getItem(i));
        textView.setTextColor(!isClick || isDemo ? Color.parseColor("#bababa") : Color.parseColor("#000000"));
        return view;
    }

    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }
}
