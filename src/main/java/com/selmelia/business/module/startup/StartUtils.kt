/*
 * Runs the app's startup sequence. startup records the device id, then trackStart fetches
 * track-start data, and once that data is available config fetches the tutor configuration. The
 * callback then gets onSetupGreenDayBody followed by onSuccessful. Each step uses a copy stored in
 * shared preferences when one exists: the next step or success runs at once, and the network reply
 * only refreshes storage. Errors reach the callback only from steps that had no stored copy. The
 * companion object holds the cached data and the device id for the whole process, while the
 * callback belongs to each StartUtils instance.
 */
package com.selmelia.business.module.startup

import android.content.Context
import android.text.TextUtils
import com.selmelia.business.api.startup.RetTrackStart
import com.selmelia.business.api.startup.RetTutorConfig
import com.selmelia.business.databean.startup.TrackStartData
import com.selmelia.business.databean.startup.TutorConfig
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.ralbevo.androidcore.bugreport.BugReportManager
import com.ralbevo.androidcore.utils.DeviceInfo
import com.ralbevo.androidcore.utils.SharedPreferencesHelper
import com.ralbevo.androidcore.utils.TraceLog
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap
import java.util.Locale

class StartUtils {
    /**
     * Set by startup and read later by the network callbacks of trackStart and config.
     */
    private var startupCallback: StartupCallback? = null

    fun startup(context: Context, lang: String, brandId: Int, startupCallback: StartupCallback) {
        TraceLog.i()

        this.startupCallback = startupCallback
        // trackStart sends getDeviceId() with its request. Setting the id here also stores it
        // under setting_deviceid.
        initDevicesId()
        trackStart(lang, brandId)
    }


    companion object {
        /**
         * Both keys include the host type, which is read once when the companion is first used.
         * Each server environment therefore keeps its own cached track data and config.
         */
        val TRACK_START_KEY: String = TrackStartData.Data::class.java.name + HostManager.getInstance().hostType
        val CONFIG_KEY = TutorConfig::class.java.name + HostManager.getInstance().hostType
        private var trackData: TrackStartData.Data? = null
        private var pdeviceId: String? = ""
        private fun initDevicesId() {
            TraceLog.i()
            pdeviceId = DeviceInfo.DeviceID;

            // An empty device id is replaced by a fixed fallback, so neither the request nor the
            // stored setting gets an empty value.
            if(TextUtils.isEmpty(pdeviceId)){
                pdeviceId = "androidDeviceId";
            }

            SharedPreferencesHelper.getSharedPreferencesEdit().putString("setting_deviceid", pdeviceId).apply();
        }
        fun getDeviceId(): String {
            if(TextUtils.isEmpty(pdeviceId)) {
                initDevicesId()
            }

            // The elvis fallback covers only null; an empty value was already handled by
            // initDevicesId.
            return pdeviceId?: "androidDeviceId";
        }

        fun getTrackStartData(): TrackStartData.Data? {
            TraceLog.i()
            if (trackData == null) {
                trackData = SharedPreferencesHelper.getObject(TRACK_START_KEY, TrackStartData.Data::class.java)
            }
            return trackData
        }

        private var config: TutorConfig? = null

        fun getTutorConfig(): TutorConfig? {

            if (config == null) {
                config = SharedPreferencesHelper.getObject(CONFIG_KEY, TutorConfig::class.java)
            }
            return config
        }

        fun clearTutorConfig() {
            SharedPreferencesHelper.getSharedPreferencesEdit().remove(CONFIG_KEY).commit()
        }

        /**
         * Returns an empty string when no config is in memory or in storage.
         */
        fun getNameBySessionType(sessionType: Int): String {
            var name = ""
            val config = getTutorConfig()
            if (config != null) {
                name = config.getSessionNameByType(sessionType)
            }
            return name
        }
    }

