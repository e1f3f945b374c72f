/*
 * Exposes app id, key and secret constants through the interface's companion object.
 */
package com.selmelia.getuilibrary.ipush

interface PushMeta {
    companion object {
        val APP_ID = ""
        val APP_KEY = ""
        val App_SECRET = ""
    }
}
