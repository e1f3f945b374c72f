/*
 * Response wrapper over GreenDayEntry whose Data flag defaults to false.
 */
package com.selmelia.business.databean.sms

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class SvcResponseBody : GreenDayEntry() {

    //返回值
    var Data: Boolean = false

}
