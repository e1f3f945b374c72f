/*
 * Response entry carrying a Boolean Data result that is false by default.
 */
package com.selmelia.business.databean.loopplan

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class LessonsPreferenceResult : GreenDayEntry() {
    var Data: Boolean = false
}
