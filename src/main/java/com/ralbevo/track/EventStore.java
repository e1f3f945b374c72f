/*
 * Backs the tracking agent. On init it seeds device, channel and mode settings in shared
 * preferences, creates the session and location stores, and refreshes the location, the
 * installed-app list and the server time. Activity lifecycle calls are forwarded to those stores,
 * and each page creation is logged as a "Jump" event whose source is the page from the previous
 * jump. addTrackEvent merges events into the current page record held by LiteDao, drops a repeat
 * of the newest item, and posts data after each plain page jump. onDestroy moves the page records
 * left in main storage to the failed set.
 */
package com.ralbevo.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norvetra.aop.annotation.Async;
import com.ralbevo.track.common.MLSFConstans;
import com.ralbevo.track.dao.LiteDao;
import com.ralbevo.track.flat.data.event.data.MLSFConfig;
import com.ralbevo.track.flat.data.event.data.TData;
import com.ralbevo.track.flat.data.event.data.TEventItem;
import com.ralbevo.track.flat.data.event.data.TSWInfo;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;
import com.ralbevo.track.store.ILocationService;
import com.ralbevo.track.store.ISessionId;
import com.ralbevo.track.store.LocationServiceImpl;
import com.ralbevo.track.store.SessionIdImpl;
import com.ralbevo.track.utils.TDeviceUtils;
import com.ralbevo.track.utils.TNetwork;
import com.ralbevo.track.utils.TSharedPreferencesUtils;
import com.ralbevo.track.utils.TrackFlatUtils;

import java.util.ArrayList;

public class EventStore implements ISessionId, ILocationService {
    public final static int MESSAGE_IDENTIFY_EVENT = 0;//identify事件 0
    public final static int MESSAGE_DATA_EVENT = 1;//data事件 1
    private ISessionId sessionIdStore;
    private ILocationService locationServiceStore;
    /**
     * Page record from the last plain jump; its pageTitle becomes the source page of the next
     * jump.
     */
    private TTrackEvent lastTrackEvent;
    /**
     * Set only at the end of dataInit; addTrackEvent and onDestroy read it, so init must run
     * before them.
     */
    private Application application;

    /**
     * Each call builds a new instance; MLSFAgent keeps the one it creates in init.
     */
    protected static EventStore getInstance() {
        return new EventStore();
    }

    public Application getApp(){
        return application;
    }
    private EventStore() {

    }

    protected void init(Application context, MLSFConfig config) {
        TSharedPreferencesUtils.getInstance(context);
        dataInit(context, config);
    }

    private void dataInit(Application context, MLSFConfig config) {
        long time = TSharedPreferencesUtils.getData(context, "KEY_SETTING_INIT_TIME", 0L);
        // Rewrites the app id, UUID, screen size and init time when no init time is stored, or
        // when the stored time plus seven days (7*24*60*60*1000 = 604,800,000 ms) is at or after
        // the current time; each rewrite also moves the stored time to now.
        if (time == 0L || time + 7 * 24 * 60 * 60 * 1000 >= TDeviceUtils.getCurrentTimeMillis(context)) {
            TSharedPreferencesUtils.setData(context, "KEY_APP_ID", TDeviceUtils.getAppID(context));
            TSharedPreferencesUtils.setData(context, "KEY_UUID", TDeviceUtils.getUUID(context));
            TSharedPreferencesUtils.setData(context, "KEY_PIXEL_SIZE", TDeviceUtils.getDisplayPixelsString(context));
            TSharedPreferencesUtils.setData(context, "KEY_SETTING_INIT_TIME", TDeviceUtils.getCurrentTimeMillis(context));
        }
        if (config != null) {
            // A null or empty channel is saved as an empty string.
            TSharedPreferencesUtils.setData(context, "KEY_CHANNEL", TextUtils.isEmpty(config.channel) ? "" : config.channel);
            MLSFConstans.MODE_NETWORK_LOCAL_TEST = config.debugMode;
        }
        updateStore(context);
        application = context;
    }

    private void updateStore(Context context) {
        // Both stores are created before updateLocation runs, because it does nothing while
        // locationServiceStore is null.
        sessionIdStore = new SessionIdImpl(context);
        locationServiceStore = new LocationServiceImpl();
        updateLocation(context);
        updateAppList(context);
        updateTime(context);
    }

