/*
 * Mutable holder for platform, app and record ids, all defaulting to zero.
 */
package com.selmelia.getuilibrary.data

class PushRegisterResultData {
    var PlatformId = 0
    var AppId = 0
    var Id = 0
}
