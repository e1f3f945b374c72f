/*
 * Startup response whose nullable Data holds download links, an upgrade mode, service hosts and
 * reporting and approval flags.
 */
package com.selmelia.business.databean.startup

import com.ralbevo.androidcore.apisdk.http.Entry

class TrackStartData : Entry() {

    var data: Data? = null

    inner class Data{
        var apkLink : String? = null
        var ipaLink : String? = null

        //0 - 不升级
        //1 - 建议升级
        //2 - 强制升级
        var upgradeMode = 0

        var logHost: String? = null

        var apiHost: String? = null

        var tutormeetHost: String? = null

        // 服务端控制是否上传后台打点 0 不上传后台 1+2 上传后台 2只上传后台日志
        var collectReport = 0

        //false表示正式生产环境，true表示审核环境（苹果审核时）
        var isForApproval = false
    }

    /**
     * These constants match the upgradeMode values 0, 1 and 2 used in Data, whose field starts at
     * NO_UPDATE.
     */
    companion object{
        //不升级
        val NO_UPDATE = 0
        //建议升级
        val SUGGEST_UPDATE = 1
        //强制性
        val ENFORCE_UPDATE = 2
    }
}