    @Override
    public void onPause(Activity activity) {

        if (sessionIdStore != null) {
            sessionIdStore.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {

        if (sessionIdStore != null) {
            sessionIdStore.onResume(activity);
        }
    }

    @Override
    public void onCreate(Activity activity, String page) {
        if (sessionIdStore != null) {
            sessionIdStore.onCreate(activity, page);
        }
        // Records the page jump even when no session store exists.
        onCreateTrackEvent(page);
    }

    private void updateTime(Context context) {
        TNetwork.getServerTime(context);
    }

    private void updateAppList(Context context) {
        /**
         * appList
         */
        ArrayList<TSWInfo> ts = TDeviceUtils.getAppList(context);
        LiteDao.setMain(context, ts);
    }

    /**
     * init Identify Event
     *
     * @param clientSN
     */
    protected void identify(Context context, String clientSN, int brand) {
        // Only saves the two values; no event is built here.
        TSharedPreferencesUtils.setData(context, "KEY_CLIENT_SN", clientSN);
        TSharedPreferencesUtils.setData(context, "KEY_BRAND_V1", brand);
    }

    @Override
    public void updateLocation(Context context) {
        if (locationServiceStore != null) {
            locationServiceStore.updateLocation(context);
        }
    }

    @Override
    public void onDestroy() {
        if (locationServiceStore != null) {
            locationServiceStore.onDestroy();
        }
        // Copies the page records in main storage to the failed set through setFail, then deletes
        // them from main storage.
        ArrayList<TTrackEvent> cur = LiteDao.getMain(application, TTrackEvent.class);
        LiteDao.setFail(application, cur);
        LiteDao.delMain(application, TTrackEvent.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // add track event
    ///////////////////////////////////////////////////////////////////////////
    private void onCreateTrackEvent(String page) {
        // The source page is empty on the first jump, when no earlier jump exists.
        String formPage = lastTrackEvent != null ? lastTrackEvent.pageTitle : "";
        addTrackEvent(page, "Jump", 0, "", formPage);
    }

    @Async
    protected void addTrackEvent(String page, String type, long id, String key, String value)
    {
        // Skips an empty page or type, and a Jump whose source page equals its target, such as
        // reopening the same page.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(type) || (type.equals("Jump") && page.equals(value)))
        {
            return;
        }
        // Relies on queryAndInit returning at least one record; the last record is treated as the
        // current page.
        ArrayList<TTrackEvent> cur = TrackFlatUtils.queryAndInit(application, page, type, id);
        TTrackEvent current_page = cur.get(cur.size() - 1);
        if (type.equals("Jump") && id == 0)
        {
            // A plain page jump (id 0) marks the page record as not an event.
            current_page.isEvent = false;
        }
        for (TData tData : current_page.tDatas)
        {
            // Every data entry that matches both type and id is updated; the loop does not stop
            // after the first match.
            if (tData.eventType.equals(type) && tData.eventID == id)
            {
                //同一事件  去重
                TEventItem tEventItem = new TEventItem(application, TrackFlatUtils.getEventKey(application, type, id), value);
                // Only the newest item is compared, and an identical item ends the whole loop, so
                // later matching entries don't get the item either.
                if (tData.events.size() > 0 && tData.events.get(tData.events.size() - 1).equals(tEventItem))
                {          //去重判断：与上一条事件相同则结束，不参与新事件添加。
                    break;
                }
                // An empty key means the generated event key is used, the same key as the item
                // built for the comparison above.
                if (TextUtils.isEmpty(key))
                {
                    tData.events.add(new TEventItem(application, TrackFlatUtils.getEventKey(application, type, id), value));
                }
                else
                {
                    tData.events.add(new TEventItem(application, key, value));
                }
            }
        }
        // Written back before the jump check, so non-jump events are stored here but not posted.
        LiteDao.setMain(application, cur);
        if (type.equals("Jump") && id == 0)
        {
            // Only plain jumps update the source page and call TNetwork.postData.
            lastTrackEvent = cur.get(cur.size() - 1);
            TNetwork.postData(getApp());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // get location address
    ///////////////////////////////////////////////////////////////////////////
    public static String getLocationAddress(Context context) {
        // Returns the stored location address, or "" when none is saved.
        return TSharedPreferencesUtils.getData(context, "KEY_LOCATION_ADD", "");
    }

    public static void enterSessionRoom(Boolean isPlayBack,String classNum){
        // Static pass-through; it does not depend on init having run.
        TrackFlatUtils.enterSessionRoom(isPlayBack,classNum);
    }
}
