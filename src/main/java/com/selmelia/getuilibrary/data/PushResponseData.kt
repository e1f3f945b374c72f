/*
 * Holder for a push reply's success flag, reason and result text.
 */
package com.selmelia.getuilibrary.data

class PushResponseData {
    @get:JvmName("isSuccess")
    var IsSuccess = false
    var reason: String? = null
    var result: String? = null

}
