/*
 * Groups the current, next and recommended weekly targets, each of which may be null.
 */
package com.selvilia.dataBean.learn

class LWeekTarget {

    var CurrentWeekTarget: LWeekTargetInfo? = null
    var NextWeekTarget: LWeekTargetInfo? = null
    var RecommandWeekTarget: LWeekTargetInfo? = null

}
