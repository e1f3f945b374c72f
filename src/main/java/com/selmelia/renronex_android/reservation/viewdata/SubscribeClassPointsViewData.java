/*
 * Shows a subscribable class in the points layout, view type 3, with a month-day start time, the
 * points cost and the content name. The cost line appears only when the contract charges points
 * for this session type.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import android.content.Context;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.SubscribeClassInfoData;

public class SubscribeClassPointsViewData extends SubscribeClassInfoViewData {
    public SubscribeClassPointsViewData(SubscribeClassInfoData subscribeClassInfoData) {
        super(subscribeClassInfoData);
        // Set after super, so it replaces the 1 or 2 chosen there; the inherited getSpecialType
        // then uses the session status.
        mViewType = 3;
    }

    public String getStartTimeText(Context context) {
        // An overload of the parent's HH:mm getStartTimeText that includes the month and day.
        return CalendarUtils.getMMddHHmmstr(context, getSubscribeClassInfoData().getStartTime());
    }

    public String getCostPointsText(Context context) {
        String text = "";
        double points = getSubscribeClassInfoData().getUsePoints();
        // If points are not counted for this session type, the cost text stays empty and no amount
        // is shown.
        if (ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(getSubscribeClassInfoData().getSessionType())) {
            text = context.getString(R.string.subscribe_class_point_cost_with_points, RenroNexUtils.convertPointsToString(points));
        }
        return text;
    }

    public String getContentText(Context context) {
        String text;
        if (RenroNexUtils.isLobbyClassSessionType(getSubscribeClassInfoData().getSessionType())) {
            // Lobby classes show their class detail's local title, and other sessions show the
            // class type name from AppSetting.
            text = getSubscribeClassInfoData().getClassDetail().getTitleLocal();
        } else {
            text = AppSetting.getInstance(context).getClassTypeName(getSubscribeClassInfoData().getSessionType());
        }

        return text;
    }
}
