/*
 * Per-user media flags and volume, with a helper that packs a list into one JSON object keyed by
 * user id.
 */
package com.selmelia.siena.course.struct;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMedia {
    public String userId;
    public boolean video;
    public boolean audio;
    public int vol;

    /**
     * Each user becomes a key whose value holds video, audio and vol; a repeated userId replaces
     * the earlier entry, and an empty list gives {}.
     */
    public static JSONObject toJSONObject(List<UserMedia> userMediaList) {
        JSONObject jsonObject = new JSONObject();
        for ( UserMedia userMedia: userMediaList ) {
            JSONObject value = new JSONObject();
            try {
                value.put("video", userMedia.video);
                value.put("audio", userMedia.audio);
                value.put("vol", userMedia.vol);
                jsonObject.put(userMedia.userId, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return jsonObject;
    }

}
