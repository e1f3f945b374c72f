package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

/**
 * System/Config/GetAPPSetting
 */
public class GreenDayAppConfigData {
    @SerializedName("Data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String APIToken;
        private String UpgradeState;
        private String UpgradeURL;
        private String H5Host;
        private boolean IsH5Evaluation;
        private String H5EvaluationURL;
        private String H5BookAddress;
        private String H5OxfordTimeTable;
        private String OxfordLearnPlanH5;
        private String MathOraderH5;
        private boolean MathGameEnable;
        private boolean ASSessionMode;
        private String ASSessionHost;
        private String SJSessionHost;
        private boolean AllowMultiOrder;
        public String PreferenceSetting;

        public String getAPIToken() {
            return APIToken;
        }

        public String getUpgradeState() {
            return UpgradeState;
        }

        public String getUpgradeURL() {
            return UpgradeURL;
        }

        public String getH5Host() {
            return H5Host;
        }

        public boolean getIsH5Evaluation() {
            return IsH5Evaluation;
        }

        public String getH5EvaluationURL() {
            return H5EvaluationURL;
        }

        public String getH5BookAddress() {
            return H5BookAddress;
        }

        public String getH5OxfordTimeTable() {
            return H5OxfordTimeTable;
        }

        public String getOxfordLearnPlanH5() {
            return OxfordLearnPlanH5;
        }

        public String getMathOraderH5() {
            return MathOraderH5;
        }

        public boolean getMathGameEnable() {
            return MathGameEnable;
        }

        public boolean getASSessionMode() {
            return ASSessionMode;
        }

        public String getASSessionHost() {
            return ASSessionHost;
        }

        public String getSJSessionHost() {
            return SJSessionHost;
        }

        public boolean getAllowMultiOrder() {
            return AllowMultiOrder;
        }
    }
}
