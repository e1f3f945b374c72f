package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * System/Adv/GetActivity 的一筆活動
 */
public class ActivityArrayData implements Serializable {
    @SerializedName("ActivityDetailData")
    private ActivityDetailData activityDetailData;

    public ActivityDetailData getActivityDetailData() {
        return activityDetailData;
    }
}
