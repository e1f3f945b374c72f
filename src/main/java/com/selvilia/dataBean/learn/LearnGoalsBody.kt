/*
 * Request body holding clientSn, a types string, a token, and a brandId that defaults to 0.
 */
package com.selvilia.dataBean.learn

class LearnGoalsBody {
    var clientSn: String? = null

    var types: String? = null
    var brandId: Int = 0
    var token: String? = null
}
