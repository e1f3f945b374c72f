/*
 * Pairs a Code, Message, TimeStamp and boolean Data with optional English and Maths detail
 * strings, and the companion holds the constant string LEARNTARGETACTION.
 */
package com.selvilia.dataBean.learn

class LWeekTargetModifyResult {

    var DetailData: DetailDataBean? = null
    var Code: Int = 0
    var Data: Boolean = false
    var Message: String? = null
    var TimeStamp: Long = 0

    class DetailDataBean {

        var English: String? = null
        var Maths: String? = null
    }

    companion object {

        val LEARNTARGETACTION = "learn_target_action"
    }
}
