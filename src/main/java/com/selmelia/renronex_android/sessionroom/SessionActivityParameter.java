/*
 * Holds the settings for one session room as a plain mutable bean. It has eight strings (a name,
 * five hosts, a start time and a session type) and four flags. Each value is read and written
 * through its own getter and setter pair. Nothing is validated or derived: each setter stores its
 * argument as given, and unset strings stay null.
 */
package com.selmelia.renronex_android.sessionroom;

public class SessionActivityParameter {
    private String consultantName;
    private String consoleHost;
    private String mobapiHost;
    private String logHost;
    private String materialHost;
    private String playbackWebHost;
    /**
     * The start time is kept as a raw String, and no format is checked here.
     */
    private String classStartTime;
    private boolean isDemo;
    private boolean isPlayBack;
    private boolean isInvitee;
    /**
     * The field is spelled as shown, and its getter and setter use the same spelling, so callers
     * must match it exactly.
     */
    private String sesstionType;
    /**
     * The explicit false matches the Java default that the other three flags already get.
     */
    private boolean isCloudCourse = false;


    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getConsoleHost() {
        return consoleHost;
    }

    public void setConsoleHost(String consoleHost) {
        this.consoleHost = consoleHost;
    }

    public String getMobapiHost() {
        return mobapiHost;
    }

    public void setMobapiHost(String mobapiHost) {
        this.mobapiHost = mobapiHost;
    }

    public String getLogHost() {
        return logHost;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }

    public String getMaterialHost() {
        return materialHost;
    }

    public void setMaterialHost(String materialHost) {
        this.materialHost = materialHost;
    }

    public String getPlaybackWebHost() {
        return playbackWebHost;
    }

    public void setPlaybackWebHost(String playbackWebHost) {
        this.playbackWebHost = playbackWebHost;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public boolean isDemo() {
        return isDemo;
    }

    /**
     * The flag setters drop the "is" prefix, so setDemo writes isDemo, and so on for the other
     * flags.
     */
    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public boolean isInvitee() {
        return isInvitee;
    }

    public void setInvitee(boolean invitee) {
        isInvitee = invitee;
    }

    public String getSesstionType() {
        return sesstionType;
    }

    public void setSesstionType(String sesstionType) {
        this.sesstionType = sesstionType;
    }

    public boolean isCloudCourse() {
        return isCloudCourse;
    }

    public void setCloudCourse(boolean cloudCourse) {
        isCloudCourse = cloudCourse;
    }
}
