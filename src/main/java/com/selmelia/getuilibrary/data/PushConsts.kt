package com.selmelia.getuilibrary.data

object PushConsts {
    val PUSH_PLAT_FORM_GCM = "GCM"
    val PUSH_PLAT_FORM_GETUI = "Getui"
    val PUSH_HOST_PRODUCTION = "http://mobapi.pushservice.example/pushmsg/webapi/"
    val PUSH_HOST_STAGE = "http://172.16.81.16/pushmsg_open/webapi/"

    const val TOKEN_VALID = 1
    const val TOKEN_INVALID = 0

    val PUSHSETTING = "PushConsts.PUSHSETTING"
}
