/*
 * Gives a placeholder title, ONE_ON_ONE_SESSION, to learn records, session infos and history
 * videos whose titles are all empty and whose session type is 1. Each method changes the passed
 * objects in place and does nothing for a null input.
 */
package com.renronex.utils;

import android.text.TextUtils;

import com.obleno.common.data.GetLearnRecordData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.VideoInfoData;

import java.util.List;

public class RalbevoUtils {

    public static final String ONE_ON_ONE_SESSION = "One-on-one session";

    public static void set30m1v1LearnRecord(List<GetLearnRecordData> result) {
        if (result != null)
            for (GetLearnRecordData info : result) {
                // TextUtils.isEmpty is true for null or "", so a record qualifies only when the
                // session title and all three video titles are empty and the video's session type
                // is 1; e.g. title "", titleCn null, titleTw "" and type 1 gets all four titles
                // set.
                if (
                        TextUtils.isEmpty(info.getSessionInfo().getTitle()) &&
                        TextUtils.isEmpty(info.getVideoInfo().getTitle()) &&
                        TextUtils.isEmpty(info.getVideoInfo().getTitleCn()) &&
                        TextUtils.isEmpty(info.getVideoInfo().getTitleTw()) &&
                        info.getVideoInfo().getSessionType() == 1
                        ) {
                    // The session and video titles are set together so both parts of the record
                    // show the same placeholder.
                    info.getSessionInfo().setTitle(ONE_ON_ONE_SESSION);

                    info.getVideoInfo().setTitle(ONE_ON_ONE_SESSION);
                    info.getVideoInfo().setTitleCn(ONE_ON_ONE_SESSION);
                    info.getVideoInfo().setTitleTw(ONE_ON_ONE_SESSION);
                }
            }
    }

    public static void set30m1v1SessionInfo(List<SessionInfoData> result) {
        if (result != null)
            for (SessionInfoData sessionInfoData : result) {
                // Only title and titleEN are checked; a type 1 record with a non-empty titleEN
                // keeps both titles unchanged.
                if (
                        TextUtils.isEmpty(sessionInfoData.getTitle()) &&
                        TextUtils.isEmpty(sessionInfoData.getTitleEN()) &&
                        sessionInfoData.getSessionType() == 1) {
                    sessionInfoData.setTitleEN(ONE_ON_ONE_SESSION);
                    sessionInfoData.setTitle(ONE_ON_ONE_SESSION);
                }
            }
    }

    public static void set30m1v1SessionHistory(SessionHistoryData result) {
        if (result != null && result.getVideoInfo() != null)
            for (VideoInfoData videoInfoData : result.getVideoInfo()) {
                // getTitle is tested twice, so the condition covers title, titleTw and titleCn
                // only.
                if (
                        TextUtils.isEmpty(videoInfoData.getTitle()) &&
                        TextUtils.isEmpty(videoInfoData.getTitle()) &&
                        TextUtils.isEmpty(videoInfoData.getTitleTw()) &&
                        TextUtils.isEmpty(videoInfoData.getTitleCn()) &&
                        videoInfoData.getSessionType() == 1) {
                    videoInfoData.setTitleTw(ONE_ON_ONE_SESSION);
                    videoInfoData.setTitleCn(ONE_ON_ONE_SESSION);
                    videoInfoData.setTitle(ONE_ON_ONE_SESSION);
                }
            }
    }
}
