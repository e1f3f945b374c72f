package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class StudyPlanConfigData {
    @SerializedName("Data")
    private DataBean data;
    @SerializedName("Message")
    private String message;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        @SerializedName("StudyPlanCode")
        public int studyPlanCode;
    }
}
