/*
 * Screen that shows the date and time of an invitee session and a button to enter its learn room.
 * The session passed to newInstance is shown first. Once the activity exists, a progress indicator
 * is shown and server time is fetched to compute a clock offset. The invitee class list is then
 * fetched, the shown session is replaced by the first open one, the list is saved and the progress
 * indicator is hidden. The offset is passed with the session's entry time to
 * CalendarUtils.checkTime when the button is pressed.
 */
package com.selmelia.renronex_android.learnroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.InviteeSessionInfoData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;

import java.util.ArrayList;

public class LearnRoomFragment extends BaseFragment implements View.OnClickListener, TaskListener {

    private static final String TAG = "LearnRoomFragment";

    private MobileApi mobileApi;
    private InviteeSessionInfoData inviteeSessionInfoData;
    private TextView dateText;
    private TextView timeText;
    private Button enterLearnRoomButton;

    /**
     * Local clock minus server clock; for example, a local 1,000,500 and a server 1,000,000 give
     * 500. It stays 0 until the time request succeeds.
     */
    private long timeDifference;

    public LearnRoomFragment() {
    }

    /**
     * The session is stored as a Serializable argument so a recreated fragment still has it;
     * onCreate reads it back under the same key.
     */
    public static LearnRoomFragment newInstance(InviteeSessionInfoData inviteeSessionInfoData) {
        LearnRoomFragment fragment = new LearnRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("INVITEE_SESSION", inviteeSessionInfoData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            inviteeSessionInfoData = (InviteeSessionInfoData) bundle.getSerializable("INVITEE_SESSION");
        }
        mobileApi = MobileApi.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parentView = inflater.inflate(R.layout.fragment_learn_room, container, false);
        dateText = (TextView) parentView.findViewById(R.id.dateText);
        timeText = (TextView) parentView.findViewById(R.id.timeText);
        enterLearnRoomButton = (Button) parentView.findViewById(R.id.enterLearnRoomButton);
        enterLearnRoomButton.setOnClickListener(this);
        // Requires inviteeSessionInfoData to have come from the arguments, because setViewByData
        // reads it directly.
        setViewByData();
        return parentView;
    }

    private void setViewByData() {
        dateText.setText(CalendarUtils.getMMddEEEstr(getActivity(), inviteeSessionInfoData.getSessionTime()));
        timeText.setText(CalendarUtils.getHHmmDateFormat(inviteeSessionInfoData.getSessionTime()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress indicator is hidden only after the class list response, and the list
        // request is chained from the time response, so both calls must succeed in order.
        getBaseAppCompatActivity().showProgress();
        mobileApi.getTime(this);
    }

    @Override
    public void onClick(View view) {
        if (view == enterLearnRoomButton) {
            SessionRoomControl sessionRoomControl = new SessionRoomControl(getBaseAppCompatActivity());
            // The entry time is divided by 1000 before checkTime combines it with the stored
            // offset; the session used is the one chosen by the last class list response.
            sessionRoomControl.enterLearnRoom(inviteeSessionInfoData.getToSn(),
                    CalendarUtils.checkTime(inviteeSessionInfoData.getCanEnterTime() / 1000L, timeDifference));
        }
    }

    @Override
    public void onTaskSuccess(int taskType, Object response, StatusCode statusCode) {
        switch (taskType) {
            case 37: // server time
                TimeData timeData = (TimeData) response;
                timeDifference = System.currentTimeMillis() - timeData.getNow();
                // The list request is skipped if the fragment was detached while the time request
                // was pending.
                if (isAdded()) {
                    mobileApi.getMGMInviteeClassList(this);
                }
                break;
            case 54: // invitee class list
                ArrayList<InviteeSessionInfoData> inviteeSessionInfoDatas = (ArrayList<InviteeSessionInfoData>) response;
                if (inviteeSessionInfoDatas != null && !inviteeSessionInfoDatas.isEmpty()) {
                    // Picks the first session with status 1 that is not finished. The whole list
                    // is saved only when such a session exists; if none does, the session already
                    // shown is kept.
                    for (InviteeSessionInfoData inviteeSessionInfoData : inviteeSessionInfoDatas) {
                        if (inviteeSessionInfoData.getStatus() == 1 &&
                                !inviteeSessionInfoData.isSessionFinished()) {
                            AppSetting.getInstance(getActivity()).setInviteeSessionInfoDatas(inviteeSessionInfoDatas);
                            AppSetting.getInstance(getActivity()).saveData();
                            this.inviteeSessionInfoData = inviteeSessionInfoData;
                            break;
                        }
                    }
                }
                // The views refresh and the progress indicator closes even when the list was empty
                // or no session matched.
                setViewByData();
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().dismissProgress();
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskType, StatusCode statusCode) {
        // Failures of either request go to the activity's error handler, but only while the
        // fragment can reach its activity.
        if (getBaseAppCompatActivity() != null) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }
}
