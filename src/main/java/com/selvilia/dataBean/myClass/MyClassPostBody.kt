/*
 * Field holder: version fixed at 2, num defaults to Int.MAX_VALUE, isDesc to 0.
 */
package com.selvilia.dataBean.myClass

class MyClassPostBody {
    val version : Int = 2

    var clientSn : String? = null

    var num : Int? = Int.MAX_VALUE

    var classStartDateTimeTo : String? = null

    var classStartDateTimeFrom : String? = null

    var isDesc = 0
}
