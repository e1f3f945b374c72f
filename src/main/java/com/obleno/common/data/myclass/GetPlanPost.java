package com.obleno.common.data.myclass;

import com.google.gson.annotations.SerializedName;

public class GetPlanPost {
    private String clientSn;
    private String classStartDateTimeFrom;
    private String classStartDateTimeTo;
    @SerializedName("isDesc")
    private int desc;
    private int num = Integer.MAX_VALUE;

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public void setClassStartDateTimeFrom(String classStartDateTimeFrom) {
        this.classStartDateTimeFrom = classStartDateTimeFrom;
    }

    public void setClassStartDateTimeTo(String classStartDateTimeTo) {
        this.classStartDateTimeTo = classStartDateTimeTo;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
