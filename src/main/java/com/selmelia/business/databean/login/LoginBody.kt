package com.selmelia.business.databean.login

import com.selmelia.business.databean.GreenDayBody

/**
 *登录接口post 字段
 */
class LoginBody : GreenDayBody() {
    //账号
    var Account: String? = null

    //密码
    var Password: String? = null
}
