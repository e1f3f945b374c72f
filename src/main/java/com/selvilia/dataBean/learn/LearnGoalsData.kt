/*
 * Extends GreenDayEntry with a nullable Data field holding per-subject weekly targets.
 */
package com.selvilia.dataBean.learn

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class LearnGoalsData : GreenDayEntry() {

    var Data: LWeekTargetType? = null
}
