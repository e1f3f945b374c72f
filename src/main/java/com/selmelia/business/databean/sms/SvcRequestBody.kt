/*
 * Request fields for an SMS call; brandId is read from the shared GreenDayBodyUtils instance at
 * construction, and is null when that instance is absent.
 */
package com.selmelia.business.databean.sms

import com.selmelia.business.module.startup.GreenDayBodyUtils

class SvcRequestBody {

    //品牌号
    var brandId: Int? = GreenDayBodyUtils.getGreenDayBodyInstance()?.Brand

    //手机号码
    var mobile: String = ""

    //国家区号
    var countryArea: String = "86"

    //业务类型
    var businessType: Int = 1

    var clientSn: String = ""

}
