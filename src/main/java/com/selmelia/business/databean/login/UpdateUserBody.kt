/*
 * Request body adding a ClientSn string, empty until set, to GreenDayBody.
 */
package com.selmelia.business.databean.login

import com.selmelia.business.databean.GreenDayBody

/**
 *  小孩子信息post 字段
 */
class UpdateUserBody : GreenDayBody(){
    var ClientSn:String=""
}
