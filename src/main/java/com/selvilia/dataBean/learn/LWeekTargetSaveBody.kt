/*
 * Request body pairing a clientSn with an optional list of targetCount and type entries.
 */
package com.selvilia.dataBean.learn

class LWeekTargetSaveBody {

    var clientSn: String = ""
    var infos: List<InfosBean>? = null

    class InfosBean {

        var targetCount: Int = 0
        var type: Int = 0
    }
}
