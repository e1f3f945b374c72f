/*
 * Pulls the file_name query value out of a stored recording URL.
 */
package com.obleno.common.data;

import android.util.Log;

public class ViewVideoData {
    public int userPoint;
    public String recordingUrl;
    String TAG = "ViewVideoData";

    public String getFileName() {
        String get = "";
        try {
            // take the value of the file_name query parameter
            String temp = recordingUrl.substring(recordingUrl.indexOf("file_name"));
            // Example: "v?id=3&file_name=abc.mp4&t=1" leaves "file_name=abc.mp4&t=1", whose first
            // piece yields "abc.mp4".
            String str[] = temp.split("&");
            for (int i = 0; i < str.length; i++) {
                if (str[i].startsWith("file_name")) {
                    get = str[i].split("=")[1];
                    Log.d(TAG, "get=" + get);
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getFileName=" + e);
        }
        return get;
    }

}
