/*
 * Gson maps a popup response onto private fields through the keys Code, Message, Data and
 * TimeStamp. Only the Data list has accessors.
 */
package com.selvilia.dataBean.pop;

import com.google.gson.annotations.SerializedName;
import com.obleno.common.data.ActivityArrayData;

import java.io.Serializable;
import java.util.List;

/**
 * 弹窗数据实体
 */
public class NoticePopWindowData implements Serializable {
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;

    /**
     * Gson fills this list from the Data array, and it stays null when that key is absent.
     */
    @SerializedName("Data")
    private List<ActivityArrayData> listActivityData;
    @SerializedName("TimeStamp")
    private int timeStamp;


    public List<ActivityArrayData> getListActivityData() {
        return listActivityData;
    }

    public void setListActivityData(List<ActivityArrayData> listActivityData) {
        this.listActivityData = listActivityData;
    }



}
