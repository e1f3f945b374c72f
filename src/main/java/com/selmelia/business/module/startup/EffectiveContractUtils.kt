/*
 * Loads the effective-contract data with a cache-first pattern. getContract reports success at
 * once when a stored copy exists, then refreshes the data over the network and saves the reply
 * under a key built from the app version code and the client serial number.
 * getEffectiveContractData returns the in-memory copy, falling back to shared preferences when
 * memory is empty. Network errors reach the callback only when there was no stored copy, so after
 * the first run a failed refresh passes silently.
 */
package com.selmelia.business.module.startup

import com.selmelia.business.api.startup.RetEffectiveContract
import com.selmelia.business.databean.startup.EffectiveContractData
import com.selmelia.business.module.base.IModelCallBack
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.UserTransferTool
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.utils.DeviceInfo
import com.ralbevo.androidcore.utils.SharedPreferencesHelper
import com.ralbevo.androidcore.utils.TraceLog
import retrofit2.Call
import retrofit2.Response

class EffectiveContractUtils {

    companion object {
        /**
         * Memory copy shared by all callers; null means not loaded yet, and the next read then
         * falls back to preferences.
         */
        private var effectiveContract: EffectiveContractData.Data? = null
        @JvmStatic
        fun getContract(startupCallback: IModelCallBack) {
            // Clearing the memory copy first makes hasCache depend only on what is stored in
            // preferences, not on an earlier in-memory value.
            effectiveContract = null
            val hasCache = getEffectiveContractData() != null
            TraceLog.i(" hasCache = $hasCache")
            if (hasCache) {
                TraceLog.i(" hasCache = true onSuccessful()")
                startupCallback.onSuccessful()
            }
            RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getService(RetEffectiveContract::class.java).getEffectiveContract()).enqueue(object :
                    RetrofitCallBack<EffectiveContractData>() {
                override fun onTaskDone(call: Call<EffectiveContractData>, response: Response<EffectiveContractData>) {
                    TraceLog.i()
                    if (response.body() != null && response.body() != null) {
                        effectiveContract = response.body()!!.data
                        // Saved under the same key that getEffectiveContractData reads, so the
                        // next call can take the cache path.
                        SharedPreferencesHelper.saveObject(getContractKey(), effectiveContract)
                        // With a stored copy, the caller was already told of success above, so the
                        // refresh stays silent.
                        if (!hasCache) {
                            startupCallback.onSuccessful()
                        }
                    } else {
                        if (!hasCache) {
                            startupCallback.onFail(Entry.Status.createJsonParserError())
                        }
                    }
                }

                override fun onTaskError(call: Call<EffectiveContractData>, status: Entry.Status) {
                    TraceLog.e()
                    if (!hasCache) {
                        startupCallback.onFail(Entry.Status.createJsonParserError())
                    }
                }
            })
        }

        @JvmStatic
        fun getEffectiveContractData(): EffectiveContractData.Data? {
            TraceLog.i()
            if (effectiveContract == null) {
                TraceLog.i(" get shared preferences")
                effectiveContract = SharedPreferencesHelper.getObject(getContractKey(), EffectiveContractData.Data::class.java)
            }
            return effectiveContract
        }

        /**
         * The key changes with the app version and the client serial number, e.g. version 57 and
         * serial abc give EffectiveContractData57abc. A new version or client therefore never
         * reads an older contract.
         */
        fun getContractKey(): String {
            return "EffectiveContractData${DeviceInfo.VersionCode}${UserTransferTool.getClientSn()}"
        }
    }

}
