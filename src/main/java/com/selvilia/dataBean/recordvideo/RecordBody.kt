/*
 * Nullable clientSn, sessionSn, materialSn and operTime strings; sourceToken is fixed at 3.
 */
package com.selvilia.dataBean.recordvideo

class RecordBody {

    var clientSn: String? = null
    var sessionSn:String? = null
    var materialSn:String?  = null
    var operTime:String? = null
    val sourceToken : Int = 3


}
