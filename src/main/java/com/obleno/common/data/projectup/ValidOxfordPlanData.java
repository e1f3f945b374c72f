package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class ValidOxfordPlanData {

    public static class DataValid {

        public static class DataBean {
            @SerializedName("ClassStartTime")
            private String classStartTime;
            @SerializedName("SstNumber")
            private int sstNumber;

            public String getClassStartTime() {
                return classStartTime;
            }

            public int getSstNumber() {
                return sstNumber;
            }
        }
    }
}
