/*
 * Gets MarkModel's channel code, or null when its request fails.
 */
package com.selmelia.business.module.mark

interface IMarkChannelCallBack {
    fun getMarkChannelCode(channelCode: String?)
}
