/*
 * Builds JSON array strings listing classes to reserve or cancel for one client. Each entry
 * carries clientSn, startTime and sessionType, and the lobby, 10-minute, 20-minute and fast
 * 25-minute types also get lobbySn. The cancel builders differ in isCircle: false for each item of
 * a list, true for the single-class version. Any exception yields null instead of a string.
 */
package com.obleno.common.data;

import com.obleno.common.TutorConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassReserveCancelData {

    /**
     * Reads lobbySn through getClassDetail(), unlike the cancel builders, which read it straight
     * from SessionInfoData; a null reserveList throws inside the try and gives null, and an empty
     * list gives "[]".
     */
    public static String getReserveClassListString(String clientSn, List<SubscribeClassInfoData> reserveList) {
        JSONArray array = null;
        String cancelNel;
        try {
            array = new JSONArray();
            for (SubscribeClassInfoData data : reserveList) {
                JSONObject obj = new JSONObject();
                obj.put("clientSn", clientSn);
                obj.put("startTime", data.getStartTime());
                obj.put("sessionType", data.getSessionType());
                // Example: a type-99 lobby class yields clientSn, startTime, sessionType 99 and
                // lobbySn, while a type-1 class leaves lobbySn out.
                if (TutorConstants.SESSION_TYPE_LOBBY == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_10_MINUTES == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_20_MINUTES == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_FAST_CLASS_25_MINUTES == data.getSessionType()) {
                    obj.put("lobbySn", data.getClassDetail().getLobbySn());
                }
                array.put(obj);
            }
            // The string is taken only after every entry is built, so one failing item discards
            // the whole list rather than returning part of it.
            cancelNel = array.toString();
        } catch (Exception e) {
            cancelNel = null;
            e.printStackTrace();
        }
        return cancelNel;
    }

    public static String getCancelClassListString(String clientSn, List<SessionInfoData> cancelList) {
        JSONArray array = null;
        String cancelNel;
        try {
            array = new JSONArray();
            for (SessionInfoData data : cancelList) {
                JSONObject obj = new JSONObject();
                obj.put("clientSn", clientSn);
                obj.put("startTime", data.getStartTime());
                obj.put("sessionType", data.getSessionType());
                obj.put("isCircle", false);
                if (TutorConstants.SESSION_TYPE_LOBBY == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_10_MINUTES == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_20_MINUTES == data.getSessionType() ||
                        TutorConstants.SESSION_TYPE_FAST_CLASS_25_MINUTES == data.getSessionType()) {
                    obj.put("lobbySn", data.getLobbySn());
                }
                array.put(obj);
            }
            cancelNel = array.toString();
        } catch (Exception e) {
            cancelNel = null;
            e.printStackTrace();
        }
        return cancelNel;
    }

    /**
     * Wraps one class in a one-element array so the request has the same shape as the list
     * version; a null data throws and returns null.
     */
    public static String getCancelClassListStringLoop(String clientSn, SessionInfoData data) {
        JSONArray array = null;
        String cancelNel;
        try {
            array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("clientSn", clientSn);
            obj.put("startTime", data.getStartTime());
            obj.put("sessionType", data.getSessionType());
            obj.put("isCircle", true);
            if (TutorConstants.SESSION_TYPE_LOBBY == data.getSessionType() ||
                    TutorConstants.SESSION_TYPE_10_MINUTES == data.getSessionType() ||
                    TutorConstants.SESSION_TYPE_20_MINUTES == data.getSessionType() ||
                    TutorConstants.SESSION_TYPE_FAST_CLASS_25_MINUTES == data.getSessionType()) {
                obj.put("lobbySn", data.getLobbySn());
            }
            array.put(obj);
            cancelNel = array.toString();
        } catch (Exception e) {
            cancelNel = null;
            e.printStackTrace();
        }
        return cancelNel;
    }
}
