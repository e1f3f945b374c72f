/*
 * A web fragment that builds its own query string. build stores the reserve type in the arguments.
 * getParameters is overridden to assemble the token, brand, language and a fixed pad client source
 * into one string.
 */
package com.selvilia.view.webview

import android.os.Bundle
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.AoShuWebFragment
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.ralbevo.core.common.LangSetting
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class AoShuNewWebFragment : AoShuWebFragment() {

    companion object {
        fun build(reserveType: Int): AoShuNewWebFragment {
            TraceLog.i()
            val aoShuWebFragment = AoShuNewWebFragment()
            val data = Bundle()
            data.putInt("KEY_AOSHU_RESERVETYPE",reserveType)
            aoShuWebFragment.arguments = data
            return aoShuWebFragment
        }
    }

    override fun getParameters(): String {
        TraceLog.i()
        var token =""
        try {
            val eclientSn = UserDataUtils.encrptyClientSn
            TraceLog.i(" getParameters EncrptyclientSn = " + UserDataUtils.encrptyClientSn)
            // The token is the client serial passed through GetTree3Base64Encode and then
            // URL-encoded. If UTF-8 encoding throws, the exception is only printed and the result
            // becomes "token=&brand=...".
            token = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(eclientSn),"UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val parameters = String.format("token=%s&brand=%d&lang=%s&pageClientSource=pad", token, UserDataUtils.brandId, LangSetting.getLang(UserDataUtils.brandId))
        TraceLog.i(" getParameters = $parameters")
        return parameters
    }

}
