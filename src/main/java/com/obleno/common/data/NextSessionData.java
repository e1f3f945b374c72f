/*
 * Keeps the state of the user's next session: begin time, session ID, check-in and waiting-list
 * flags, class type and a view flag. It can save these values to, and load them from, a named
 * settings store through the inner NextSessionDataSetting class. checkState first loads the stored
 * values into this object and then picks one of the STATE_ constants. It uses the
 * effective-contract check together with the check-in fields to make that choice. save must run
 * before another instance's read or checkState can see the values.
 */
package com.obleno.common.data;

import android.content.Context;
import android.util.Log;

import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.renronex.utils.SettingConstants;

public class NextSessionData {
    /**
     * Return values of checkState; they are plain ints compared by value.
     */
    public static int STATE_NONE = 0;
    public static int STATE_SESSION_NOW = 1;
    public static int STATE_CHECK_IN = 2;
    public static int STATE_WAITTING_LIST = 3;

    private long sessionBeginTime;
    private String sessionSn;
    private int canCheckIn;
    private int checkInStatus;
    private int canInWaitingList;
    private int classType;
    private long expiredTime;//AI課程過期時間
    private boolean canView;//可以看AI課程


    public final String TAG = "NextSessionData";
    private int state = STATE_NONE;

    /**
     * Writes this object's fields to the "NextSessionData" store through a new
     * NextSessionDataSetting each time.
     */
    public void save(Context context) {
        NextSessionDataSetting config = new NextSessionDataSetting(context);
        config.saveNextSession(this);
    }

    /**
     * Overwrites this object's fields with the stored values; fields that are never stored keep
     * their current values.
     */
    public void read(Context context) {
        NextSessionDataSetting config = new NextSessionDataSetting(context);
        config.readNextSession(this);
    }

    /**
     * Reloads from storage first, so in-memory changes that were not saved are discarded before
     * deciding. If the contract check fails, the result is always STATE_NONE. Otherwise a null
     * sessionSn gives STATE_SESSION_NOW. checkInStatus 1 gives STATE_NONE. With checkInStatus 0,
     * canCheckIn 1 wins over canInWaitingList 1, and everything else gives STATE_SESSION_NOW.
     * Example: checkInStatus 0, canCheckIn 0, canInWaitingList 1 gives STATE_WAITTING_LIST.
     */
    public int checkState(Context context) {
        read(context);
        // This local shadows the state field, so the field is left unchanged by this method.
        int state;
        if (EffectiveContractUtils.getEffectiveContractData().getPowerSession()) {
            if (sessionSn == null) {
                state = STATE_SESSION_NOW;
                Log.d(TAG, "STATE_SESSION_NOW");
            } else {
                if (checkInStatus == 1) {
                    state = STATE_NONE;
                    Log.d(TAG, "STATE_NONE");
                } else {
                    // The order matters: if both canCheckIn and canInWaitingList are 1, the
                    // check-in state is returned.
                    if (checkInStatus == 0 && canCheckIn == 1) {
                        state = STATE_CHECK_IN;
                        Log.d(TAG, "STATE_CHECK_IN");
                    } else if (checkInStatus == 0 && canInWaitingList == 1) {
                        state = STATE_WAITTING_LIST;
                        Log.d(TAG, "STATE_WAITTING_LIST");
                    } else {
                        state = STATE_SESSION_NOW;
                        Log.d(TAG, "STATE_SESSION_NOW");
                    }
                }
            }
        } else {
            state = STATE_NONE;
            Log.d(TAG, "STATE_NONE");
        }
        return state;
    }

    public long getSessionBeginTime() {
        return sessionBeginTime;
    }

    public void setSessionBeginTime(long sessionBeginTime) {
        this.sessionBeginTime = sessionBeginTime;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public int canCheckIn() {
        return canCheckIn;
    }

    public void setCanCheckIn(int canCheckIn) {
        this.canCheckIn = canCheckIn;
    }

    public int checkInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(int checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public boolean canView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public int getCanInWaitingList() {
        return canInWaitingList;
    }

    public void setCanInWaitingList(int canInWaitingList) {
        this.canInWaitingList = canInWaitingList;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * An inner (non-static) class, so it holds a reference to the enclosing NextSessionData. It
     * passes the store name "NextSessionData" to SettingConstants.
     */
    class NextSessionDataSetting extends SettingConstants {
        public NextSessionDataSetting(Context context) {
            super(context, "NextSessionData");
        }

        /**
         * Writes seven keys and then calls saveData once. expiredTime is not among them, so a save
         * followed by a read does not carry it.
         */
        public void saveNextSession(NextSessionData data) {
            Log.d("NextSessionData", "saveNextSession");
            super.save("sessionBeginTime", data.getSessionBeginTime());
            super.save("sessionSn", data.getSessionSn());
            super.save("canCheckIn", data.canCheckIn());
            super.save("checkInStatus", data.checkInStatus());
            super.save("canInWaitingList", data.getCanInWaitingList());
            super.save("classType", data.getClassType());
            super.save("canView", data.canView());

            super.saveData();
        }

        /**
         * Fills the given object and returns that same object. The second argument of each read
         * call is 0, an empty string or false, and keys match those used in saveNextSession.
         */
        public NextSessionData readNextSession(NextSessionData data) {
            data.setSessionBeginTime(super.readLong("sessionBeginTime", 0L));
            data.setSessionSn(super.read("sessionSn", ""));
            data.setCanCheckIn(super.readInteger("canCheckIn", 0));
            data.setCheckInStatus(super.readInteger("checkInStatus", 0));
            data.setCanInWaitingList(super.readInteger("canInWaitingList", 0));
            data.setClassType(super.readInteger("classType", 0));
            data.setCanView(super.readBoolean("canView",false));
            return data;
        }
    }
}
