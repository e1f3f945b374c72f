package com.selmelia.business.databean.cloudcourse;

import com.selmelia.business.databean.GreenDayBody;

/**
 * 进入或预约云端课程的post 字段
 */
public class EnterCloudCourseBody extends GreenDayBody {
    private String ClientSn;
    private String Fromwhere;
    private int CourseId;
    private int CourseBrand;
    private String CloundCourseDate;

    public void setClientSn(String clientSn) {
        ClientSn = clientSn;
    }

    public void setFromwhere(String fromwhere) {
        Fromwhere = fromwhere;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public void setCourseBrand(int courseBrand) {
        CourseBrand = courseBrand;
    }

    public void setCloundCourseDate(String cloundCourseDate) {
        CloundCourseDate = cloundCourseDate;
    }
}
