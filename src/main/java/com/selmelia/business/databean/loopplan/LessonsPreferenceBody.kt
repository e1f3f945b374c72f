/*
 * Request body naming a client and a subject code, both empty by default.
 */
package com.selmelia.business.databean.loopplan

class LessonsPreferenceBody {
    var ClientSn: String = ""
    var SubjectCode: String = ""
}
