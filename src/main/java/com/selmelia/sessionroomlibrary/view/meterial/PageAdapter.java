/*
 * Builds a RecyclerView list of page labels "1" to totalPage and marks the current page with color
 * flag "1", which onBindViewHolder draws in #ffb657 while other rows are black. Each row's label
 * is also stored as its item view's tag, so the one shared onClick handler parses it back to an
 * int and hands it to the registered onPageClickListener. setTotalPage rebuilds the list only when
 * the count changes, and setDataColor swaps in one entry while resetting the rest. Neither calls
 * notifyDataSetChanged, so the caller must refresh the view.
 */
package com.selmelia.sessionroomlibrary.view.meterial;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> implements View.OnClickListener {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.text);
        }

    }

    private List<MaterialPage> dataList = new ArrayList<MaterialPage>();
    private onPageClickListener listener;
    /**
     * nowPage is 1-based: generateList highlights index nowPage - 1, so nowPage 3 highlights the
     * row labelled "3", and 0 or a value above totalPage highlights none.
     */
    private int nowPage;
    private int totalPage;

    public PageAdapter(int totalPage, int nowPage) {
        this.totalPage = totalPage;
        this.nowPage = nowPage;
        generateList();
    }

    /**
     * The rebuild reuses the stored nowPage; passing the current count does nothing, even if
     * setDataColor has since changed the highlight.
     */
    public void setTotalPage(int totalPage) {
        if (this.totalPage != totalPage) {
            this.totalPage = totalPage;
            dataList.clear();
            generateList();
        }
    }

    private void generateList() {
        for (int i = 0; i < totalPage; i++) {
            MaterialPage mPage = new MaterialPage();
            if (i == nowPage - 1 ) {
                mPage.setColor("1");
            } else {
                mPage.setColor("0");
            }
            mPage.setData("" + (i + 1));
            dataList.add(mPage);
        }
    }

    /**
     * index is 0-based, unlike nowPage. The given object is stored as is, and every other row gets
     * a new page with flag "0" and its 1-based label. nowPage is not updated, so a later
     * setTotalPage with a new count highlights the old page again.
     */
    public void setDataColor(MaterialPage data, int index) {
        for (int i = 0; i < dataList.size(); i++) {
            if (i == index) {
                dataList.set(i,data);
            } else {
                MaterialPage mPage = new MaterialPage();
                mPage.setColor("0");
                mPage.setData("" + (i + 1));
                dataList.set(i,mPage);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if(listener!=null){
            // The tag is the label string set in onBindViewHolder, so this reports the 1-based
            // page number; a non-numeric tag makes Integer.valueOf throw NumberFormatException.
            listener.onPageItemClick(Integer.valueOf((String)view.getTag()));
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public PageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_view_item, parent, false);
        // This single adapter instance handles clicks for every row and tells the rows apart by
        // tag rather than by position.
        v.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTextView.setText(dataList.get(position).getData());
        holder.itemView.setTag(dataList.get(position).getData());


        // Any flag other than the string "1" renders black.
        if (dataList.get(position).getColor().equals("1")) {
            holder.mTextView.setTextColor(Color.parseColor("#ffb657"));
        } else {
            holder.mTextView.setTextColor(Color.parseColor("#000000"));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnPageItemListener(onPageClickListener listener) {
        this.listener=listener;
    }

    public interface onPageClickListener {
        void onPageItemClick(int num);
    }

}
