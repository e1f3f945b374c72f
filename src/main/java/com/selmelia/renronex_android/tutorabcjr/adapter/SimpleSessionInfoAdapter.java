/*
 * Shows a checkable list of session start times, one row per entry in sameDayDiffSessionList,
 * where each entry is an index into nodes and the first session of that node supplies the row's
 * data. Callers are expected to call setNodes, setSameDayDiffSessionList, setCount and then
 * initClickableStatus, because binding reads all four and clickStatus must hold one entry per row.
 * Tapping a row flips its entry in clickStatus between 1 and 0, reports the node index to the
 * OnSelected listener and redraws the whole list.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class SimpleSessionInfoAdapter extends RecyclerView.Adapter<SimpleSessionInfoAdapter.SessionInfoView> {
    /**
     * Captured in onCreateViewHolder and used by onBindViewHolder to load strings, so binding
     * relies on a holder having been created first.
     */
    private Context mContext;
    /**
     * One entry per row: 1 means selected and 0 means not; it is indexed by adapter position, not
     * by node index.
     */
    private List<Integer> clickStatus = new ArrayList<>();
    private OnSelected listener;
    private ArrayList<List<SubscribeClassInfoData>> nodes = new ArrayList<>();
    /**
     * Maps each adapter position to an index in nodes.
     */
    private List<Integer> sameDayDiffSessionList = new ArrayList<>();
    /**
     * The row count comes from this field alone, so it has to match the sizes of clickStatus and
     * sameDayDiffSessionList, or get calls during binding go out of range.
     */
    private int count;


    public interface OnSelected {
        /**
         * position is the node index taken from sameDayDiffSessionList, not the row's adapter
         * position.
         */
        void onSelected(boolean isAdd, int position);
    }

    public void setOnSelectedListener(OnSelected listener) {
        this.listener = listener;
    }


    @Override
    public SessionInfoView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regular_session_info, parent, false);
        mContext = parent.getContext();
        return new SessionInfoView(view);
    }

    @Override
    public void onBindViewHolder(SessionInfoView holder, int position) {
        if (position == 0) {
            holder.separator.setVisibility(View.INVISIBLE);
        }
        // Looks up the row's node index and takes that node's first session as the row's data.
        SubscribeClassInfoData data = nodes.get(sameDayDiffSessionList.get(position)).get(0);
        long HHmmStr = data.getStartTime();
        String time = CalendarUtils.getHHmmDateFormat(HHmmStr);
        holder.tvTime.setText(time);
        if (clickStatus.get(position) == 1) {
            holder.ivCheck.setSelected(true);
            holder.tv_msg.setText(mContext.getString(R.string.added_reserve_list));
            // The reminder text appears only on a selected row whose session status is 7;
            // unselected rows always hide it.
            if (7 == data.getSessionStatus()) {
                holder.tvRemind.setVisibility(View.VISIBLE);
            } else {
                holder.tvRemind.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivCheck.setSelected(false);
            holder.tv_msg.setText(mContext.getString(R.string.add_reserve_list));
            holder.tvRemind.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public class SessionInfoView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view;
        private View separator;
        private TextView tvTime;
        private TextView tv_msg;
        private TextView tvRemind;
        private ImageView ivCheck;

        public SessionInfoView(View itemView) {
            super(itemView);
            view = itemView;
            separator = itemView.findViewById(R.id.separator);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvRemind = (TextView) itemView.findViewById(R.id.tv_remind);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            view.setOnClickListener(this);
            ivCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position; the listener call assumes
            // setOnSelectedListener has already been called.
            int position = getAdapterPosition();
            if (clickStatus.get(position) == 1) {
                listener.onSelected(false,sameDayDiffSessionList.get(position));
                clickStatus.set(position, 0);
            } else {
                listener.onSelected(true,sameDayDiffSessionList.get(position));
                clickStatus.set(position, 1);
            }
            // The whole list is redrawn, not just this row, so the check icon and message text
            // follow the new status.
            notifyDataSetChanged();
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNodes(ArrayList<List<SubscribeClassInfoData>> nodes) {
        this.nodes = nodes;
    }
    public void setSameDayDiffSessionList(List<Integer> sameDayDiffSessionList){
        this.sameDayDiffSessionList = sameDayDiffSessionList;
    }

    /**
     * Appends one selected (1) entry for each of the count rows, so every row starts checked;
     * setCount has to come first or the loop adds nothing.
     */
    public void initClickableStatus(){
        for(int i=0;i<count;i++){
            clickStatus.add(i,1);
        }
    }
}
