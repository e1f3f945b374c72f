/*
 * Book-list request body that inherits the common device fields from GreenDayBody and adds paging
 * and a list type.
 */
package com.selmelia.business.databean.cloudcourse

import com.selmelia.business.databean.GreenDayBody

class CloudBookBody : GreenDayBody() {
    var ClientSn: String = ""
    var PageSize: Int? = null
    var PageIndex: Int? = null
    var ListType: Int = 1

    var CourseBrand: Int = 4
}