    private fun trackStart(lang: String, brandId: Int) {
        TraceLog.i()
        // Clearing the memory copy makes hasCache depend only on the stored copy.
        trackData = null
        val hasCache = getTrackStartData() != null
        TraceLog.i(" hasCache = $hasCache")
        // With stored track data, config starts at once instead of waiting for the network reply.
        if (hasCache) {
            config()
        }
        val requestCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getHostService(RetTrackStart::class.java).trackStart(DeviceInfo.PackageName, DeviceInfo.AppCHANNEL, getDeviceId(), 2, DeviceInfo.VersionName, lang, brandId, RetTrackStart.PROTOCOLTYPE_HTTPS))
        requestCall.enqueue(object : RetrofitCallBack<TrackStartData>() {
            override fun onTaskDone(call: Call<TrackStartData>, response: Response<TrackStartData>) {
                if (response.body() != null && response.body()!!.data != null) {
                    trackData = response.body()!!.data
                    SharedPreferencesHelper.saveObject(TRACK_START_KEY, trackData)
                    // Without a cache, config starts only after fresh track data is saved, so the
                    // two requests run one after the other.
                    if (!hasCache) {
                        config()
                    }
                } else {
                    if (!hasCache && startupCallback != null) {
                        startupCallback!!.onFail(Entry.Status.createJsonParserError())
                    }
                }
            }

            override fun onTaskError(call: Call<TrackStartData>, status: Entry.Status) {
                if (!hasCache && startupCallback != null) {
                    startupCallback!!.onFail(status)
                }
            }
        })
    }


    private fun config() {
        config = null
        val hasCache = getTutorConfig() != null
        TraceLog.i(hasCache.toString())
        // A stored config means success is reported now, before the network reply.
        // onSetupGreenDayBody always comes just before onSuccessful.
        if (hasCache && startupCallback != null) {
            TraceLog.i(" hasCache = $hasCache call onSuccessful")
            startupCallback!!.onSetupGreenDayBody()
            startupCallback!!.onSuccessful()
        }
        // The language is sent with its country unless it is English. For example, a default
        // locale of fr_FR sends fr-FR, while en_GB sends just en.
        var lang = Locale.getDefault().language
        if (!lang.equals("en", ignoreCase = true)) {
            lang = lang + "-" + Locale.getDefault().country
        }
        val scalarsService = RetrofitManager.getInstance().getScalarsService(RetTutorConfig::class.java).getConfig("1.0.0", lang)
        scalarsService.enqueue(object : RetrofitCallBack<JSONObject>() {
            override fun onTaskDone(call: Call<JSONObject>, response: Response<JSONObject>) {
                TraceLog.i()
                if (response.body() != null && response.body() != null) {

                    val jsonObject = response.body()
                    try {
                        // A parse failure throws into the catch below. It is reported there, and
                        // the callback fails only when nothing was cached.
                        val config = convertJsonToConfig(jsonObject!!)

                        // Only storage is written here; later reads go through getTutorConfig with
                        // CONFIG_KEY.
                        SharedPreferencesHelper.saveObject(CONFIG_KEY, config)
                        if (!hasCache && startupCallback != null) {
                            startupCallback!!.onSetupGreenDayBody()
                            startupCallback!!.onSuccessful()
                        }
                    } catch (ex: Exception) {
                        BugReportManager.getsInstance().reportIssue(ex)
                        if (!hasCache && startupCallback != null) {
                            startupCallback!!.onFail(Entry.Status.createJsonParserError())
                        }
                    }

                } else {
                    if (!hasCache && startupCallback != null) {
                        startupCallback!!.onFail(Entry.Status.createJsonParserError())
                    }
                }
            }

            override fun onTaskError(call: Call<JSONObject>, status: Entry.Status) {
                TraceLog.e()
                if (!hasCache && startupCallback != null) {
                    startupCallback!!.onFail(status)
                }
            }
        })

    }

    /**
     * Copies each string entry of data.lang.local into config.local. If the data, lang or local
     * key is absent, the config comes back with local untouched. Example:
     * {"data":{"lang":{"local":{"hi":"Hello"}}}} gives local = {hi=Hello}.
     */
    @Throws(JSONException::class)
    fun convertJsonToConfig(jsonObject: JSONObject): TutorConfig {
        TraceLog.i((jsonObject.optJSONObject("data") == null).toString())
        val config = TutorConfig()
        if (jsonObject.has("data")) {
            val jsonObjectData = jsonObject.optJSONObject("data")
            if (jsonObjectData.has("lang")) {
                val jsonObjectLang = jsonObjectData.optJSONObject("lang")
                if (jsonObjectLang.has("local")) {
                    val jsonObjectLocal = jsonObjectLang.optJSONObject("local")
                    val keyValus = jsonObjectLocal.keys()
                    // A new map is created whenever local is present, even if it has no entries.
                    config.local = HashMap()
                    while (keyValus.hasNext()) {
                        val key = keyValus.next();
                        config.local!![key] = jsonObjectLocal.getString(key)
                    }

                }
            }
        }
        return config
    }
}
