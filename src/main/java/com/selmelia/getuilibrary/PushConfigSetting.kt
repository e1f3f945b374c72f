/*
 * Holds the settings a push client needs: server host, brand and client identifiers, language,
 * device id, stage flag, app credentials, push and device platforms, notification icons, package
 * name and result activity. Values are gathered on the nested Builder through chained setters and
 * copied into an immutable-reference snapshot when initPushSetting is called. The two push tokens
 * are the only properties that stay mutable after building. Nothing here checks that the fields
 * marked as required were set, so an unset field keeps its builder default, an empty string, false
 * or 0.
 */
package com.selmelia.getuilibrary

import com.selmelia.getuilibrary.data.PushConsts

/**
 * The private constructor means instances come only from Builder.initPushSetting.
 */
class PushConfigSetting private constructor(builder: Builder) {
    //init base
    val pushHostUrl: String
    val brandId: String
    val clientSn: String
    val lang: String
    val deviceId: String
    val isStage: Boolean

    //init gcm
    var gcmToken: String? = ""

    //init gt
    var getuiToken: String? = ""

    //other
    val appVersion: String
    val appId: String
    val appKey: String
    val appSecret: String
    val pushServerKey: String
    val pushPlatform: String
    val pushToDeviceOs: String
    val smallIcon: Int
    val largeIcon: Int
    val packageName: String
    val resultActivity: String

    /**
     * Each value is read from the builder once here, so changing the builder afterwards does not
     * affect this instance.
     */
    init {
        pushHostUrl = builder.pushHostUrl
        brandId = builder.brandId
        clientSn = builder.clientSn
        lang = builder.lang
        deviceId = builder.deviceId
        isStage = builder.isStage
        // Declared as nullable var, so these two tokens can be replaced or cleared after building,
        // although the builder always supplies a non-null string.
        gcmToken = builder.gcmToken
        getuiToken = builder.getuiToken
        appVersion = builder.appVersion
        appId = builder.appId
        appKey = builder.appKey
        appSecret = builder.appSecret
        pushServerKey = builder.pushServerKey
        pushPlatform = builder.pushPlatform
        pushToDeviceOs = builder.pushToDeviceOs
        smallIcon = builder.smallIcon
        largeIcon = builder.largeIcon
        packageName = builder.packageName
        resultActivity = builder.resultActivity
    }

    /**
     * Fields are internal so only the enclosing class reads them; every setter assigns one field
     * and returns this same builder, allowing calls to be chained in any order.
     */
    class Builder{
        //init base
        internal var pushHostUrl: String = ""
        internal var brandId: String = ""
        internal var clientSn: String = ""
        internal var lang: String = ""
        internal var deviceId: String = ""
        /**
         * Production is assumed unless setIsStage(true) is called.
         */
        internal var isStage: Boolean = false

        //init GCM
        internal var gcmToken: String = ""

        //init GeTui
        internal var getuiToken: String = ""

        //other
        internal var appVersion: String = ""
        internal var appId: String = ""
        internal var appKey: String = ""
        internal var appSecret: String = ""
        internal var pushServerKey: String = ""
        /**
         * Unlike the other string fields, the platform defaults to the GeTui constant rather than
         * an empty string.
         */
        internal var pushPlatform: String = PushConsts.PUSH_PLAT_FORM_GETUI
        internal var pushToDeviceOs: String = ""
        /**
         * Icons default to 0 when their setters are not called.
         */
        internal var smallIcon: Int = 0
        internal var largeIcon: Int = 0
        internal var packageName: String = ""
        internal var resultActivity: String = ""


        //init base
        //必须設置推送服務器
        fun setPushHostUrl(pushHostUrl: String): Builder{
            // The this@Builder qualifier picks the builder field over the parameter of the same
            // name.
            this@Builder.pushHostUrl = pushHostUrl
            return this@Builder
        }

        //必須設置Brand ID
        fun setBrandId(brandId: String): Builder {
            this@Builder.brandId = brandId
            return this@Builder
        }

        //必須設置客戶編號
        fun setClientSn(clientSn: String): Builder{
            this@Builder.clientSn = clientSn
            return this@Builder
        }

        //必須設置當前語言
        fun setLang(lang: String): Builder{
            this@Builder.lang = lang
            return this@Builder
        }

        //必須設置deviceId
        fun setDeviceId(deviceId: String): Builder{
            this@Builder.deviceId = deviceId
            return this@Builder
        }

        //必須設置url是否測試問秤
        fun setIsStage(isStage: Boolean): Builder{
            this@Builder.isStage = isStage
            return this@Builder
        }

        //init GCM
        fun setGCMToken(gcmToken: String): Builder{
            // Only the GCM or GeTui token needs to be set for the chosen platform, since neither
            // is marked as required.
            this@Builder.gcmToken = gcmToken
            return this@Builder
        }

        //init GeTui
        fun setGeTuiToken(geTuiToken: String): Builder{
            this@Builder.getuiToken = geTuiToken
            return this@Builder
        }

        //init other
        //必須設置APP版本
        fun setAppVersion(appVersion: String): Builder{
            this@Builder.appVersion = appVersion
            return this@Builder
        }

        //必須設置APPId
        fun setAppId(appId: String): Builder{
            this@Builder.appId = appId
            return this@Builder
        }

        //必須設置App key
        fun setAppKey(appKey: String): Builder{
            this@Builder.appKey = appKey
            return this@Builder
        }

        //必須設置App secret
        fun setAppSecret(appSecret: String): Builder{
            this@Builder.appSecret = appSecret
            return this@Builder
        }

        //必須設置serverKey
        fun setPushServerKey(pushServerKey: String): Builder{
            this@Builder.pushServerKey = pushServerKey
            return this@Builder
        }

        //必須設置push平台
        fun setPushPlatForm(pushPlat: String): Builder {
            // Overrides the GeTui default; the string is stored without checking it against known
            // platform values.
            this@Builder.pushPlatform = pushPlat
            return this@Builder
        }

        //必須設置設備平台
        fun setPushToDeviceOs(deviceOs: String): Builder{
            this@Builder.pushToDeviceOs = deviceOs
            return this@Builder
        }

        //init other
        fun setSmallIcon(smallIcon: Int): Builder{
            this@Builder.smallIcon = smallIcon
            return this@Builder
        }

        //init other
        fun setLargeIcon(largeIcon: Int): Builder{
            this@Builder.largeIcon = largeIcon
            return this@Builder
        }

        //init other
        fun setPackageName(pkgName: String): Builder{
            this@Builder.packageName = pkgName
            return this@Builder
        }

        //必須設置ResultActivity
        fun setResultActivity(resultActivity: String): Builder{
            this@Builder.resultActivity = resultActivity
            return this@Builder
        }

        /**
         * Can be called repeatedly; each call produces a new, independent snapshot of the
         * builder's current values.
         */
        fun initPushSetting(): PushConfigSetting{
            return PushConfigSetting(this)
        }
    }
}
