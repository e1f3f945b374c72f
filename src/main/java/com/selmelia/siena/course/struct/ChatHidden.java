/*
 * Holds a single user id; toList builds one instance for each readable element of a JSON array.
 */
package com.selmelia.siena.course.struct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatHidden
{
    public String userId;

    /**
     * An element that getString rejects is logged and skipped, so the list can be shorter than the
     * array.
     */
    public static List<ChatHidden> toList(JSONArray jsonArray) {
        List<ChatHidden> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i=0; i < len; ++i) {
            try {
                ChatHidden chatHidden = new ChatHidden();
                chatHidden.userId = jsonArray.getString(i);
                list.add(chatHidden);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
