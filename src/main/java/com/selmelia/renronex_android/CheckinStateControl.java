/*
 * Fetches the next session through MobileApi, saves its first entry, refreshes the activity's
 * button state and starts a countdown that fetches again when that session's expiry time runs out.
 * The instance is the TaskListener for both the session fetch and the check-in, so every result
 * arrives in onTaskSuccess keyed by task id, and every failure goes to the activity's error
 * handling. autoCheckin sets a one-shot flag so that the next successful fetch also sends a
 * check-in when the session allows it. A successful check-in triggers another fetch.
 */
package com.selmelia.renronex_android;

import android.os.CountDownTimer;

import com.renronex.utils.SDKLog;
import com.obleno.MobileApi;
import com.obleno.common.data.NextSessionData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;

import java.util.ArrayList;

public class CheckinStateControl implements TaskListener {


    String TAG = "CheckinStateControl";

    CountDownTimer countDownTimer;
    /**
     * One-shot flag: autoCheckin sets it, and the next successful session fetch clears it whether
     * or not a check-in was sent.
     */
    boolean isAutoCheckIn = false;
    MainActivity activiy;

    public CheckinStateControl(MainActivity activiy) {
        this.activiy = activiy;
    }

    public void autoCheckin() {
        isAutoCheckIn = true;
        updateState();
    }

    public void updateState() {
        // Once the activity is finishing no request is issued, so no later callback reaches a
        // closing screen.
        if (activiy != null && !activiy.isFinishing()) {
            MobileApi mobileApi = MobileApi.getInstance(activiy);
            mobileApi.getNextSession(this);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // 38: get next session
        if (taskId == 38) {
            SDKLog.d(TAG, "TASK_GET_NEXT_SESSION");

            // The next-session result is cast to a list without a check, and only its first
            // element is ever used.
            ArrayList<NextSessionData> nextSessionDataList = (ArrayList<NextSessionData>) result;

         /*
         * CanInWaitingList = 0 : 不可以候補 1 : 可以候補
         * CanCheckIn = 0 : 不可以報到 1 : 可以報到
         * CheckInStatus = 0 : 尚未報到 1 : 完成報到
         * */

            if (nextSessionDataList.size() > 0) {
                // Only the first session is saved; an empty list leaves whatever was saved before
                // in place.
                nextSessionDataList.get(0).save(activiy);
                SDKLog.d(TAG, "getSessionSn=" + nextSessionDataList.get(0).getSessionSn());
                SDKLog.d(TAG, "getSessionBeginTime=" + nextSessionDataList.get(0).getSessionBeginTime());
            }
            //update state
            if (activiy != null && !activiy.isFinishing()) {
                activiy.checkButtonState();
                if (nextSessionDataList.size() > 0) {
                    startCountDown(nextSessionDataList.get(0));
                }


            }

            if (isAutoCheckIn) {
                if (nextSessionDataList.size() > 0) {
                    SDKLog.d(TAG, "canCheckIn= " + nextSessionDataList.get(0).canCheckIn());
                    SDKLog.d(TAG, "getCanInWaitingList= " + nextSessionDataList.get(0).getCanInWaitingList());
                    SDKLog.d(TAG, "checkInStatus= " + nextSessionDataList.get(0).checkInStatus());
                    SDKLog.d(TAG, "getSessionSn= " + nextSessionDataList.get(0).getSessionSn());

                    // A check-in is sent when check-in or the waiting list is allowed (1) and the
                    // session is not yet checked in (0); for example canCheckIn 0, waiting list 1
                    // and status 0 sends one, while status 1 sends none.
                    if ((nextSessionDataList.get(0).canCheckIn() == 1 || nextSessionDataList.get(0).getCanInWaitingList() == 1)
                            && nextSessionDataList.get(0).checkInStatus() == 0) {
                        SDKLog.d(TAG, "need check in ");
                        MobileApi mobileApi = MobileApi.getInstance(activiy);
                        mobileApi.checkin(this, nextSessionDataList.get(0).getSessionSn());
                    }
                }
                // Cleared even when the list was empty, so a later plain updateState never checks
                // in by itself.
                isAutoCheckIn = false;
            }

        // 40: check in
        }else if (taskId == 40){
            SDKLog.d(TAG,"TASK_CHECK_IN TaskSuccess");
            // Fetches again so the button state and countdown reflect the new status; the auto
            // flag is already false here, so this cannot loop into another check-in.
            updateState();
        }
    }

    public void startCountDown(NextSessionData nextSessionData) {
        SDKLog.d(TAG, "startCountDown ");
        // Only expiry values above 1 start a timer, and CountDownTimer treats the value as
        // milliseconds.
        if (nextSessionData.getExpiredTime() > 1) {
            // Cancels any earlier timer so that at most one countdown is pending.
            stop();
            // Ticks every 3000 ms only log; onFinish fetches again, which starts a new countdown
            // for the next session and so keeps polling.
            countDownTimer = new CountDownTimer(nextSessionData.getExpiredTime(), 3000) {
                public void onTick(long millisUntilFinished) {
                    SDKLog.d(TAG, "onTick:" + millisUntilFinished);
                }

                public void onFinish() {
                    updateState();
                }
            }.start();
        }
    }

    /**
     * Calling it when no timer exists does nothing.
     */
    public void stop(){
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        SDKLog.d(TAG,"onTaskFailed ");
        activiy.doErrorHandle(statusCode);
    }
}
