/*
 * Lays out 12 columns, each an inner vertical RecyclerView run by a ContentViewAdapter built for
 * its position. Each column adapter is fed this adapter's available count, status list and
 * reserved session types. Selections inside a column reach this class through
 * ContentViewAdapter.OnSessionSelectListener and are passed on to a single outer listener without
 * the day index.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;

import java.util.ArrayList;

public class FlexibleSessionTableAdapterK extends RecyclerView.Adapter<FlexibleSessionTableAdapterK.TableAdapter> implements ContentViewAdapter.OnSessionSelectListener{

    private Context context;
    private ArrayList<Integer> status = new ArrayList<Integer>();
    private ArrayList<Integer> reservedSessionType;
    private ContentViewAdapter adapter;
    private OnSessionSelectListener listener;
    private int timeCount;

    /**
     * Returns the adapter of the most recently bound column, not of any particular column.
     */
    public ContentViewAdapter getAdapter() {
        return adapter;
    }

    public void setAvailableCount(int timeCount){
        this.timeCount = timeCount;
    }

    /**
     * The setters only store values; bound columns pick them up only after a rebind, for example
     * through notifyDataSetChanged.
     */
    public void setStatus(ArrayList<Integer> status) {
        this.status = status;

    }

    public void setReservedSessionType(ArrayList<Integer> reservedSessionType) {
        this.reservedSessionType = reservedSessionType;
    }

    /**
     * Only one listener is kept, and a later call replaces it; it must be set before any
     * selection, because onQuickSessionSelected calls it without a null check.
     */
    public void addSessionSelectListener(OnSessionSelectListener listener){
        this.listener = listener;
    }

    @Override
    public TableAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flexible_layout, parent, false);
        // Must be assigned before the holder is built, because the TableAdapter constructor reads
        // this field for its layout manager.
        context = parent.getContext();

        return new TableAdapter(view);
    }

    @Override
    public void onBindViewHolder(TableAdapter holder, int position) {
        adapter = new ContentViewAdapter(position);
        adapter.setAvailableTimeCount(timeCount);
        adapter.setStatus(status);
        // reservedSessionType is passed as null if setReservedSessionType was never called.
        adapter.setReservedSessionType(reservedSessionType);
        holder.contentView.setAdapter(adapter);
        adapter.addSessionSelectListener(this);
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    @Override
    public void onQuickSessionSelected(boolean isAdd, int node, int indexDay) {
        listener.onQuickSessionSelected(isAdd, node);
    }

    public interface OnSessionSelectListener{

        void onQuickSessionSelected(boolean isAdd, int node);
    }

    public class TableAdapter extends RecyclerView.ViewHolder{

        private RecyclerView contentView;

        public TableAdapter(View itemView) {
            super(itemView);
            contentView = (RecyclerView) itemView.findViewById(R.id.rv_contentView);
            contentView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }
}
