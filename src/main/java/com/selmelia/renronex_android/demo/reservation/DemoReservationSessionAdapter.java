/*
 * Renders each DemoPlanData.DataBean as its start time in HH:mm inside a clickable cell. Bookable
 * items are enabled and styled by their own selected flag, and the rest are disabled and greyed.
 * The selection state lives on the DataBean objects: a click marks the tapped item, clears the
 * others, and then notifies the single listener. The adapter never calls notifyDataSetChanged
 * itself, so the caller refreshes the grid after setData and after a selection.
 */
package com.selmelia.renronex_android.demo.reservation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.DemoPlanData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class DemoReservationSessionAdapter extends RecyclerView.Adapter<DemoReservationSessionAdapter.DemoReservationViewHolder>{
    private static final String TAG = DemoReservationSessionAdapter.class.getSimpleName();

    private Context context;
    private List<DemoPlanData.DataBean> sessionItems;
    private OnSelectedItemListener onSelectedItemListener;

    public DemoReservationSessionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference without notifying; null is accepted and counts as zero
     * items.
     */
    public void setData(List<DemoPlanData.DataBean> sessionItemList){
        sessionItems = sessionItemList;
    }

    @Override
    public DemoReservationViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_session_item, parent, false);
        return new DemoReservationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DemoReservationViewHolder holder, int position) {
        TraceLog.i(TAG, " onBindViewHolder  ");
        DemoPlanData.DataBean sessionItem = sessionItems.get(position);
        // One listener is shared by all cells; the tag set below tells it which item was tapped.
        holder.txtSessionTime.setOnClickListener(onClickListener);
        holder.txtSessionTime.setText(CalendarUtils.getHHmmDateFormat(sessionItem.getStartTime()));
        holder.txtSessionTime.setTag(sessionItem);
        // A disabled cell does not fire its click listener, so only bookable items can become
        // selected.
        holder.txtSessionTime.setEnabled(sessionItem.isAllowBooking());
        // Three looks: bookable and selected (green, white text), bookable and not selected, and
        // not bookable (readonly colour).
        if(sessionItem.isAllowBooking()){
            TraceLog.i(TAG, " onBindViewHolder  isReadonly false");
            if(sessionItem.isSelected()){
                holder.txtSessionTime.setBackgroundResource(R.drawable.green_btn_bg_active);
                holder.txtSessionTime.setTextColor(context.getResources().getColor(R.color.white));
            }
            else{
                holder.txtSessionTime.setBackgroundResource(R.drawable.bg_session_item);
                holder.txtSessionTime.setTextColor(context.getResources().getColor(R.color.black_4a));
            }
        }
        else{
            TraceLog.i(TAG, " onBindViewHolder  isReadonly true");
            holder.txtSessionTime.setBackgroundResource(R.drawable.bg_session_item);
            holder.txtSessionTime.setTextColor(context.getResources().getColor(R.color.demo_time_text_readonly));
        }
    }



    @Override
    public int getItemCount() {
        return sessionItems == null ? 0 : sessionItems.size();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TraceLog.i(TAG, " onClick ");
            // The tag holds the DataBean bound to this cell in onBindViewHolder.
            DemoPlanData.DataBean sessionItem = (DemoPlanData.DataBean)v.getTag();
            setSelected(sessionItem);
            if(onSelectedItemListener != null){
                onSelectedItemListener.onSelectedItemChanged(sessionItem);
            }
        }
    };

    /**
     * Marks the given item selected and clears the flag on every other item in the list, comparing
     * with equals. For items A, B and C with B selected, tapping C leaves only C set. The cells
     * are not redrawn here.
     */
    private void setSelected(DemoPlanData.DataBean selected){
        selected.setSelected(true);
        for(DemoPlanData.DataBean sessionItem: sessionItems){
            if(!selected.equals(sessionItem))
                sessionItem.setSelected(false);
        }
    }

    /**
     * Holds a single listener; each call replaces the one before.
     */
    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener){
        this.onSelectedItemListener = onSelectedItemListener;
    }
    /**
     * Caches the session TextView so binding does not look it up again for each row.
     */
    public static class DemoReservationViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSessionTime;
        public DemoReservationViewHolder(View itemView) {
            super(itemView);
            txtSessionTime = (TextView) itemView.findViewById(R.id.txtSessionTime);
        }
    }

    /**
     * Called after the adapter has updated the selected flags, with the item that was tapped.
     */
    public interface OnSelectedItemListener{
        void onSelectedItemChanged(DemoPlanData.DataBean sessionItem);
    }

}
