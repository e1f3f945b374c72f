package com.obleno.common.data;

public class EvaluationInfoData {
    private String sessionSn;
    private boolean canSetRating;
    private int completeStatus;

    public String getSessionSn() {
        return sessionSn;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public boolean canSetRating() {
        return canSetRating;
    }
}
