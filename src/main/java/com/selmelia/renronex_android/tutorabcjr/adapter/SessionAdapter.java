package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassInfoViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassPointsViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.GetLearnRecordData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.VideoInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁的課程列表：即將開課(最後一格為立即訂課)、推薦課程、完成課程，以 RecyclerView 的 id 區分
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionView> {
    private Context mContext;
    private int recyclerViewId;
    private OnClickListener listener;
    private List<SessionInfoData> sessionInfoDataList = new ArrayList<>();
    private List<SubscribeClassViewData> courseDataList = new ArrayList<>();
    private List<GetLearnRecordData> learnRecord = new ArrayList<>();
    private String alertContextMsg = "";

    public interface OnClickListener {
        void onCourseClick(int Rid, int position);
        void onButtonClick(int Rid, int position);
    }

    public SessionAdapter(Context context, int recyclerViewId) {
        mContext = context;
        this.recyclerViewId = recyclerViewId;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setSessionInfoDataList(List<SessionInfoData> sessionInfoDataList) {
        this.sessionInfoDataList = sessionInfoDataList;
        notifyDataSetChanged();
    }

    public void setCourseDataList(List<SubscribeClassViewData> courseDataList) {
        this.courseDataList = courseDataList;
        notifyDataSetChanged();
    }

    public void setLearnRecord(List<GetLearnRecordData> learnRecord) {
        this.learnRecord = learnRecord;
        notifyDataSetChanged();
    }

    public List<GetLearnRecordData> getLearRecord() {
        return learnRecord;
    }

    public String getAlertContextMsg() {
        return alertContextMsg;
    }

    @Override
    public SessionView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_session_jr, parent, false);
        return new SessionView(view);
    }

    @Override
    public void onBindViewHolder(SessionView holder, int position) {
        switch (recyclerViewId) {
            case R.id.recyclerViewStartingSession:
                if (position >= sessionInfoDataList.size()) {
                    holder.tvTime.setText("");
                    holder.tvTitle.setText("");
                    holder.tvButton.setText(mContext.getString(R.string.bookSession));
                    break;
                }
                SessionInfoData sessionInfoData = sessionInfoDataList.get(position);
                holder.tvTime.setText(CalendarUtils.getMMddHHmmstr(mContext, sessionInfoData.getStartTime()));
                holder.tvTitle.setText(RenroNexUtils.isLobbyClassSessionType(sessionInfoData.getSessionType())
                        ? sessionInfoData.getTitleLocal() : RenroNexUtils.getSessionTypeName(mContext, sessionInfoData.getSessionType()));
                holder.tvButton.setText(mContext.getString(2 == sessionInfoData.getStatus() ? R.string.reserve_can_enter_class : R.string.reserve_can_preview));
                break;
            case R.id.recyclerViewRecommendSession:
                SubscribeClassPointsViewData courseData = getPointsViewData(position);
                holder.tvTime.setText(courseData.getStartTimeText(mContext));
                holder.tvTitle.setText(courseData.getContentText(mContext));
                holder.tvButton.setText(mContext.getString(R.string.bookSession));
                break;
            case R.id.recyclerViewLearnRecord:
                VideoInfoData videoInfo = learnRecord.get(position).getVideoInfo();
                holder.tvTime.setText(CalendarUtils.getMMddHHmmstr(mContext, videoInfo.getSessionStartDate()));
                holder.tvTitle.setText(videoInfo.getTitleLocal());
                holder.tvButton.setText(mContext.getString(R.string.schedule_review));
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (recyclerViewId) {
            case R.id.recyclerViewStartingSession:
                return sessionInfoDataList.size() + 1;
            case R.id.recyclerViewRecommendSession:
                return courseDataList.size();
            default:
                return learnRecord.size();
        }
    }

    private SubscribeClassPointsViewData getPointsViewData(int position) {
        return new SubscribeClassPointsViewData(((SubscribeClassInfoViewData) courseDataList.get(position)).getSubscribeClassInfoData());
    }

    public class SessionView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTime, tvTitle, tvButton;

        public SessionView(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_session_title);
            tvButton = (TextView) itemView.findViewById(R.id.tv_button);
            itemView.setOnClickListener(this);
            tvButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (R.id.recyclerViewRecommendSession == recyclerViewId) {
                SubscribeClassPointsViewData courseData = getPointsViewData(position);
                alertContextMsg = courseData.getStartTimeText(mContext) + " " + courseData.getContentText(mContext) + "\n" + courseData.getCostPointsText(mContext);
            }
            if (v == tvButton) {
                listener.onButtonClick(recyclerViewId, position);
            } else {
                listener.onCourseClick(recyclerViewId, position);
            }
        }
    }
}
