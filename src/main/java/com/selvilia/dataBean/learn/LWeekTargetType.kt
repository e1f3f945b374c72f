/*
 * Holds one nullable LWeekTarget for English and one for Maths.
 */
package com.selvilia.dataBean.learn

class LWeekTargetType {

    var English: LWeekTarget? = null
    var Maths: LWeekTarget? = null
}
