/*
 * Request body with a clientSn and a type that defaults to 0 but may be null.
 */
package com.selvilia.dataBean.learn

class LWeekTargetClearBody {
    var clientSn: String? = null

    var type: Int? = 0

}
