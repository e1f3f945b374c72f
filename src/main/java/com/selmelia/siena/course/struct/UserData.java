/*
 * Maps a JSON user object onto public fields, and a JSON array onto a list of them; toValue reads
 * each key with a strict getter, and toList calls it for each element.
 */
package com.selmelia.siena.course.struct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

    public String userId;
    public String name;
    public String role;
    public String sessionRoomId;

    public String relay;
    public String device;
    public String browser;

    public boolean camEnable;
    public String camFacing;
    public int globalVol;
    public boolean micMute;
    public boolean whiteboard;
    public boolean chat;

    /**
     * Every key is required: the org.json getters throw on a missing key, and the catch then
     * returns the object with only the fields read before the failure, the rest left null, false
     * or 0. Example: with "device" absent, userId through relay are filled and device onward keep
     * their defaults.
     */
    public static UserData toValue(JSONObject jsonObject) {
        UserData userData = new UserData();
        try {
            userData.userId = jsonObject.getString("userId");
            userData.name = jsonObject.getString("name");
            userData.role = jsonObject.getString("role");
            userData.sessionRoomId = jsonObject.getString("sessionRoomId");

            userData.relay = jsonObject.getString("relay");
            userData.device = jsonObject.getString("device");
            userData.browser = jsonObject.getString("browser");

            userData.camEnable = jsonObject.getBoolean("camEnable");
            userData.camFacing = jsonObject.getString("camFacing");
            userData.globalVol = jsonObject.getInt("globalVol");
            userData.micMute = jsonObject.getBoolean("micMute");
            userData.whiteboard = jsonObject.getBoolean("whiteboard");
            userData.chat = jsonObject.getBoolean("chat");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData;
    }

    /**
     * An element that is not a JSON object is logged and skipped; a partly read element is still
     * added, because toValue catches its own exceptions.
     */
    public static List<UserData> toList(JSONArray jsonArray) {
        List<UserData> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                UserData userData = toValue(jsonObject);

                list.add(userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
