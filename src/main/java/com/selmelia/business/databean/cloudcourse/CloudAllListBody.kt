/*
 * Request body for the full course list, with nullable filters and fixed defaults for the rest.
 */
package com.selmelia.business.databean.cloudcourse

class CloudAllListBody {
    var ClientSn : String? = null
    var Level : Int? = null
    var PlayType : Int? = null
    var Keyword : String? = null
    var Type: Int = 0
    var IsNewOrHot : Int = 1
    var CourseBrand : Int = 4
}
