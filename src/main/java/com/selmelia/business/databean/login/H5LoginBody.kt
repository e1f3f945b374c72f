/*
 * Request body adding a ticket string, empty by default, to GreenDayBody's fields.
 */
package com.selmelia.business.databean.login

import com.selmelia.business.databean.GreenDayBody

/**
 *h5 单点登录
 */
class H5LoginBody : GreenDayBody() {
    var ticket: String = ""
}
