/*
 * Response entry carrying a single string Data result that is empty by default.
 */
package com.selmelia.business.databean.mark

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class MarketMappingResponeData :GreenDayEntry(){
    var Data: String = ""
}
