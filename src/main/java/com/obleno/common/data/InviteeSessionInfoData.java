/*
 * Carries the details of a session an invitee is asked to join: the two party IDs, the session ID
 * and sequence, two long time values, two progress flags and a result status. Every member is a
 * plain get/set pair with no checks, so callers decide which fields are filled. It implements
 * Serializable so it can be written out with standard Java serialization, for example when passed
 * along as a serializable extra.
 */
package com.obleno.common.data;

import java.io.Serializable;

public class InviteeSessionInfoData implements Serializable {
    private String fromSn;
    private String toSn;
    private String sessionSn;
    private int sponsorClientSn;
    private int sessionSeq;
    /**
     * Both time fields are longs and default to 0 when never set; this class does not compare or
     * convert them.
     */
    private long sessionTime;
    private long canEnterTime;

    private boolean isFmsJointed;
    private boolean isSessionFinished;

    /**
     * Possible values for status; a new instance starts at 0, which is the same as STATUS_FAILED
     * until setStatus is called.
     */
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCEED = 1;
    private int status;


    public String getFromSn() {
        return fromSn;
    }

    public void setFromSn(String fromSn) {
        this.fromSn = fromSn;
    }

    public String getToSn() {
        return toSn;
    }

    public void setToSn(String toSn) {
        this.toSn = toSn;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public int getSponsorClientSn() {
        return sponsorClientSn;
    }

    public void setSponsorClientSn(int sponsorClientSn) {
        this.sponsorClientSn = sponsorClientSn;
    }

    public int getSessionSeq() {
        return sessionSeq;
    }

    public void setSessionSeq(int sessionSeq) {
        this.sessionSeq = sessionSeq;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public long getCanEnterTime() {
        return canEnterTime;
    }

    public void setCanEnterTime(long canEnterTime) {
        this.canEnterTime = canEnterTime;
    }

    public boolean isFmsJointed() {
        return isFmsJointed;
    }

    public void setFmsJointed(boolean fmsJointed) {
        isFmsJointed = fmsJointed;
    }

    public boolean isSessionFinished() {
        return isSessionFinished;
    }

    public void setSessionFinished(boolean sessionFinished) {
        isSessionFinished = sessionFinished;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
