package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class DelayOneWeekData {
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private boolean data;
    @SerializedName("DetailOneWeek")
    private DetailOneWeek detailOneWeek;

    public int getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }

    public DetailOneWeek getDetailOneWeek() {
        return detailOneWeek;
    }

    public static class DetailOneWeek {
        /**
         * 延後後的第一堂課時間 yyyy-MM-dd HH:mm
         */
        @SerializedName("Time")
        private String time;
        @SerializedName("ClassName")
        private String className;

        public String getTime() {
            return time;
        }

        public String getClassName() {
            return className;
        }
    }
}
