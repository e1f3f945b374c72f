package com.obleno.common.data;

public class GetLearnRecordData {
    private SessionInfoData sessionInfo;
    private VideoInfoData videoInfo;

    public SessionInfoData getSessionInfo() {
        return sessionInfo;
    }

    public VideoInfoData getVideoInfo() {
        return videoInfo;
    }
}
