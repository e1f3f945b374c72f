/*
 * Remembers one session serial number in a private preferences file, shared across the app through
 * a lazily built singleton. The value is read from storage once, when the instance is created. The
 * setter changes it only in memory, and it is written back only by save or logout.
 */
package com.selmelia.renronex_android.sessionroom;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionRoomSetting {
    private static SessionRoomSetting instance = null;
    private SharedPreferences sessionRoomSettings;
    private SharedPreferences.Editor editor;
    private String ConnectedSessionSn;

    public final static String SESSION_SN = "SESSION_SN";

    /**
     * Only the context passed on the first call is used to open the preferences; later calls
     * return the same instance whatever context they pass.
     */
    public static SessionRoomSetting getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionRoomSetting.class) {
                if (instance == null) {
                    instance = new SessionRoomSetting();
                    instance.init(context);
                }
                return instance;
            }
        }
        return instance;
    }
    private void init(Context context){
        sessionRoomSettings = context.getSharedPreferences("SessionRoomSetting", context.MODE_PRIVATE);
        editor = sessionRoomSettings.edit();
        // Falls back to an empty string when no serial has been stored yet.
        ConnectedSessionSn  = sessionRoomSettings.getString(SESSION_SN, "");
    }
    public void save(){
        editor.putString(SESSION_SN, ConnectedSessionSn);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    public String getConnectedSessionSn(){
        return ConnectedSessionSn;
    }
    public void setConnectedSessionSn(String connectedSessionSn){
        ConnectedSessionSn = connectedSessionSn;
    }
    public void logout(){
        // Clears the serial and persists the change at once, unlike a plain setter call.
        setConnectedSessionSn("");
        save();
    }
}
