/*
 * Holds the push platform names, token validity flags, a settings key and two host URLs resolved
 * through HostManager.
 */
package com.selmelia.getuilibrary.data

import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager

object PushConsts {
    val PUSH_PLAT_FORM_GCM = "GCM"
    val PUSH_PLAT_FORM_GETUI = "Getui"
    /**
     * Custom getters resolve the host again on every read rather than once.
     */
    val PUSH_HOST_PRODUCTION get() = HostManager.getInstance().getHostUrl("http://mobapi.pushservice.example/pushmsg/webapi/")
    val PUSH_HOST_STAGE get() = HostManager.getInstance().getHostUrl("http://172.16.81.16/pushmsg_open/webapi/")

    const val TOKEN_VALID = 1
    const val TOKEN_INVALID = 0

    val PUSHSETTING = "PushConsts.PUSHSETTING"
}
