package com.selmelia.business.databean.sms

import com.selmelia.business.databean.GreenDayBody

/**
 * 短信登录相关
 */

class SmsLoginBody: GreenDayBody() {

    /** 手机号  */
    var mobile = ""

    /** 验证码  */
    var verifyCode = ""

    /** 冠码  */
    var countryCode = "86"
}
