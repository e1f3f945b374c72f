/*
 * One weekly target. Status and Type default to -1, so isLearnTargetEffect stays false until
 * Status is set to 0.
 */
package com.selvilia.dataBean.learn

class LWeekTargetInfo {

    var TargetCount: Int = 0
    var Time: Long = 0
    var Status = -1
    var Type = -1
    var BookRecordCount: Int = -1

    var Grade: String = ""

    /**
     * 目标是否生效
     */
    fun isLearnTargetEffect(): Boolean {
        return Status == 0
    }
}
