package com.selmelia.business.databean.cloudcourse;

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry;

/**
 * 进入云端课程的返回：TM+ 教室给 token，TM 教室给进教室的资料
 */
public class EnterCloudCourseEntry extends GreenDayEntry {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private boolean IsUseLorviDor;
        private String TmPlusToken;

        public boolean isUseLorviDor() {
            return IsUseLorviDor;
        }

        public String getTmPlusToken() {
            return TmPlusToken;
        }
    }
}
