package com.selmelia.getuilibrary.data

class PushResponseData {
    var IsSuccess = false
    var reason: String? = null
    var result: String? = null

}
