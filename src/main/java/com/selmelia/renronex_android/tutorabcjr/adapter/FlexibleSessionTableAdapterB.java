/*
 * Lays out 12 columns, each a vertical RecyclerView with its own ContentViewAdapter, and keeps
 * their vertical scrolling in step. Every bound column goes into aligningRecyclerViewList, as does
 * any list passed to setFirstRecyclerView, and each gets the inner touch and scroll listeners.
 * OnItemTouchListener records in touchRecyclerView which list the user touched. OnScrollListener
 * then copies that list's dy onto every other list and clears the record when it comes to rest.
 * The shared touchRecyclerView field is what keeps the mirrored scrolls from being copied back
 * again.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;

import java.util.ArrayList;
import java.util.List;

public class FlexibleSessionTableAdapterB extends RecyclerView.Adapter<FlexibleSessionTableAdapterB.TableAdapter> {

    private static final String TAG = "FlexibleSessionTableAdapterB";
    private ContentViewAdapter adapter;
    private Context context;
    /**
     * Lists whose vertical positions are kept aligned; order matters only in that
     * setFirstRecyclerView puts its list at index 0.
     */
    private List<RecyclerView> aligningRecyclerViewList = new ArrayList<>();
    /**
     * touchRecyclerView is the list the user last put a finger on; null means no list is leading a
     * scroll.
     */
    private RecyclerView FirstRecyclerView, touchRecyclerView;

    /**
     * Adds an outside list to the aligned set with the same listeners, so it both leads and
     * follows scrolls like a column does.
     */
    public void setFirstRecyclerView(RecyclerView firstRecyclerView){
        this.FirstRecyclerView = firstRecyclerView;
        this.aligningRecyclerViewList.add(0, FirstRecyclerView);
        FirstRecyclerView.addOnItemTouchListener(new OnItemTouchListener());
        FirstRecyclerView.addOnScrollListener(new OnScrollListener());
    }

    @Override
    public TableAdapter onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flexible_layout, parent, false);
        // The context is kept for onBindViewHolder, which builds each column's layout manager from
        // it.
        context = parent.getContext();
        return new TableAdapter(view);
    }

    @Override
    public void onBindViewHolder(FlexibleSessionTableAdapterB.TableAdapter holder, int position) {

        // A new layout manager and ContentViewAdapter are made on every bind, so a recycled holder
        // gets content for its new position; the adapter field ends up holding the last one bound.
        holder.contentView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ContentViewAdapter(position);
        holder.contentView.setAdapter(adapter);
        Log.i(TAG, "position: " + Integer.toString(position));
        // Holders are recycled, so one column view can be bound many times; the contains check
        // keeps it from being added, and from gaining extra listeners, more than once.
        if (!aligningRecyclerViewList.contains(holder.contentView)) {
            aligningRecyclerViewList.add(holder.contentView);
            holder.contentView.addOnItemTouchListener(new OnItemTouchListener());
            holder.contentView.addOnScrollListener(new OnScrollListener());
        }
        Log.i("devlog", "\n---------------------------------------");
    }

    @Override
    public int getItemCount() {
        // The column count is fixed at 12 regardless of data.
        return 12;
    }

    // Mirrors the vertical scroll of the touched list onto all other aligned lists
    public class OnScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When the leading list stops, the lead is released so the next touch can pick any
            // list.
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                if (recyclerView.equals(touchRecyclerView))
                    touchRecyclerView = null;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only the leading list's movement is copied. When scrollBy moves the others, their
            // own onScrolled calls fail this test because they are not touchRecyclerView, so
            // nothing bounces back. Example: dragging one column by dy = 40 scrolls each other
            // list by 40 once.
            if (touchRecyclerView != null && recyclerView.equals(touchRecyclerView)){
                for (int i = 0; i < aligningRecyclerViewList.size(); i++)
                    if (!aligningRecyclerViewList.get(i).equals(recyclerView))
                        aligningRecyclerViewList.get(i).scrollBy(0,dy);
            }else if (touchRecyclerView != null && touchRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                // Covers the case where a lead is set but not being dragged (idle or settling)
                // while this list is being dragged; this list's dy is then copied to the rest.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    for (int i = 0; i < aligningRecyclerViewList.size(); i++)
                        if (!aligningRecyclerViewList.get(i).equals(recyclerView))
                            aligningRecyclerViewList.get(i).scrollBy(0, dy);
                }
                Log.i(TAG, "scroll: " + ((touchRecyclerView == recyclerView) ? "same" : "diff") + "; " + touchRecyclerView.getScrollState() + ": " + recyclerView.getScrollState());
            }
        }
    }

    public class OnItemTouchListener implements RecyclerView.OnItemTouchListener{

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {

            }
            // Block touches on other lists while the touched list is still scrolling
            if (touchRecyclerView != null && !touchRecyclerView.equals(rv) &&
                    touchRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                Log.i(TAG, "idle touch: touch state: " + touchRecyclerView.getScrollState() + "; state: " + rv.getScrollState());
            // Returning true intercepts the gesture, so later events go to this listener's empty
            // onTouchEvent and the list does not start a scroll of its own.
            return true;
            }

            switch (e.getAction()){
                // A finger down makes this list the leader; the inner branch handles a different
                // idle leader while this list is also idle, and it sets the same value before
                // returning.
                case MotionEvent.ACTION_DOWN:
                    if (touchRecyclerView != null) {
                        Log.i(TAG, "idle ACTION_DOWN:" + ((touchRecyclerView == rv) ? "same" : "diff") + "; touch state: " + touchRecyclerView.getScrollState() + "; state: " + rv.getScrollState());
                        if (touchRecyclerView != rv && (touchRecyclerView.getScrollState() == rv.getScrollState()) && touchRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            Log.i(TAG, "idle ACTION_DOWN: return");
                            touchRecyclerView = rv;
                            return false;
                        }
                    }else
                        Log.i(TAG, "idle ACTION_DOWN:" + touchRecyclerView + "; " + rv.getScrollState());
                    touchRecyclerView = rv;
                    break;
                // A lift only logs; the lead is cleared in onScrollStateChanged when scrolling
                // goes idle, not here.
                case MotionEvent.ACTION_UP:
                    if (touchRecyclerView != null)
                        Log.i(TAG, "idle ACTION_UP:" + ((touchRecyclerView == rv) ? "same" : "diff") + "; touch state: " + touchRecyclerView.getScrollState() + "; state: " + rv.getScrollState());
                    else
                        Log.i(TAG, "idle ACTION_UP:" + touchRecyclerView + "; " + rv.getScrollState());
                    break;
            }
            // Returning false leaves normal events to the list's own scrolling.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Holder for one column; contentView is its inner vertical list.
     */
    public class TableAdapter extends RecyclerView.ViewHolder{

        private RecyclerView contentView;

        public TableAdapter(View itemView) {
            super(itemView);

            contentView = (RecyclerView) itemView.findViewById(R.id.rv_contentView);
        }
    }
}
