/*
 * Channel update callbacks: result text, nullable failure message, or request error status.
 */
package com.selmelia.getuilibrary.ipush

import com.ralbevo.androidcore.apisdk.http.Entry

interface IUpdateChannelResonseListener {
    fun onUpdateSuccess(channelStr: String)
    fun onUpdateFailed(message: String?)
    fun onUpdateError(status: Entry.Status?)
}
