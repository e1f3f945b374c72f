/*
 * Turns one subscribable class slot into a list row and derives its display state from the numeric
 * session status. The view type is 2 for lobby classes and 1 otherwise, and the status drives the
 * reminder text, whether the class counts as held on the server, and the enabled flag. The static
 * helper greys out a row's texts and background for statuses that show as inactive.
 * SubscribeClassPointsViewData builds on this class and replaces the view type.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.SubscribeClassInfoData;

public class SubscribeClassInfoViewData extends SubscribeClassViewData {
    private SubscribeClassInfoData subscribeClassInfoData;

    public SubscribeClassInfoViewData(SubscribeClassInfoData subscribeClassInfoData) {
        // mItemType and mViewType are inherited from SubscribeClassViewData; the view type is then
        // set from the session type in the setter.
        mItemType = 1;

        setSubscribeClassInfoData(subscribeClassInfoData);
    }

    public void setSubscribeClassInfoData(SubscribeClassInfoData subscribeClassInfoData) {
        // Replacing the data also recomputes the view type, which overwrites any value a subclass
        // set earlier.
        this.subscribeClassInfoData = subscribeClassInfoData;

        // 2: lobby class, 1: normal class
        if (RenroNexUtils.isLobbyClassSessionType(subscribeClassInfoData.getSessionType())) {
            mViewType = 2;
        } else {
            mViewType = 1;
        }
    }

    public SubscribeClassInfoData getSubscribeClassInfoData() {
        return subscribeClassInfoData;
    }

    public String getClassRemindText(Context context) {
        String text;

        // Statuses 0 to 8 each map to a reminder string, and 0 or an unknown status gives an empty
        // string.
        switch (getSubscribeClassInfoData().getSessionStatus()) {
            case 0:
                text = "";
                break;
            case 1:
                text = context.getResources().getString(R.string.add_reserve_list);
                break;
            case 2:
                text = context.getResources().getString(R.string.subscribe_class_remind_subscribed);
                break;
            case 3:
                text = context.getResources().getString(R.string.subscribe_class_remind_subscribed_not_cancel);
                break;
            case 4:
                text = context.getResources().getString(R.string.subscribe_class_remind_conflicted);
                break;
            case 5:
                text = context.getResources().getString(R.string.subscribe_class_remind_not_start);
                break;
            case 6:
                text = context.getResources().getString(R.string.subscribe_class_remind_over_time);
                break;
            case 7:
                text = context.getResources().getString(R.string.subscribe_class_remind_enable_not_cancel);
                break;
            case 8:
                text = context.getResources().getString(R.string.subscribe_class_remind_conflicted_not_cancel);
                break;
            default:
                text = "";
                break;
        }

        return text;
    }

    public String getStartTimeText() {
        return CalendarUtils.getHHmmDateFormat(subscribeClassInfoData.getStartTime());
    }

    public boolean isClassInServer() {
        boolean result = false;

        // Statuses 2, 3, 4 and 8 are the ones whose reminder texts read as subscribed or
        // conflicted; every other status returns false.
        switch (getSubscribeClassInfoData().getSessionStatus()) {
            case 2:
            case 3:
            case 4:
            case 8:
                result = true;
                break;
        }

        return result;
    }

    @Override
    public int getSpecialType() {
        // A lobby row (view type 2) is always enabled; other rows, including view type 3 from the
        // points subclass, take the status-based value.
        return 2 == getViewType() ? 1 : getEnableStatusBySessionStatus();
    }

    public int getEnableStatusBySessionStatus() {
        int isEnable;

        // Statuses 0, 3, 5, 6 and 8 give 0, meaning disabled; all others, including 2 and 4, give
        // 1, meaning enabled.
        switch (getSubscribeClassInfoData().getSessionStatus()) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 8:
                isEnable = 0;
                break;
            default:
                isEnable = 1;
                break;
        }

        return isEnable;
    }

    /**
     * Each view may be null and is skipped on its own. The greyed statuses are wider than the
     * disabled ones: 2 and 4 are greyed here but still enabled. Statuses 1, 7 and unknown values
     * leave the views as they are.
     */
    public static void setTextColorAndBackgroundView(int sessionStatus, int bkDisableDrawableResId, TextView timeTextView, TextView remindTextView, View backgroundLayout) {
        switch (sessionStatus) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                if (null != timeTextView) timeTextView.setTextColor(timeTextView.getContext().getResources().getColor(R.color.gray_b2));
                if (null != remindTextView)remindTextView.setTextColor(remindTextView.getContext().getResources().getColor(R.color.gray_b2));
                if (null != backgroundLayout) backgroundLayout.setBackgroundResource(bkDisableDrawableResId);
                break;
        }
    }
}
