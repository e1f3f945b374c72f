/*
 * Drives the loop reservation feature of the reserve screen. The constructor reads the stored
 * config flag allowMultiOrder, and disableLoopReservedFeature uses the session type to decide
 * whether the feature applies and shows or hides its button. showLoopReserved places a
 * LoopReservedFragment in the host's content area and wires a listener that reports the selected
 * item count back to ReserveFragment. submit sends that fragment's reserve list for booking.
 * showLoopReserved must run before submit or the listener, since both read loopReservedFragment.
 */
package com.selmelia.renronex_android.reservation.control;

import android.view.View;
import android.widget.CheckBox;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.LoopReservedFragment;
import com.selmelia.renronex_android.reservation.widget.OnItemCountChangeListener;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class LoopReservedControl {

    private static final String TAG = LoopReservedControl.class.getSimpleName();

    // Session types that support loop reservation
    private static final int[] SUPPORT_TYPE = {
            1,
            2,
            3,
            4,
            6,
            80
    };

    private ReserveFragment reserveFragment;

    private LoopReservedFragment loopReservedFragment;

    /**
     * Set true when the loop page is shown and changed otherwise only through setCurrent.
     */
    private boolean isCurrent;

    /**
     * Holds the result of the last disableLoopReservedFeature call and is false until it runs.
     */
    private boolean isSupport = false;

    //GreenDayAppConfig
    private boolean allowMultiOrder;

    public LoopReservedControl(ReserveFragment reserveFragment) {
        this.reserveFragment = reserveFragment;
        loadIsOpenFeature();
    }

    /**
     * 連續預約 頁面切換
     */
    public void showLoopReserved(List<SubscribeClassInfoData> datas) {
        TraceLog.i(TAG, " navigationToLoopReserved ");
        isCurrent = true;

        if (null == loopReservedFragment) {

        }
        {
            loopReservedFragment = LoopReservedFragment.newInstance();
        }
        reserveFragment.replaceChildFragment(R.id.contentFragment, loopReservedFragment);
        loopReservedFragment.setDatas(datas);
        loopReservedFragment.setOnItemCountChangeListener(onItemCountChangeListener);
    }

    /**
     * 連續預約資料來源
     *
     * @return 單堂課 list 給 連續預約使用
     */
    public List<SubscribeClassInfoData> getSubscribeClassInfoDatas(List<Integer> sessionNodeIndex,
                                                                   ArrayList<List<SubscribeClassInfoData>> nodes) {
        List<SubscribeClassInfoData> subscribeClassInfoDatas = new ArrayList<>();

        // Keeps the first class of each node named by index, skipping indexes past the end and
        // empty nodes; e.g. indexes [0, 2, 5] over three nodes where node 2 is empty yield only
        // node 0's first class.
        for (Integer index : sessionNodeIndex) {
            if (index < nodes.size() && nodes.get(index).size() > 0) {
                subscribeClassInfoDatas.add(nodes.get(index).get(0));
            }
        }
        return subscribeClassInfoDatas;
    }

    /**
     * 判斷 取消按鈕 是否顯示 以及連續預約支援
     *
     * @param sessionType
     */
    public void disableLoopReservedFeature(int sessionType, CheckBox cancelButton) {
        // Reset before the scan so that an earlier supported type does not carry over; e.g. type 6
        // matches, while type 5 does not and hides the button.
        isSupport = false;
        for (int i = 0; i < SUPPORT_TYPE.length; i++) {
            if (SUPPORT_TYPE[i] == sessionType) {
                isSupport = true;
            }
        }
        // The button shows only when the session type is supported and the config allows multiple
        // orders; allowMultiOrder stays false when no config is stored.
        if (isSupport && allowMultiOrder) {
            TraceLog.i(TAG, " disableLoopReservedFeature isSupport " + String.valueOf(isSupport) + " sessionType = " + sessionType);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            TraceLog.i(TAG, " disableLoopReservedFeature isSupport " + String.valueOf(isSupport) + " sessionType = " + sessionType);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 判斷是否允許功能
     */
    private void loadIsOpenFeature() {
        TutorSetting tutorSetting = TutorSetting.getInstance(TutorApp.getInstance());
        GreenDayAppConfigData.DataBean dataBean = tutorSetting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);

        if (dataBean != null) {
            allowMultiOrder = dataBean.getAllowMultiOrder();
        }
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void submit() {
        List<SubscribeClassInfoData> subscribeClassList = loopReservedFragment.getReserveList();

        // An empty list, or a point balance that is zero or below and not exactly -10000, sends
        // nothing and gives no feedback.
        if (subscribeClassList.size() > 0) {
            // Need check point
            if (ContractInfoSingleton.getSingleton().getAvailablePoints() > 0 ||
                    ContractInfoSingleton.getSingleton().getAvailablePoints() == -10000) {
                // Each class is flagged through setNotDiaplysUserPoint before the whole batch goes
                // to the host's reserve task.
                for (SubscribeClassInfoData data : subscribeClassList) {
                    data.setNotDiaplysUserPoint(true);
                }
                reserveFragment.executeTaskSessionReserve(subscribeClassList);
            }
        }
    }

    /**
     * LoopReservedFragment calls this when its selection changes; a null list counts as zero, so
     * the host's total is still updated.
     */
    private OnItemCountChangeListener onItemCountChangeListener = new OnItemCountChangeListener() {
        @Override
        public void notifyCount() {
            List<SubscribeClassInfoData> datas = loopReservedFragment.getReserveList();
            int totalCount = 0;
            if (datas != null) {
                totalCount = datas.size();
            }

            if (reserveFragment != null) {
                TraceLog.i(TAG, " onItemCountChangeListener notifyCount totalCount = " + totalCount);
                reserveFragment.changeTotalCount(totalCount);
            }
        }
    };


}
