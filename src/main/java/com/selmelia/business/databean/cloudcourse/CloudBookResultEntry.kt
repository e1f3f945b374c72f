/*
 * Gson-mapped response holding an optional Data object with four nullable text fields.
 */
package com.selmelia.business.databean.cloudcourse

import com.google.gson.annotations.SerializedName
import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class CloudBookResultEntry : GreenDayEntry() {
    /**
     * Read from the JSON key "Data"; it stays null when the key is absent.
     */
    @SerializedName(value = "Data")
    var data: DataBean? = null

    class DataBean {
        var SMSMessage: String? = null
        var Topic: String? = null
        var Phone: String? = null
        var CountryCode: String? = null
    }
}
