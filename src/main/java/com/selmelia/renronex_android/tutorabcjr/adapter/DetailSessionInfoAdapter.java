/*
 * Lists sessions with a running number, localized title and level, and tracks a single chosen
 * session in clickStatus, a list of 0/1 flags parallel to the session list.
 * setSubscribeClassInfoData rebuilds the flags with the first session chosen; tapping a row's
 * checkbox either moves the choice to that row or clears it, reports it through onSelected and
 * redraws every row. Tapping elsewhere on a row reports the row, its chosen flag and adapterIndex
 * through onSelectedSessionViewData. Data and listener must be set before the list is shown or
 * tapped.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.SubscribeClassDetailData;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class DetailSessionInfoAdapter extends RecyclerView.Adapter<DetailSessionInfoAdapter.SessionInfoView>{
    private Context mContext;
    private OnSelectedSession listener;
    /**
     * At most one entry is 1, since setSubscribeClassInfoData marks only the first and
     * changeCheckIconStatus clears all before marking one.
     */
    private List<Integer> clickStatus;
    private int adapterIndex;
    private List<SubscribeClassInfoData> subscribeClassInfoData;

    public interface OnSelectedSession {
        void onSelectedSessionViewData(boolean isChecked, int indexDay, int session, SubscribeClassInfoData mSubscribeClassInfoData);
        void onSelected(boolean isChecked, Long startTime, SubscribeClassInfoData mSubscribeClassInfoData);
    }

    public void setSessionSelectedListener(OnSelectedSession listener) {
        this.listener = listener;
    }

    @Override
    public SessionInfoView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_special_session_info, parent, false);
        // Kept for resource lookups in binding, which always follows holder creation.
        mContext = parent.getContext();
        return new SessionInfoView(view);
    }

    @Override
    public void onBindViewHolder(SessionInfoView holder, int position) {
        // Numbers rows from 1 for display.
        holder.tvItem.setText(String.valueOf(position + 1));
        SubscribeClassDetailData classDetail = subscribeClassInfoData.get(position).getClassDetail();
        holder.tvTitle.setText(classDetail.getTitleLocal());
        holder.tvLevel.setText(classDetail.getLevel());

        if (clickStatus.get(position) == 1) {
            holder.tvReverseMsg.setText(mContext.getResources().getString(R.string.added_reserve_list));
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color_green));
            holder.checkIcon.setSelected(true);
            // A chosen session with status 7 also shows the extra message; unchosen rows always
            // hide it.
            if (7 == subscribeClassInfoData.get(position).getSessionStatus()) {
                holder.tvMsg.setVisibility(View.VISIBLE);
            } else {
                holder.tvMsg.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tvReverseMsg.setText(mContext.getResources().getString(R.string.add_reserve_list));
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_70));
            holder.checkIcon.setSelected(false);
            holder.tvMsg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return subscribeClassInfoData.size();
    }


    public class SessionInfoView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvItem, tvTitle, tvLevel, tvMsg, tvReverseMsg;
        private ImageView checkIcon;
        private View view;

        public SessionInfoView(View itemView) {
            super(itemView);
            view = itemView;
            tvItem = (TextView) itemView.findViewById(R.id.item_count);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_session_title);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvReverseMsg = (TextView) itemView.findViewById(R.id.tv_reverse_msg);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_checkbox);
            checkIcon.setOnClickListener(this);
            // Both the checkbox and the whole row report to onClick; the view id tells them apart.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_checkbox:
                    changeCheckIconStatus(getAdapterPosition());
                    break;
                default:
                    // A row tap does not change the choice, it only passes on whether this row is
                    // currently chosen.
                    boolean selected = clickStatus.get(getAdapterPosition()) == 1;
                    listener.onSelectedSessionViewData(selected, adapterIndex, getAdapterPosition(), subscribeClassInfoData.get(getAdapterPosition()));
                    break;
            }

        }
    }

    /**
     * Tapping an unchosen row makes it the only chosen one and reports true with its start time;
     * tapping the chosen row leaves none chosen and reports false. notifyDataSetChanged redraws
     * all rows because the previously chosen row may be anywhere in the list.
     */
    public void changeCheckIconStatus(int position) {
        if (clickStatus.get(position) == 0) {
            resetCheckIconStatus();
            clickStatus.set(position, 1);
            listener.onSelected(true, subscribeClassInfoData.get(position).getStartTime(), subscribeClassInfoData.get(position));
        } else {
            resetCheckIconStatus();
            listener.onSelected(false, subscribeClassInfoData.get(position).getStartTime(), subscribeClassInfoData.get(position));
        }
        notifyDataSetChanged();
    }

    private void resetCheckIconStatus() {
        for (int i=0; i<clickStatus.size(); i++) {
            clickStatus.set(i, 0);
        }
    }

    public void setAdapterIndex(int index) {
        this.adapterIndex = index;
    }

    public void setSubscribeClassInfoData(List<SubscribeClassInfoData> subscribeClassInfoData) {
        this.subscribeClassInfoData = subscribeClassInfoData;
        clickStatus = new ArrayList<>();
        // One flag per session, all 0 to start.
        for (int i=0; i<this.subscribeClassInfoData.size(); i++) {
            clickStatus.add(i, 0);
        }

        // Defaults the first session to chosen; the list must not be empty, or this set throws
        // IndexOutOfBoundsException.
        clickStatus.set(0, 1);
    }
}
