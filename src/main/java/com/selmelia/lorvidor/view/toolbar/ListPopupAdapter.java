/*
 * Backs a popup list of help items, one text row per HelpItemInfo showing its itemName. Each row's
 * text view is tagged with its item. Text colour is set on every bind: grey when clicks are turned
 * off or in demo mode, black otherwise. Index lookups return 0, "" or null past the end of the
 * list.
 */
package com.selmelia.lorvidor.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmelia.siena.util.HelperInfoUtils.HelpItemInfo;
import com.selmelia.lorvidor.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private boolean isDemo = false;
    private boolean isClick = true;
    private List<HelpItemInfo> mHelpItemInfos;


    public ListPopupAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setDataSource(List<HelpItemInfo> helpItemInfos) {
        mHelpItemInfos = helpItemInfos;
    }

    /**
     * Returns 0 for an index at or past the end of the list; this needs setDataSource to have been
     * called, since size() is read directly.
     */
    public int getSendId(int i) {
        int id = 0;
        if (i < mHelpItemInfos.size()) {
            id = mHelpItemInfos.get(i).id;
            TraceLog.i(String.valueOf(id));
        }
        return id;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is not reached before data is set.
        return mHelpItemInfos != null ? mHelpItemInfos.size() : 0;
    }

    @Override
    public String getItem(int i) {
        String s = "";
        if (i < mHelpItemInfos.size()) {
            s = mHelpItemInfos.get(i).itemName;
            TraceLog.i(s);
        }
        return s;
    }

    public HelpItemInfo getObjectByIndex(int i) {
        // Unlike getItem, this also tolerates a null list.
        return mHelpItemInfos != null && i < mHelpItemInfos.size() ? mHelpItemInfos.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.poplist_item, viewGroup, false);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.textView);
            if (isDemo)
                holder.textView.setTextColor(Color.parseColor("#535353"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (i < mHelpItemInfos.size()) {
            HelpItemInfo info = mHelpItemInfos.get(i);
            holder.textView.setText(info.itemName);
            // The tag lets click handling outside this adapter recover the item from the view
            // alone.
            holder.textView.setTag(info);
        }
        // Decided on each bind so a recycled view does not keep the previous row's colour.
        if (!isClick || isDemo) {
            holder.textView.setTextColor(Color.parseColor("#bababa"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }

    private static class ViewHolder {
        TextView textView;
    }

    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setClick(boolean isok) {
        isClick = isok;
    }
}
