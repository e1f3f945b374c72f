/*
 * Callback for LoopPlanModel: plan flag on success, error status otherwise.
 */
package com.selmelia.business.module.loopplan

import com.ralbevo.androidcore.apisdk.http.Entry

interface LoopPlanResultListener {
    fun getLoopPlan(isHaveCyclePlan: Boolean)
    fun onFailed(status: Entry.Status)
}
