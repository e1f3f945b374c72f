/*
 * Holds one free session entry, deriving its tip color from a bar-separated field.
 */
package com.selvilia.dataBean.home.freesession;

public class FreeSessionBean {
    public String NewBannerUrl;
    public String CategoryName;
    public String Material;
    public String RecordingVideoName;
    public String SessionSn;
    public String ShortTopic;
    public String TodayCourseTipColor;

    /**
     * Returns the text before the first "|", so "ab|cd" gives "ab"; the value must be non-null and
     * contain a bar.
     */
    public String getTipColor() {
        return TodayCourseTipColor.substring(0, TodayCourseTipColor.indexOf("|"));
    }
}
