/*
 * Sends the token registration and channel update requests, and reports each outcome to a listener
 * held in a shared field. Each method builds a Retrofit call, enqueues it, and reads IsSuccess
 * from the JSON reply. True forwards the result string, false reports a failure, and a transport
 * error forwards its status. The callbacks read the listener field only when the reply arrives, so
 * set it before the request completes.
 */
package com.selmelia.getuilibrary.http

import com.selmelia.getuilibrary.ipush.IRegisterTokenResponseListener
import com.selmelia.getuilibrary.ipush.IUpdateChannelResonseListener
import com.selmelia.getuilibrary.ipush.RetRegisterToken
import com.selmelia.getuilibrary.ipush.RetUpdateRemindClass
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

object PushHttpPost {

    /**
     * There is one listener for all register calls, so a later assignment replaces the earlier
     * one, and if none is set the outcomes are dropped.
     */
    var registerTokenResponseListener: IRegisterTokenResponseListener? = null
    var responseUpdateChannel: IUpdateChannelResonseListener? = null

    /**
     * parameters become query string entries through the interface's QueryMap.
     */
    fun requestRegisterToken(parameters: Map<String, String>) {
        val registerTokenMap = RetrofitManager.getInstance().getPackageCall(RetrofitManager
                .getInstance().getScalarsService(RetRegisterToken::class.java).getBindTokenInfo(parameters))
        registerTokenMap.enqueue(object : RetrofitCallBack<JSONObject>() {

            override fun onTaskError(call: Call<JSONObject>?, status: Entry.Status?) {
                registerTokenResponseListener?.onError(status)
            }

            override fun onTaskDone(call: Call<JSONObject>?, response: Response<JSONObject>?) {
                // a missing response or body makes the cast throw
                val successData = response?.body()?.optBoolean("IsSuccess") as Boolean

                // optBoolean yields false when IsSuccess is missing or not boolean, so such bodies
                // take the failure branch.
                if (successData) {
                    val result = response?.body()?.optString("result")
                    // optString returns an empty string when result is absent, so this cast does
                    // not fail.
                    registerTokenResponseListener?.onSuccess(result as String)
                } else {
                    // The body's reason field is not read, so the listener always gets null here.
                    registerTokenResponseListener?.onFailed(null)
                }

            }
        })
    }

    fun requestUpdateChannel(parameters: Map<String, String>) {
        val updateChannelMap = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance()
                .getScalarsService(RetUpdateRemindClass::class.java).getUpdateRemindClassInfo(parameters))
        updateChannelMap.enqueue(object : RetrofitCallBack<JSONObject>() {
            override fun onTaskError(call: Call<JSONObject>?, status: Entry.Status?) {
                responseUpdateChannel?.onUpdateError(status)
            }

            override fun onTaskDone(call: Call<JSONObject>?, response: Response<JSONObject>?) {
                // a missing response or body makes the cast throw
                val successData = response?.body()?.optBoolean("IsSuccess") as Boolean
                // Same reading as registration: a missing or non-boolean IsSuccess counts as
                // failure.
                if (successData) {
                    val channelStr = response?.body()?.optString("result")
                    responseUpdateChannel?.onUpdateSuccess(channelStr as String)
                } else {
                    responseUpdateChannel?.onUpdateFailed(null)
                }

            }
        })
    }
}
