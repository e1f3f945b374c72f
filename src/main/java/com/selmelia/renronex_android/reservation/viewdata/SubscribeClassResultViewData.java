/*
 * Holds the result of one subscribe attempt for display, as view type 4, together with the session
 * type and the points involved. On success it builds a points message whose wording depends on the
 * task id; on failure it shows the server's custom message. Colour, gravity and the invite-friend
 * option all follow the same success flag, and getSpecialType always reports 0.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import android.content.Context;
import android.view.Gravity;

import com.google.gson.annotations.SerializedName;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.ClassResultData;

public class SubscribeClassResultViewData extends SubscribeClassViewData {
    private ClassResultData classResultData;
    private int sessionType;
    private double points;
    /**
     * Gson reads and writes this flag under the name "isNotDiaplysUserPoint"; when set, no points
     * message is shown on success.
     */
    @SerializedName("isNotDiaplysUserPoint")
    private boolean isNotDiaplysUserPoint;

    public SubscribeClassResultViewData(ClassResultData classResultData, int sessionType, double points) {
        mItemType = 1;
        mViewType = 4;

        setClassResultData(classResultData);
        setSessionType(sessionType);
        setPoints(points);
    }


    public ClassResultData getClassResultData() {
        return classResultData;
    }

    public void setClassResultData(ClassResultData classResultData) {
        this.classResultData = classResultData;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public boolean isInviteFriendEnable(int taskId) {
        boolean result = false;

        // The invite option is shown only for task 32, only when the attempt succeeded, and only
        // when the invite info allows it.
        if (32 == taskId) {
            if ( getClassResultData().isSuccess()) {
                result = getClassResultData().getMGMInviteInfo().isCanShow();
            }
        }

        return result;
    }

    public String getStartTimeText(Context context) {
        return CalendarUtils.getMMddHHmmstr(context, getClassResultData().getStartTime());
    }

    public String getSessionTypeName(Context context) {
        return RenroNexUtils.getSessionTypeName(context, sessionType);
    }

    public String getInviteFriendText(Context context) {
        return context.getString(R.string.invite_friend);
    }

    public int getResultColor() {
        // These are colour resource ids, not colour values, so callers must resolve them.
        return getClassResultData().isSuccess() ? R.color.gray_61 : R.color.result_red;
    }

    public String getResultText(Context context, int taskId) {
        String result;

        if (getClassResultData().isSuccess()) {
            double pointReminder = ContractInfoSingleton.getSingleton().getAvailablePoints();
            // When the available points are exactly -10000.0, or the flag is set, no message is
            // shown even on success.
            if (-10000.0 == pointReminder || isNotDiaplysUserPoint) {
                result = "";
            } else if (32 == taskId) {
                result = isDisplayPoints() ?
                        context.getString(R.string.subscribe_class_result_of_points_cost, RenroNexUtils.convertPointsToString(getPoints()))
                        : "";
            } else {
                result = isDisplayPoints() ?
                        context.getString(R.string.subscribe_class_result_of_points_cost_return, RenroNexUtils.convertPointsToString(getPoints()))
                        : "";
            }
        } else {
            // On failure the server's local custom message is shown, whatever the task id.
            result = getClassResultData().getCustomMsgLocal();
        }

        return result;
    }

    public boolean isDisplayPoints() {
        return ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(getSessionType());
    }

    public int getResultGravity() {
        // Success messages are aligned right and failure messages left.
        return getClassResultData().isSuccess() ? Gravity.RIGHT : Gravity.LEFT;
    }

    @Override
    public int getSpecialType() {
        // Result rows always report 0, whatever the outcome.
        return 0;
    }

    public void setNotDiaplysUserPoint(boolean notDiaplysUserPoint) {
        isNotDiaplysUserPoint = notDiaplysUserPoint;
    }
}
