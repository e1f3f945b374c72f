/*
 * Response entry for one page of class records: DataBean holds the paging numbers and rtnData, a
 * list of sessions with consultant, timing, rating and attendance fields.
 */
package com.selmelia.business.databean.review

import com.ralbevo.androidcore.apisdk.http.Entry

class ClassListDataEntry : Entry() {

    var data: DataBean? = null

    class DataBean {

        var pageIndex: Int = 0
        var dataCount: Int = 0
        var pageSize: Int = 0
        /**
         * Null when the response has no list, so check it before iterating.
         */
        var rtnData: List<RtnDataBean>? = null

        class RtnDataBean {
            var consultantName: String? = null
            var consultantSn: String? = null
            var introduction: String? = null
            var attendLevel: Int = 0
            var canSetRating: Boolean = false
            var classType: Int = 0
            var completeStatus: Int = 0
            var sessionSn: String? = null
            var sessionStartDate: Long = 0
            var sessionEndDate: Long = 0
            var title: String? = null
            var period: Int = 0
            /**
             * A Float, so a point cost can be fractional.
             */
            var usePoint: Float = 0f
            var isAttend: Boolean = false
            var isFavorite: Boolean = false
            var materialSn: String? = null
        }
    }
}
