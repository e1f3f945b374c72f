package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公告弹窗内容, 确认后以 NoticeNo 回传 (AdvModule.postAdvOk)
 */
public class ActivityDetailData implements Serializable {
    @SerializedName("NoticeNo")
    private String noticeNo;
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;

    public String getNoticeNo() {
        return noticeNo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
