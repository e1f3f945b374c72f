/*
 * Maps session types, keyed as decimal strings, to their names.
 */
package com.selmelia.business.databean.startup

import com.ralbevo.androidcore.apisdk.http.Entry

class TutorConfig : Entry() {
    var local: HashMap<String, String>? = null

    /**
     * 获取需要的sessionType的name
     *
     * @param type
     * @return
     */
    fun getSessionNameByType(type: Int): String {
        var result = ""
        // Type 3 looks up key "3"; a null map or a missing key leaves the result empty.
        if (null != local && local!!.containsKey("$type")) {
            result = local!!["$type"]!!
        }
        return result
    }
}
