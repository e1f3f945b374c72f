package com.selmelia.renronex_android.myclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程：已预约、尚未结束的课（Session/Common/QueryReservedClassRecords），点选进入课节信息
 */
public class MyClassFragment extends BaseFragment implements TaskListener {

    private static final long RESERVED_DAYS_MS = 30L * 24 * 60 * 60 * 1000;

    private MobileApi mobileApi;
    private AppSetting appSetting;
    private SessionInfoControl sessionInfoControl;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private List<SessionInfoData> sessionInfoDataList = new ArrayList<>();
    private BroadcastReceiver updateReceiver;

    public static MyClassFragment newInstance() {
        return new MyClassFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        sessionInfoControl = new SessionInfoControl(getBaseAppCompatActivity());
        // 预约或取消课程后重新整理
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        getActivity().registerReceiver(updateReceiver, new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_class, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewMyClass);
        emptyText = (TextView) view.findViewById(R.id.emptyMyClassText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MyClassAdapter());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    private void refresh() {
        getBaseAppCompatActivity().showProgress();
        mobileApi.getTime(this);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            case 37:
                long now = ((TimeData) result).getNow();
                mobileApi.getSessionGetPlan(this, now, now + RESERVED_DAYS_MS);
                break;
            case 21:
                if (isAdded()) {
                    sessionInfoDataList = (List<SessionInfoData>) result;
                    emptyText.setVisibility(sessionInfoDataList.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    getBaseAppCompatActivity().dismissProgress();
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        if (isAdded()) {
            getBaseAppCompatActivity().dismissProgress();
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    /**
     * 依课的状态进入：1 可预览（开课前一小时内），2 上课中，0 开课前一小时以外
     */
    private void enterSessionInfo(SessionInfoData sessionInfoData) {
        TraceLog.i(sessionInfoData.getSessionSn() + " status=" + sessionInfoData.getStatus());
        if (1 == sessionInfoData.getStatus()) {
            sessionInfoControl.enterSessionInfoPage(sessionInfoData.getSessionSn());
        } else if (2 == sessionInfoData.getStatus()) {
            sessionInfoControl.enterSessionByClassingInfoPage(sessionInfoData);
        } else if (0 == sessionInfoData.getStatus()) {
            if (RenroNexUtils.isLobbyClassSessionType(sessionInfoData.getSessionType())) {
                sessionInfoControl.enterSessionInfoPageOutOneHoursForClass(sessionInfoData);
            } else {
                sessionInfoControl.enterSessionInfoPageOutOneHours(sessionInfoData);
            }
        }
    }

    private class MyClassAdapter extends RecyclerView.Adapter<MyClassAdapter.MyClassViewHolder> {

        @Override
        public int getItemCount() {
            return sessionInfoDataList.size();
        }

        @Override
        public MyClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_class, parent, false));
        }

        @Override
        public void onBindViewHolder(MyClassViewHolder holder, int position) {
            final SessionInfoData data = sessionInfoDataList.get(position);
            holder.textDate.setText(CalendarUtils.getMMddEEEstr(getActivity(), data.getStartTime()));
            holder.textTime.setText(CalendarUtils.getHHmmDateFormat(data.getStartTime()) + " - " + CalendarUtils.getHHmmDateFormat(data.getEndTime()));
            holder.textType.setText(appSetting.getClassTypeName(data.getSessionType()));
            holder.textTitle.setText(data.getTitleLocal() != null ? data.getTitleLocal() : data.getTitle());
            holder.textConsultant.setText(data.getConsultantName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterSessionInfo(data);
                }
            });
        }

        class MyClassViewHolder extends RecyclerView.ViewHolder {
            TextView textDate, textTime, textType, textTitle, textConsultant;

            MyClassViewHolder(View itemView) {
                super(itemView);
                textDate = (TextView) itemView.findViewById(R.id.textDate);
                textTime = (TextView) itemView.findViewById(R.id.textTime);
                textType = (TextView) itemView.findViewById(R.id.textType);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle);
                textConsultant = (TextView) itemView.findViewById(R.id.textConsultant);
            }
        }
    }
}
