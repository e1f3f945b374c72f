/*
 * Static entry point that builds a new MarkModel for each call and starts its channel lookup.
 */
package com.selmelia.business.module.mark

import kotlin.jvm.JvmStatic

object MarkChannelHelper {

    @JvmStatic
    fun getMarkChannelCode(channelName: String, brand: String, imarkChannelBack: IMarkChannelCallBack) {
        val module = MarkModel(imarkChannelBack)
        module.getMarkChannel(channelName, brand)
    }
}
