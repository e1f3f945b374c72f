/*
 * Remind-class update callbacks: a String-to-Boolean channel map, or a failure status.
 */
package com.selmelia.getuilibrary.ipush

import com.ralbevo.androidcore.apisdk.http.Entry

interface IUpdateRemindClassListener {

    fun onUpdateSuccess(channelMap: HashMap<String, Boolean>)
    fun onUpdateFailed(status: Entry.Status?)
}
