package com.selmelia.business.databean.cloudcourse;

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry;

import java.util.List;

/**
 * 云端课程（直播课）列表的返回
 */
public class CloudCourseListEntry extends GreenDayEntry {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private List<SessionListBean> SessionList;

        public List<SessionListBean> getSessionList() {
            return SessionList;
        }

        public static class SessionListBean {
            private Integer SessionId;
            private String CourseDate;
            private String Fromwhere;
            private Integer ClientCourseId;
            private String ConsultantName;
            private String CourseTitle;
            private Integer SessionStatus;
            private String CoursePic;
            private String TodayCourseTipColor;

            public Integer getSessionId() {
                return SessionId;
            }

            public String getCourseDate() {
                return CourseDate;
            }

            public String getFromwhere() {
                return Fromwhere;
            }

            public Integer getClientCourseId() {
                return ClientCourseId;
            }

            public String getConsultantName() {
                return ConsultantName;
            }

            public String getCourseTitle() {
                return CourseTitle;
            }

            public Integer getSessionStatus() {
                return SessionStatus;
            }

            public String getCoursePic() {
                return CoursePic;
            }

            public String getTodayCourseTipColor() {
                return TodayCourseTipColor;
            }
        }
    }
}
