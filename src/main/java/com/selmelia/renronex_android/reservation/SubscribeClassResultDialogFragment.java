/*
 * Shows the outcome of a batch of class reservations or cancellations in a full-screen dialog.
 * setData supplies the task id, the result items and a button count before the view is created.
 * init then regroups the items into a success section and a failure section, each under a heading,
 * and shows or hides the contract, points and invite areas. The dialog talks to the rest of the
 * screen through broadcasts: each ACTION_UPDATE_SUBSCRIBE_FRAGMENT intent it sends carries an
 * action code, the success/failure summary and the task id. While resumed it listens on that same
 * action to refresh the remaining points. Tapping an invite item broadcasts ACTION_INVITE_FRIEND
 * with that item's invite link and times.
 */
package com.selmelia.renronex_android.reservation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.reservation.adapter.SubscribeClassResultAdapter;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassResultViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassTextViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.MGMInviteInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeClassResultDialogFragment extends BaseFullScreenFragment implements View.OnClickListener {
    private TextView promptTextView, titleTextView, pointsReminderTextView, noPointsProductNameTextView, pointsProductNameTextView;
    private Button buttonDone, buttonContinue;
    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;
    private SubscribeClassResultAdapter subscribeClassResultAdapter;
    private ListView listView;
    private List<SubscribeClassViewData> dataList;
    /**
     * Set by setData; 32 marks a reservation result and 33 a session cancel, which pick the title,
     * the section headings, the invite prompt and the extra broadcast on Done.
     */
    private int taskId;
    /**
     * Computed by buildListViewData and attached to every outgoing update broadcast; it stays 0
     * until init has run.
     */
    private int resultOfClass;
    /**
     * Normalized by setData to 1 or 2; only 2 keeps the Continue button visible.
     */
    private int displayButtonSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_subscribe_class_result, container, false);
        init(v);
        setMainContentView(v.findViewById(R.id.contentRelative), R.anim.zoom_in, R.anim.zoom_out, true);
        return v;
    }

    private void init(View v) {
        promptTextView = (TextView) v.findViewById(R.id.promptTextView);
        titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        pointsReminderTextView = (TextView) v.findViewById(R.id.pointsReminderTextView);
        noPointsProductNameTextView = (TextView) v.findViewById(R.id.noPointsProductNameTextView);
        pointsProductNameTextView = (TextView) v.findViewById(R.id.pointsProductNameTextView);

        buttonDone = (Button) v.findViewById(R.id.buttonDone);
        buttonContinue = (Button) v.findViewById(R.id.buttonContinue);
        listView = (ListView) v.findViewById(R.id.listView);
        buttonDone.setOnClickListener(this);
        buttonContinue.setOnClickListener(this);

        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();
        // The adapter takes taskId here, so setData must already have been called or it receives
        // 0.
        subscribeClassResultAdapter = new SubscribeClassResultAdapter(getActivity(), taskId);
        // buildListViewData rewrites dataList in place, so the adapter is given the grouped list
        // with headings rather than the raw input.
        buildListViewData();
        subscribeClassResultAdapter.setDataList(dataList);
        listView.setAdapter(subscribeClassResultAdapter);
        // Only invite taps act; the broadcast carries the item's invite link, the invite end time
        // and the class start time.
        subscribeClassResultAdapter.setOnClickAction(new SubscribeClassResultAdapter.onClickAction() {
            @Override
            public void onClickAction(SubscribeClassResultViewData subscribeClassResultViewData, boolean isInvite) {
                if (isInvite) {
                    Intent intent = new Intent("ACTION_INVITE_FRIEND");
                    intent.putExtra("KEY_OF_ACTION", 23);
                    intent.putExtra("KEY_OF_ACTION_DATA", subscribeClassResultViewData.getClassResultData().getMGMInviteInfo().getShowLink());
                    intent.putExtra("KEY_OF_ACTION_DATA_MILLISECOND", subscribeClassResultViewData.getClassResultData().getMGMInviteInfo().getShowEndTime());
                    intent.putExtra("KEY_OF_ACTION_DATA_MILLISECOND_START", subscribeClassResultViewData.getClassResultData().getStartTime());
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        displayViewByContract(v);
        showInviteFriendPrompt(v);
        // Sent after buildListViewData, so action 18 already carries the final success/failure
        // summary.
        sendUpdateSubscribeFragmentBroadcast(18);
    }

    private void displayViewByContract(View v) {
        // The additional-contract branch takes precedence; it fills each product name only when
        // that contract's data is present, while a special set contract instead hides the points
        // area.
        if (ContractInfoSingleton.getSingleton().isWithAdditionalContract()) {
            v.findViewById(R.id.productLayout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.textLeftLayout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.pointsLeftLayout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.headerLine).setVisibility(View.VISIBLE);
            if (ContractInfoSingleton.getSingleton().getNoPointsContractInfoData() != null) {
                noPointsProductNameTextView.setText(ContractInfoSingleton.getSingleton().getNoPointsContractInfoData().getProductName());
            }
            if (ContractInfoSingleton.getSingleton().getPointsContractInfoData() != null) {
                pointsProductNameTextView.setText(ContractInfoSingleton.getSingleton().getPointsContractInfoData().getProductName());
            }
        } else if (ContractInfoSingleton.getSingleton().isSpecialSetContractInfo()) {
            v.findViewById(R.id.displayPointsLayout).setVisibility(View.GONE);
        }
        // With a single button, Continue and its divider are hidden and only Done remains.
        if (!isDisplayAllButton()) {
            buttonContinue.setVisibility(View.GONE);
            v.findViewById(R.id.buttonLine).setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the view is created; tmpList is kept by reference and later cleared
     * and refilled by buildListViewData.
     */
    public void setData(int taskId, List<SubscribeClassViewData> tmpList, int displayButtonSize) {
        this.taskId = taskId;
        dataList = tmpList;
        // Any count below 2 becomes 1 and anything from 2 up becomes 2, e.g. 0 gives 1 and 3 gives
        // 2.
        this.displayButtonSize = 2 > displayButtonSize ? 1 : 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so points updates are received only while the
        // dialog is in the foreground.
        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disabling cancel leaves the two buttons as the only way to close the dialog.
        setCancelable(false);
        refreshView();
        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver, new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    /**
     * Items that are not SubscribeClassResultViewData are dropped. For example, [failed A,
     * succeeded B, heading X, succeeded C] becomes [success heading, B, C, failed heading, A] with
     * resultOfClass 2. A null or empty list ends up empty with resultOfClass 0.
     */
    private void buildListViewData() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        List<SubscribeClassViewData> successDataList = new ArrayList<>();
        List<SubscribeClassViewData> failedDataList = new ArrayList<>();

        for (SubscribeClassViewData data : dataList) {
            if (data instanceof SubscribeClassResultViewData) {
                if (((SubscribeClassResultViewData) data).getClassResultData().isSuccess()) {
                    successDataList.add(data);
                } else {
                    failedDataList.add(data);
                }
            }
        }

        // Clearing must follow the partition loop, because the loop reads this same list.
        dataList.clear();

        if (successDataList.size() > 0) {
            SubscribeClassTextViewData successSubscribeClassTextViewData = getSuccessSubscribeClassTextViewData();
            dataList.add(successSubscribeClassTextViewData);
            dataList.addAll(successDataList);
        }

        if (failedDataList.size() > 0) {
            SubscribeClassTextViewData failedSubscribeClassTextViewData = getFailedSubscribeClassTextViewData();
            dataList.add(failedSubscribeClassTextViewData);
            dataList.addAll(failedDataList);
        }

        // 2: both succeeded and failed, 1: only succeeded, 0: none succeeded
        if (successDataList.size() > 0 && failedDataList.size() > 0) {
            resultOfClass = 2;
        } else if (successDataList.size() > 0) {
            resultOfClass = 1;
        } else {
            resultOfClass = 0;
        }
    }

    /**
     * Only action 16 is handled. This dialog sends its own codes on the same action string, and
     * any of them that arrive here fall through the switch.
     */
    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);
            switch (action) {
                case 16:
                    refreshPointsTextView();
                    break;
            }
        }
    }

    /**
     * Runs on every resume, so the title, points and list reflect the latest task id and contract
     * data.
     */
    private void refreshView() {
        refreshHeaderView();
        refreshPointsTextView();
        refreshListView();
    }

    private void refreshHeaderView() {
        titleTextView.setText(isResultOfReserve() ? R.string.subscribe_class_result_of_reserve : R.string.subscribe_class_result_of_cancel);
    }

    private void refreshListView() {
        // Skipped while the fragment is not visible; the adapter already received the list in
        // init.
        if (isVisible()) {
            subscribeClassResultAdapter.setDataList(dataList);
            subscribeClassResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Continue with two buttons dismisses and sends 22; otherwise it dismisses and sends 19. Done
     * sends 19 and then 10, plus 30 when taskId is 33. For example, taskId 33 with Done broadcasts
     * 19, 10, 30 in that order.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.buttonContinue) {
            TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u8ba2\u8bfe\u7ed3\u679c", "\u5f39\u51fa\u6846\u503c", "\u7ee7\u7eed\u8ba2\u8bfe");
            if (isDisplayAllButton()) {
                dismissAllowingStateLoss();
                sendUpdateSubscribeFragmentBroadcast(22);
            } else {
                dismissAndSendSubscribeFragmentBroadcast();
            }
        } else if (viewId == R.id.buttonDone) {
            TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u8ba2\u8bfe\u7ed3\u679c", "\u5f39\u51fa\u6846\u503c", "\u6211\u77e5\u9053\u4e86");
            dismissAndSendSubscribeFragmentBroadcast();
            sendUpdateSubscribeFragmentBroadcast(10);
            if (isSessionCancel()) {
                sendUpdateSubscribeFragmentBroadcast(30);
            }
        }
    }

    private void dismissAndSendSubscribeFragmentBroadcast() {
        dismissAllowingStateLoss();
        sendUpdateSubscribeFragmentBroadcast(19);
    }

    /**
     * Every broadcast carries the current resultOfClass and taskId, so receivers can tell which
     * task ended and how.
     */
    private void sendUpdateSubscribeFragmentBroadcast(final int action) {
        final Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intent.putExtra("KEY_OF_ACTION", action);
        intent.putExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", resultOfClass);
        intent.putExtra("KEY_OF_ACTION_TASK_ID", taskId);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Called on resume and on action 16, reading the current value from the contract singleton
     * each time.
     */
    private void refreshPointsTextView() {
        final double pointReminder = ContractInfoSingleton.getSingleton().getAvailablePoints();
        // -10000 marks a contract with unlimited classes
        if (-10000.0 == pointReminder) {
            pointsReminderTextView.setText(R.string.contract_unlimited_remind_classes);
        } else {
            pointsReminderTextView.setText(RenroNexUtils.convertPointsToString(pointReminder));
        }
    }

    private SubscribeClassTextViewData getSuccessSubscribeClassTextViewData() {
        return isResultOfReserve() ? new SubscribeClassTextViewData(getString(R.string.subscribe_class_result_reserve_success)) : new SubscribeClassTextViewData(getString(R.string.subscribe_class_result_cancel_success));
    }

    private SubscribeClassTextViewData getFailedSubscribeClassTextViewData() {
        return isResultOfReserve() ? new SubscribeClassTextViewData(getString(R.string.subscribe_class_result_reserve_failed)) : new SubscribeClassTextViewData(getString(R.string.subscribe_class_result_cancel_failed));
    }

    private boolean isResultOfReserve() {
        // Any task id other than 32 gets the cancel title and cancel headings.
        return 32 == taskId;
    }

    private boolean isSessionCancel() {
        return 33 == taskId;
    }

    private boolean isDisplayAllButton() {
        return 2 <= displayButtonSize;
    }

    /**
     * The prompt appears only for reservation results in which at least one item allows an invite.
     */
    private void showInviteFriendPrompt(View v) {
        if (isResultOfReserve() && isOpenInviteFriend()) {
            v.findViewById(R.id.promptTextView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at the first result item whose invite info is non-null and showable; heading
     * items and null invite info are skipped.
     */
    private boolean isOpenInviteFriend() {
        for (SubscribeClassViewData data : dataList) {
            if (!(data instanceof SubscribeClassResultViewData)) {
                continue;
            }
            MGMInviteInfo mgmInviteInfo = ((SubscribeClassResultViewData) data).getClassResultData().getMGMInviteInfo();
            if (null != mgmInviteInfo && mgmInviteInfo.isCanShow()) {
                return true;
            }
        }
        return false;
    }
}
