/*
 * Holds a nullable Code, starting at 0, and a nullable Message.
 */
package com.selvilia.dataBean.recordvideo

class RecordReponse {

    var Code : Int? = 0
    var Message : String? = null

}
