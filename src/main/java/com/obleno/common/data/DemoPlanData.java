package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DemoPlanData {
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private List<DataBean> data;
    @SerializedName("Message")
    private String message;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        @SerializedName("StartTime")
        private long startTime;
        @SerializedName("AllowBooking")
        private boolean allowBooking;
        /**
         * 列表中被選中
         */
        private boolean selected;

        public long getStartTime() {
            return startTime;
        }

        public boolean isAllowBooking() {
            return allowBooking;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
