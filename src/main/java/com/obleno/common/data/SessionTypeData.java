/*
 * Maps a JSON object whose keys are numeric strings onto named String fields, one field per key,
 * through Gson's @SerializedName. The class only stores and returns these strings and adds no
 * logic of its own. Gson fills each field from the JSON key equal to its annotation value, so keys
 * not listed below are dropped, and listed keys absent from the input leave their field null.
 * Field names and key numbers do not always line up: the field for "80" is sessionType1on1_30min
 * and the field for "1" is sessionType1_1. Always find a field by its annotation, never by its
 * name.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class SessionTypeData {

    /**
     * The annotation value, not the field name, is the JSON key. Renaming the field leaves parsing
     * unchanged, but editing "80" changes which key fills it. No two fields may carry the same
     * key, or Gson refuses the class for declaring one JSON name twice.
     */
    @SerializedName("80")
    private String sessionType1on1_30min;

    @SerializedName("70")
    private String sessionType70;

    /**
     * Key "77" fills a field whose name carries no 77, so search by the annotation value when
     * tracing this entry.
     */
    @SerializedName("77")
    private String sessionType1v1_25min;

    @SerializedName("78")
    private String sessionType78;

    @SerializedName("79")
    private String sessionType79;

    @SerializedName("93")
    private String sessionType93;

    /**
     * Keys "1" through "4" fill sessionType1_1 to sessionType1_4, and key "6" further down fills
     * sessionType1_6. No field takes key "5", so a "5" entry in the input is ignored.
     */
    @SerializedName("1")
    private String sessionType1_1;

    @SerializedName("2")
    private String sessionType1_2;

    @SerializedName("3")
    private String sessionType1_3;

    @SerializedName("4")
    private String sessionType1_4;

    @SerializedName("91")
    private String sessionTypeRightNow; //立刻上课

    /**
     * Key "99" fills sessionTypeLobby. As with the other named fields, the annotation number is
     * the only link to the input.
     */
    @SerializedName("99")
    private String sessionTypeLobby;

    @SerializedName("82")
    private String sessionTypeSJ; //SJ

    @SerializedName("83")
    private String sessionTypeAoShu1; //奥数1

    @SerializedName("84")
    private String sessionTypeAoShu2; //奥数2

    /**
     * Keys "30", "31" and "32" fill fields named after the same numbers, but they are declared
     * apart, with 71 to 73 in between.
     */
    @SerializedName("30")
    private String sessionType30;

    @SerializedName("71")
    private String sessionType71;

    @SerializedName("72")
    private String sessionType72;

    @SerializedName("73")
    private String sessionType73;

    @SerializedName("6")
    private String sessionType1_6;

    @SerializedName("31")
    private String sessionType31;

    @SerializedName("32")
    private String sessionType32;

    /**
     * Keys "10" and "20" fill fields whose names end in "minutes", so look them up by these keys.
     */
    @SerializedName("10")
    private String sessionType10minutes;

    @SerializedName("20")
    private String sessionType20minutes;


    /**
     * Every accessor below is a plain get or set of one field with no validation. A null left by
     * missing input passes straight through to the caller.
     */
    public String getSessionType1_1() {
        return sessionType1_1;
    }

    public void setSessionType1_1(String sessionType1_1) {
        this.sessionType1_1 = sessionType1_1;
    }

    public String getSessionType1_2() {
        return sessionType1_2;
    }

    public void setSessionType1_2(String sessionType1_2) {
        this.sessionType1_2 = sessionType1_2;
    }

    public String getSessionType1_3() {
        return sessionType1_3;
    }

    public void setSessionType1_3(String sessionType1_3) {
        this.sessionType1_3 = sessionType1_3;
    }

    public String getSessionType1_4() {
        return sessionType1_4;
    }

    public void setSessionType1_4(String sessionType1_4) {
        this.sessionType1_4 = sessionType1_4;
    }

    public String getSessionType1_6() {
        return sessionType1_6;
    }

    public void setSessionType1_6(String sessionType1_6) {
        this.sessionType1_6 = sessionType1_6;
    }

    public String getSessionType10minutes() {
        return sessionType10minutes;
    }

    public void setSessionType10minutes(String sessionType10minutes) {
        this.sessionType10minutes = sessionType10minutes;
    }

    public String getSessionType20minutes() {
        return sessionType20minutes;
    }

    public void setSessionType20minutes(String sessionType20minutes) {
        this.sessionType20minutes = sessionType20minutes;
    }

    /**
     * The accessors do not follow field order. This pair serves the field filled from key "80".
     */
    public String getSessionType1on1_30min() {
        return sessionType1on1_30min;
    }

    public void setSessionType1on1_30min(String sessionType1on1_30min) {
        this.sessionType1on1_30min = sessionType1on1_30min;
    }

    public String getSessionType1v1_25min() {
        return sessionType1v1_25min;
    }

    public void setSessionType1v1_25min(String sessionType1v1_25min) {
        this.sessionType1v1_25min = sessionType1v1_25min;
    }

    public String getSessionType70() {
        return sessionType70;
    }

    public void setSessionType70(String sessionType70) {
        this.sessionType70 = sessionType70;
    }

    public String getSessionType78() {
        return sessionType78;
    }

    public void setSessionType78(String sessionType78) {
        this.sessionType78 = sessionType78;
    }

    public String getSessionType79() {
        return sessionType79;
    }

    public void setSessionType79(String sessionType79) {
        this.sessionType79 = sessionType79;
    }

    public String getSessionType93() {
        return sessionType93;
    }

    public void setSessionType93(String sessionType93) {
        this.sessionType93 = sessionType93;
    }

    /**
     * This field comes from key "91", and sessionTypeLobby just below comes from key "99".
     */
    public String getSessionTypeRightNow() {
        return sessionTypeRightNow;
    }

    public void setSessionTypeRightNow(String sessionTypeRightNow) {
        this.sessionTypeRightNow = sessionTypeRightNow;
    }

    public String getSessionTypeLobby() {
        return sessionTypeLobby;
    }

    public void setSessionTypeLobby(String sessionTypeLobby) {
        this.sessionTypeLobby = sessionTypeLobby;
    }

    /**
     * The SJ, AoShu1 and AoShu2 fields below are filled from keys "82", "83" and "84" in that
     * order.
     */
    public String getSessionTypeSJ() {
        return sessionTypeSJ;
    }

    public void setSessionTypeSJ(String sessionTypeSJ) {
        this.sessionTypeSJ = sessionTypeSJ;
    }

    public String getSessionTypeAoShu1() {
        return sessionTypeAoShu1;
    }

    public void setSessionTypeAoShu1(String sessionTypeAoShu1) {
        this.sessionTypeAoShu1 = sessionTypeAoShu1;
    }

    public String getSessionTypeAoShu2() {
        return sessionTypeAoShu2;
    }

    public void setSessionTypeAoShu2(String sessionTypeAoShu2) {
        this.sessionTypeAoShu2 = sessionTypeAoShu2;
    }

    public String getSessionType71() {
        return sessionType71;
    }

    public void setSessionType71(String sessionType71) {
        this.sessionType71 = sessionType71;
    }

    public String getSessionType72() {
        return sessionType72;
    }

    public void setSessionType72(String sessionType72) {
        this.sessionType72 = sessionType72;
    }

    public String getSessionType30() {
        return sessionType30;
    }

    public void setSessionType30(String sessionType30) {
        this.sessionType30 = sessionType30;
    }

    public String getSessionType31() {
        return sessionType31;
    }

    public void setSessionType31(String sessionType31) {
        this.sessionType31 = sessionType31;
    }

    public String getSessionType32() {
        return sessionType32;
    }

    public void setSessionType32(String sessionType32) {
        this.sessionType32 = sessionType32;
    }

    /**
     * Key "73" is declared beside 71 and 72, but its accessors come last, after those for 30, 31
     * and 32.
     */
    public String getSessionType73() {
        return sessionType73;
    }

    public void setSessionType73(String sessionType73) {
        this.sessionType73 = sessionType73;
    }
}
