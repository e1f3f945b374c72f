package com.obleno.common.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * session/2/getSessionInfoBySessionSn
 */
public class SessionInfoBySessionSnData implements Serializable {
    private String sessionSn;
    private int sessionTypeSn;
    private String sessionTypeEN;
    private long sessionBeginDateTS;
    private long sessionEndDateTS;
    private int sessionPeriod;
    private String sessionTitleEN;
    private String sessionTitleCN;
    private String sessionTitleTW;
    private String sessionTitleLocal;
    private String sessionIntroductionLocal;
    private ArrayList<String> sessionLevel;
    private String lobbySn;
    private String materialSn;
    private String materialImg;
    private String consultantSn;
    private String consultantImg;
    private int followConsultant;
    private int attend;
    private Boolean canSetHomework;

    public String getSessionSn() {
        return sessionSn;
    }

    public int getSessionTypeSn() {
        return sessionTypeSn;
    }

    public String getSessionTypeEN() {
        return sessionTypeEN;
    }

    public long getSessionBeginDateTS() {
        return sessionBeginDateTS;
    }

    public long getSessionEndDateTS() {
        return sessionEndDateTS;
    }

    public int getSessionPeriod() {
        return sessionPeriod;
    }

    public String getSessionTitleEN() {
        return sessionTitleEN;
    }

    public String getSessionTitleCN() {
        return sessionTitleCN;
    }

    public String getSessionTitleTW() {
        return sessionTitleTW;
    }

    public String getSessionTitleLocal() {
        return sessionTitleLocal;
    }

    public String getSessionIntroductionLocal() {
        return sessionIntroductionLocal;
    }

    public String getLobbySn() {
        return lobbySn;
    }

    public String getMaterialSn() {
        return materialSn;
    }

    public String getMaterialImg() {
        return materialImg;
    }

    public String getConsultantSn() {
        return consultantSn;
    }

    public String getConsultantImg() {
        return consultantImg;
    }

    public int getFollowConsultant() {
        return followConsultant;
    }

    public void setFollowConsultant(int followConsultant) {
        this.followConsultant = followConsultant;
    }

    public int getAttend() {
        return attend;
    }

    public Boolean getCanSetHomework() {
        return canSetHomework;
    }

    public String timeToString() {
        return new SimpleDateFormat("HH:mm").format(new Date(sessionBeginDateTS)) + " - "
                + new SimpleDateFormat("HH:mm").format(new Date(sessionEndDateTS));
    }

    /**
     * 適合等級, 例如 "Lv 3-5"; 沒有等級時為 null
     */
    public String sessionLevelString() {
        if (sessionLevel == null || sessionLevel.isEmpty()) {
            return null;
        }
        String first = sessionLevel.get(0);
        String last = sessionLevel.get(sessionLevel.size() - 1);
        return first.equals(last) ? "Lv " + first : "Lv " + first + "-" + last;
    }
}
