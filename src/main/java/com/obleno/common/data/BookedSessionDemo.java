/*
 * A Serializable, Gson-mapped list of a customer's demo classes, each DataBean holding start time,
 * raw status, type and enter permission. getDemoByType picks a class by subject type, and
 * DataBean.getStatus folds the raw status and the AllowEnter flag into a separate status code
 * drawn from its own STATUS_ constants.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookedSessionDemo implements Serializable{
    public static final int DEMO_TYPE_ENGLISH = 1;
    public static final int DEMO_TYPE_MATH = 2;

    public static final int DEMO_STATUS_NOMAL = 0;
    public static final int DEMO_STATUS_ATTEND = 1;
    public static final int DEMO_STATUS_CANEL = 2;
    public static final int DEMO_STATUS_ABSENT = 3;

    @SerializedName("Data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Scans the whole list and keeps the last match, so with two demos of one type the later one
     * wins; returns null for a null list or when nothing matches.
     */
    public DataBean getDemoByType(int demoType) {
        DataBean listDataBean = null;
        if (data == null) return listDataBean;
        for (DataBean dataBean : data) {
            if (dataBean.getDemoType() == demoType) {
                listDataBean = dataBean;
            }
        }
        return listDataBean;
    }

    public static class DataBean implements Serializable{
        /**
         * These derived values are separate from the DEMO_STATUS_ codes 0 to 3; getStatus maps one
         * set onto the other.
         */
        public static final int STATUS_WAIT = 17;
        public static final int STATUS_ATTEND = 68;
        public static final int STATUS_ENTER = 34;
        public static final int STATUS_ABSENT = 51;

        /**
         * 开始上课时间
         * 定義:上課時間 (unix時間戳,時間是各品牌當地時間,單位是秒)
         */
        @SerializedName("DemoStartTime")
        private long demoStartTime;
        /**
         * 上课状态
         */
        @SerializedName("DemoStatus")
        private int demoStatus;
        /**
         * 客戶SN
         */
        @SerializedName("ClientSn")
        private int clientSn;
        /**
         * 能否进入课堂
         */
        @SerializedName("AllowEnter")
        private boolean allowEnter;

        /**
         * 课堂类型
         * 定義 :1 = Demo 英語 ,2= Demo 奥數
         */
        @SerializedName("DemoType")
        private int demoType;
        /**
         * 是否已生成課後報告
         * 定義 :true=已生成 , false=未生成
         */
        @SerializedName("DemoReportCreated")
        private boolean demoReportCreated;

        public long getDemoStartTime() {
            return demoStartTime;
        }

        public void setDemoStartTime(long demoStartTime) {
            this.demoStartTime = demoStartTime;
        }

        public int getDemoStatus() {
            return demoStatus;
        }

        public void setDemoStatus(int demoStatus) {
            this.demoStatus = demoStatus;
        }

        public int getClientSn() {
            return clientSn;
        }

        public void setClientSn(int clientSn) {
            this.clientSn = clientSn;
        }

        /**
         * allowEnter overrides demoStatus: an enterable class always reads as STATUS_ENTER.
         * Otherwise 1 becomes ATTEND, 2 or 3 becomes ABSENT, and 0 or any unknown value stays
         * WAIT. Example: allowEnter false and demoStatus 2 give 51.
         */
        public int getStatus() {
            int result = STATUS_WAIT;
            if (allowEnter) {
                result = STATUS_ENTER;
            } else {
                switch (demoStatus) {
                    case BookedSessionDemo.DEMO_STATUS_NOMAL:
                        result = STATUS_WAIT;
                        break;
                    case BookedSessionDemo.DEMO_STATUS_ATTEND:
                        result = STATUS_ATTEND;
                        break;
                    // Cancelled and absent both become STATUS_ABSENT, so callers cannot tell them
                    // apart through getStatus.
                    case BookedSessionDemo.DEMO_STATUS_CANEL:
                    case BookedSessionDemo.DEMO_STATUS_ABSENT:
                        result = STATUS_ABSENT;
                        break;
                }
            }
            return result;
        }

        public void setAllowEnter(boolean allowEnter) {
            this.allowEnter = allowEnter;
        }

        public boolean getAllowEnter() {
            return allowEnter;
        }

        public int getDemoType() {
            return demoType;
        }

        public void setDemoType(int demoType) {
            this.demoType = demoType;
        }

        public boolean isDemoReportCreated() {
            return demoReportCreated;
        }

        public void setDemoReportCreated(boolean demoReportCreated) {
            this.demoReportCreated = demoReportCreated;
        }
    }
}
