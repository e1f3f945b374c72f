/*
 * Response entry whose Data object is read from the JSON key "Data" and holds the user's account,
 * token, brand, status and flags for tests and class types.
 */
package com.selmelia.business.databean.login

import com.google.gson.annotations.SerializedName
import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class UserDataBean : GreenDayEntry() {

    @SerializedName("Data")
    var data: UserDataBean.Data? = null

    class Data {
        var brandId: Int = 0
        var clientSn: String? = null
        var englishName: String? = null
        var account: String? = null
        var encryptedClientSn: String? = null
        var bookingDemo: Boolean = false
        /**
         * Stays 4 when the response gives no clientStatus, since Gson keeps the constructor
         * default.
         */
        var clientStatus: Int = 4
        var identity: Int = 0
        /**
         * Java callers see this getter as isInvitee, not getMgmInvitee.
         */
        @get:JvmName("isInvitee")
        var mgmInvitee: Boolean = false
        var oxfordEnglishClassType: Boolean = false
        var englishLevelTestComplete: Boolean = false
        var mathLevelTestComplete: Boolean = false
        var englishDcgsTestComplete: Boolean = false
        var mathDcgsTestComplete: Boolean = false
        var normalEnglishClassType: Boolean = false
        var normalMathClassType: Boolean = false
        var cname: String? = null
        var token: String? = null
        var customerId: Long = 0
        var englishLevel: Int = 0
    }
}
