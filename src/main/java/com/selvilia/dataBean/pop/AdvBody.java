/*
 * Adds an integer ActivityType to the inherited GreenDayBody request fields.
 */
package com.selvilia.dataBean.pop;

import com.selvilia.dataBean.GreenDayBody;

/**
 * 广告请求body
 */

public class AdvBody extends GreenDayBody {
    public int ActivityType;


}
