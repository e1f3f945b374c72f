/*
 * Holds session, title, file and status fields as a Serializable bean, mostly getters and setters
 * plus a few derived values. The code treats sessionStartDate as seconds: dateToString and
 * timeToString multiply it by 1000 before formatting it as a weekday name or a 24-hour time.
 * getVideoResource turns the isTutorGlass flag into 2 or 1. Integer constants give the codes for
 * attendance and for completeStatus, which starts at the not-filled code. titleEn is read from the
 * JSON key titleEN.
 */
package com.obleno.common.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.obleno.common.TutorSetting;
import com.ralbevo.core.common.LangSetting;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every instance field is a primitive or a String, so Java serialization can write all of them;
 * the static constants are not part of the serialized state.
 */
public class VideoInfoData implements Serializable {

    /**
     * Attendance codes 0, 1 and 2. setAttend takes any int, so the class does not restrict attend
     * to these values.
     */
    public static final int ATTEND_STATUS_ABSENT = 0;
    public static final int ATTEND_STATUS_ATTENDED = 1;
    public static final int ATTEND_STATUS_NOT_START = 2;



    /**
     * These start, end and attend values are free text, separate from the numeric sessionStartDate
     * used for formatting.
     */
    private String classAttendDate;
    private String classEndTime;
    private String classStartTime;
    private String consultantName;
    private String consultantSn;
    private String description;
    private String descriptionCN;
    private String fileDate;
    /**
     * fileSn is an int while materialSn and sessionSn are strings, so they cannot be compared
     * directly.
     */
    private int fileSn;
    private String fileType;
    private boolean fileGenerated;
    /**
     * Defaults to 0, the same value as ATTEND_STATUS_ABSENT.
     */
    private int attend;
    private boolean isJoinNet;
    private String level;
    private String materialSn;
    private String recordingUrl;
    private String sessionSn;
    private int sessionType;
    private String title;
    private String titleTw;
    private String titleCn;
    private int usePoint;
    private String videoBrand;
    /**
     * These are seconds, not milliseconds: dateToString and timeToString multiply sessionStartDate
     * by 1000 before building a Date. sessionEndDate is only stored and read back.
     */
    private long sessionEndDate;
    private long sessionStartDate;
    /**
     * Starts false, so a fresh instance reports that rating cannot be set until
     * setCanSetRating(true) is called.
     */
    private boolean canSetRating = false;
    /**
     * Codes for completeStatus; setCompleteStatus does not check that a value is one of them.
     */
    public static final int COMPLETE_STATUS_NOT_FILLED =0;
    public static final int COMPLETE_STATUS_FINISHED = 1;
    public static final int COMPLETE_STATUS_NOT_FINISHED = 2;
    private int completeStatus =COMPLETE_STATUS_NOT_FILLED;
    /**
     * Gson reads the JSON key titleEN into titleEn and writes it back under that key.
     */
    @SerializedName("titleEN")
    private String  titleEn;
    /**
     * Starts false, which makes getVideoResource return 1 until setTutorGlass(true) is called.
     */
    private boolean isTutorGlass=false;
    private String titleLocal;

    //是否isCanShow
    private boolean isCanShow=false;

    public boolean isTutorGlass() {
        return isTutorGlass;
    }

    /**
     * Returns 2 when isTutorGlass is true and 1 otherwise. The initial -1 is replaced on both
     * branches, so it is never returned.
     */
    public int getVideoResource(){
        int resource = -1;
        if (isTutorGlass())
            resource = 2;
        else
            resource = 1;

        return resource;
    }

    public void setTutorGlass(boolean tutorGlass) {
        isTutorGlass = tutorGlass;
    }

    public boolean isCanShow() {
        return isCanShow;
    }

    public void setCanShow(boolean canShow) {
        isCanShow = canShow;
    }


    public String getTitleLocal() {
        return titleLocal;
    }

    public void setTitleLocal(String titleLocal) {
        this.titleLocal = titleLocal;
    }

    /**
     * Formats the start as a full weekday name in the locale that LangSetting gives for the brand
     * id stored in TutorSetting, using the device's default time zone. Example: sessionStartDate
     * 90000 becomes 90000000 ms, 25 hours after the epoch, so in UTC with an English locale it
     * yields "Friday".
     */
    public String dateToString(Context con){
        Locale locale = LangSetting.getLangLocale(Integer.valueOf(TutorSetting.getInstance(con).getBrandId()));
        String date = new SimpleDateFormat("EEEE",locale ).format(new Date(sessionStartDate*1000)).toString();
        return date;
    }

    /**
     * Formats the start as 24-hour HH:mm in the default locale and time zone; the same 90000
     * seconds gives "01:00" in UTC.
     */
    public String timeToString(){
        String time = new SimpleDateFormat("HH:mm").format(new Date(sessionStartDate*1000)).toString();


        return time;
    }

    public String getClassAttendDate() {
        return classAttendDate;
    }

    public void setClassAttendDate(String classAttendDate) {
        this.classAttendDate = classAttendDate;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getConsultantSn() {
        return consultantSn;
    }

    public void setConsultantSn(String consultantSn) {
        this.consultantSn = consultantSn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionCN() {
        return descriptionCN;
    }

    public void setDescriptionCN(String descriptionCN) {
        this.descriptionCN = descriptionCN;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public int getFileSn() {
        return fileSn;
    }

    public void setFileSn(int fileSn) {
        this.fileSn = fileSn;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isFileGenerated() {
        return fileGenerated;
    }

    public void setFileGenerated(boolean fileGenerated) {
        this.fileGenerated = fileGenerated;
    }

    public int getAttend() {
        return attend;
    }

    public void setAttend(int attend) {
        this.attend = attend;
    }

    public boolean isJoinNet() {
        return isJoinNet;
    }

    public void setIsJoinNet(boolean isJoinNet) {
        this.isJoinNet = isJoinNet;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMaterialSn() {
        return materialSn;
    }

    public void setMaterialSn(String materialSn) {
        this.materialSn = materialSn;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTw() {
        return titleTw;
    }

    public void setTitleTw(String titleTw) {
        this.titleTw = titleTw;
    }

    public String getTitleCn() {
        return titleCn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public int getUsePoint() {
        return usePoint;
    }

    public void setUsePoint(int usePoint) {
        this.usePoint = usePoint;
    }

    public String getVideoBrand() {
        return videoBrand;
    }

    public void setVideoBrand(String videoBrand) {
        this.videoBrand = videoBrand;
    }

    public long getSessionEndDate() {
        return sessionEndDate;
    }

    public void setSessionEndDate(long sessionEndDate) {
        this.sessionEndDate = sessionEndDate;
    }

    public long getSessionStartDate() {
        return sessionStartDate;
    }

    public void setSessionStartDate(long sessionStartDate) {
        this.sessionStartDate = sessionStartDate;
    }

    public boolean canSetRating() {
        return canSetRating;
    }

    public void setCanSetRating(boolean canSetRating) {
        this.canSetRating = canSetRating;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }
    /**
     * Public field read and written directly, with no accessor pair. It is kept as text, so any
     * score format is stored unchanged.
     */
    public String homeworkScore;

}
