/*
 * Wraps one reserved class session as a list item that uses the reserved class layout and is
 * marked ENABLE. The getters turn the session's fields into display text: a title that falls back
 * to the session type name, an HH:mm time range, and a button label chosen by a status code that
 * getClickActionStatus supplies.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import android.content.Context;
import android.text.TextUtils;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.SessionInfoData;

public class ReservedClassViewData extends CalendarEventViewData {
    private SessionInfoData sessionInfoData;

    public ReservedClassViewData(SessionInfoData sessionInfoData) {
        this.sessionInfoData = sessionInfoData;
        setViewType(VIEW_TYPE_RESERVED_CLASS);
        setSpecialType(CalendarEventViewData.ENABLE);
    }

    public String getMaterialTitle(Context context) {
        // If the session has no local title, the name of its session type is shown instead; the
        // English variant below falls back the same way.
        return TextUtils.isEmpty(sessionInfoData.getTitle()) ? RenroNexUtils.getSessionTypeName(context, sessionInfoData.getSessionType()) : sessionInfoData.getTitle();
    }

    public String getMaterialTitleEN(Context context) {
        return TextUtils.isEmpty(sessionInfoData.getTitleEN()) ? RenroNexUtils.getSessionTypeName(context, sessionInfoData.getSessionType()) : sessionInfoData.getTitleEN();
    }

    public String getSessionTypeName(Context context) {
        return RenroNexUtils.getSessionTypeName(context, sessionInfoData.getSessionType());
    }

    public String getSessionTime() {
        // Both ends are formatted HH:mm with no date, for example "19:30 - 20:15".
        return CalendarUtils.getHHmmDateFormat(sessionInfoData.getStartTime()) + " - " + CalendarUtils.getHHmmDateFormat(sessionInfoData.getEndTime());
    }

    public SessionInfoData getSessionInfoData() {
        return sessionInfoData;
    }

    /**
     * status is normally the value from getClickActionStatus. -1 labels the button as cancel, 1 as
     * preview and 2 as enter class; 0 and any other code give an empty label.
     */
    public String getButtonActionString(Context context, int status) {
        String result;

        switch (status) {
            case 0:
                result = "";
                break;
            case -1:
                result = context.getString(R.string.reserve_cancel);
                break;
            case 1:
                result = context.getString(R.string.reserve_can_preview);
                break;
            case 2:
                result = context.getString(R.string.reserve_can_enter_class);
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    public boolean isClassCancelable() {
        return sessionInfoData.isCanCancel();
    }

    public int getClickActionStatus() {
        return sessionInfoData.getStatus();
    }
}
