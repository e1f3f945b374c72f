/*
 * Adds NoticeNo to the inherited GreenDayBody request fields.
 */
package com.selvilia.dataBean.pop;

import com.selvilia.dataBean.GreenDayBody;

/**
 * 广告已查看发送bean
 */

public class AdvPostBody extends GreenDayBody {
    public String NoticeNo;
}
