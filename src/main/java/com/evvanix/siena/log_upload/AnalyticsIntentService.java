/*
 * Collects analytics events and uploads them from a background IntentService that three repeating
 * alarms drive. Public static helpers check an event, keep the first app and session identifiers
 * in static fields, and start the service with a send action that stores the event through
 * DbOpenHelper. The network-check alarm needs those static fields to be filled. On each check it
 * records a connectivity event, writes the database, and uploads if the sendNow flag is set. The
 * upload alarm uploads on every firing, and the heartbeat alarm re-queues an upload only after a
 * recorded failure.
 */
package com.evvanix.siena.log_upload;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvanix.siena.log_upload.db.DbOpenHelper;
import com.evvanix.siena.log_upload.utils.NetUtil;
import com.evvanix.siena.log_upload.utils.TimeUtils;

import java.util.Calendar;

/**
 * Background service that stores analytics events and uploads them on scheduled alarms.
 */
public class AnalyticsIntentService extends IntentService {
    /**
     * onHandleIntent picks its branch by these action strings. All alarms use request code 0, so
     * the action is also what keeps the three PendingIntents distinct.
     */
    private static final String ACTION_SEND_EVENT = "com.siena.log_upload.action.SEND_EVENT";
    private static final String ACTION_UPLOAD_EVENT = "com.siena.log_upload.action.UPLOAD_EVENT";
    private static final String ACTION_HEARTBEAT = "com.siena.log_upload.action.HEARTBEAT";
    private static final String ACTION_NETWORK_CHECK = "com.siena.log_upload.action.NETWORK_CHECK";

    /**
     * These extra keys carry each event field from startActionSendEvent or startActionSendEventNow
     * to onHandleIntent.
     */
    private static final String EXTRA_APPID = "com.siena.log_upload.extra.APPID";
    private static final String EXTRA_VERSION = "com.siena.log_upload.extra.version";
    private static final String EXTRA_UUID = "com.siena.log_upload.extra.UUID";
    private static final String EXTRA_SESSIONID = "com.siena.log_upload.extra.SESSIONID";
    private static final String EXTRA_UID = "com.siena.log_upload.extra.UID";
    private static final String EXTRA_EVENTTYPE = "com.siena.log_upload.extra.EVENTTYPE";
    private static final String EXTRA_EVENTID = "com.siena.log_upload.extra.EVENTID";
    private static final String EXTRA_EVENTKEY = "com.siena.log_upload.extra.EVENTKEY";
    private static final String EXTRA_EVENTVALUE = "com.siena.log_upload.extra.EVENTVALUE";
    private static final String EXTRA_EVENTTS = "com.siena.log_upload.extra.EVENTTS";


    /**
     * The periods are in milliseconds: 1000*60*2 = 120000, 1000*60*5 = 300000 and 1000*10 = 10000.
     * initAlarmAction passes them as repeat periods.
     */
    public static final long INTERVAL_HEART_INTERVAL = 1000*60*2; // two minutes
    public static final long INTERVAL_SEND = 1000*60*5; // five minutes
    public static final long INTERVAL_NETWORK_CHECK = 1000*10; // 10s

    /**
     * The first accepted event in the process sets these fields, and the network-check event
     * reuses them. Being static, they are empty again in a new process, so network checks do
     * nothing until another event is sent.
     */
    public static String mAppId = "";
    public static String mVersion = "";
    public static String mSessionId = "";
    public static String mUUID = "";
    public static String mUID = "";
    /**
     * The network-check event uses this value as its event type.
     */
    public static String mEventType = "15";

    /**
     * startActionSendEvent sets this flag. The network-check branch clears it only after it has
     * uploaded.
     */
    public static boolean sendNow = false;

    /**
     * Queues an event to be stored by this service and marks stored events for upload
     * on the next network check.
     *
     * @see IntentService
     */
    public static void startActionSendEvent(Context context, String appId, String version, String UUID, String UID, String sessionId, String eventType, String eventId, String eventkey, String eventValue, String eventTS) {
        // An identifier equal to the literal "unInit" drops the event silently. These five
        // arguments are dereferenced here, so each must be non-null.
        if(appId.equals("unInit") || version.equals("unInit") || sessionId.equals("unInit") || UID.equals("unInit") || UUID.equals("unInit")){
            return;
        }

        // set app infos for alarms
        if(mAppId.isEmpty()){mAppId = appId;}
        // A field is only filled while it is still empty. An event with different identifiers does
        // not replace values already stored.
        if(mVersion.isEmpty()){mVersion = version;}
        if(mSessionId.isEmpty()){mSessionId = sessionId;}
        if(mUUID.isEmpty()){mUUID = UUID;}
        if(mUID.isEmpty()){mUID = UID;}

        Intent intent = new Intent(context, AnalyticsIntentService.class);
        intent.setAction(ACTION_SEND_EVENT);
        intent.putExtra(EXTRA_APPID, appId);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_UUID, UUID);
        intent.putExtra(EXTRA_UID, UID);
        intent.putExtra(EXTRA_SESSIONID, sessionId);
        intent.putExtra(EXTRA_EVENTTYPE, eventType);
        intent.putExtra(EXTRA_EVENTID, eventId);
        intent.putExtra(EXTRA_EVENTKEY, eventkey);
        intent.putExtra(EXTRA_EVENTVALUE, eventValue);
        intent.putExtra(EXTRA_EVENTTS,eventTS);
        // The event is stored later, on the service's worker thread, not on the caller's thread.
        context.startService(intent);

        // send now
        sendNow = true;
    }

    /**
     * Does the same as startActionSendEvent but leaves sendNow untouched. Its event therefore
     * waits for the five-minute upload alarm or a heartbeat retry, not the next network check.
     */
    public static void startActionSendEventNow(Context context, String appId, String version, String UUID, String UID, String sessionId, String eventType, String eventId, String eventkey, String eventValue, String eventTS) {
        if(appId.equals("unInit") || version.equals("unInit") || sessionId.equals("unInit") || UID.equals("unInit") || UUID.equals("unInit")){
            return;
        }

        // set app infos for alarms
        if(mAppId.isEmpty()){mAppId = appId;}
        if(mVersion.isEmpty()){mVersion = version;}
        if(mSessionId.isEmpty()){mSessionId = sessionId;}
        if(mUUID.isEmpty()){mUUID = UUID;}
        if(mUID.isEmpty()){mUID = UID;}

        Intent intent = new Intent(context, AnalyticsIntentService.class);
        intent.setAction(ACTION_SEND_EVENT);
        intent.putExtra(EXTRA_APPID, appId);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_UUID, UUID);
        intent.putExtra(EXTRA_UID, UID);
        intent.putExtra(EXTRA_SESSIONID, sessionId);
        intent.putExtra(EXTRA_EVENTTYPE, eventType);
        intent.putExtra(EXTRA_EVENTID, eventId);
        intent.putExtra(EXTRA_EVENTKEY, eventkey);
        intent.putExtra(EXTRA_EVENTVALUE, eventValue);
        intent.putExtra(EXTRA_EVENTTS,eventTS);
        context.startService(intent);
    }

    /**
     * Each of the three alarms first fires about 30 seconds from now. Calling this again replaces
     * the existing alarms, because the rebuilt PendingIntents match and FLAG_UPDATE_CURRENT is
     * used.
     */
    public static void initAlarmAction(Context context){
        scheduleAlarm(context, ACTION_HEARTBEAT, -1, INTERVAL_HEART_INTERVAL);
        scheduleAlarm(context, ACTION_UPLOAD_EVENT, -1, INTERVAL_SEND);
        scheduleAlarm(context, ACTION_NETWORK_CHECK, -1, INTERVAL_NETWORK_CHECK);
    }

    /**
     * start is an hour of day, or negative to begin from now. repeat is the period in
     * milliseconds, and zero or less schedules a single alarm.
     */
    private static void scheduleAlarm(Context context, String action, int start, long repeat) {
        Intent i = new Intent(context, AnalyticsIntentService.class);
        i.setAction(action);
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = cal.get(Calendar.MINUTE);
        if (start >= 0) {
            cal.set(Calendar.HOUR_OF_DAY, start);
            cal.set(Calendar.MINUTE, 0);
        }

        int willHour = cal.get(Calendar.HOUR_OF_DAY);
        int willMinute = cal.get(Calendar.MINUTE);

        // With start of -1 the planned time equals the current time, so the 30-second branch runs.
        // If start names an hour already past, whole hours of repeat are added. For example,
        // 300000 / 3600000 = 0, so the past time stays unchanged.
        if (willHour* 60 + willMinute < nowHour* 60 + nowMinute) {
            int hour = (int) (repeat / ((long) 60 * 60 * 1000));
            cal.add(Calendar.HOUR, hour);
        } else {
            cal.add(Calendar.SECOND, 30);
        }

        if (repeat <= 0) {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), repeat, pi);
        }
    }

    public AnalyticsIntentService() {
        super("AnalyticsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService hands intents to this method one at a time on a single worker thread, so
        // these branches never overlap.
        if (intent != null) {
            final String action = intent.getAction();

            try{

                if (ACTION_SEND_EVENT.equals(action)) {
                    final String appId = intent.getStringExtra(EXTRA_APPID);
                    final String version = intent.getStringExtra(EXTRA_VERSION);
                    final String UUID = intent.getStringExtra(EXTRA_UUID);
                    final String UID = intent.getStringExtra(EXTRA_UID);
                    final String sessionId = intent.getStringExtra(EXTRA_SESSIONID);
                    final String eventType = intent.getStringExtra(EXTRA_EVENTTYPE);
                    final String eventId = intent.getStringExtra(EXTRA_EVENTID);
                    final String eventkey = intent.getStringExtra(EXTRA_EVENTKEY);
                    final String eventValue = intent.getStringExtra(EXTRA_EVENTVALUE);
                    final String eventTS = intent.getStringExtra(EXTRA_EVENTTS);
                    handleActionSendEvent(appId, version, UUID, UID, sessionId, eventType, eventId, eventkey, eventValue, eventTS);
                } else if (ACTION_UPLOAD_EVENT.equals(action)){
                    handleActionUploadEvent();
                } else if (ACTION_HEARTBEAT.equals(action)){
                    checkNeedsRetryAction();
                } else if (ACTION_NETWORK_CHECK.equals(action)){
                    // mUUID is not part of this test. Only the two startActionSendEvent helpers
                    // fill these fields.
                    if(mAppId.isEmpty() || mVersion.isEmpty() || mSessionId.isEmpty() || mUID.isEmpty()){
                        return;
                    }

                    // The status event has type mEventType, id "15", key "700" and value "true" or
                    // "false", with the current time as its timestamp.
                    final boolean bNetOK = NetUtil.checkNet(this);
                    final String strTime = TimeUtils.getCurrentTime();
                    // send a custom event for network status check
                    handleActionSendEvent(mAppId, mVersion, mUUID, mUID, mSessionId, mEventType, "15", "700", String.valueOf(bNetOK), strTime);
                    // This runs after every network-status event, about every 10 seconds while the
                    // identifiers are set.
                    writeDB();

                    // check whether need send now
                    if(sendNow){
                        // The upload runs before the flag is cleared. If the upload throws, the
                        // catch below skips the clear, so the next check tries again.
                        handleActionUploadEvent();
                        sendNow = false;
                    }
                }
            }catch (Exception e){
                if(e != null){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stored flag defaults to true, so nothing is retried before an upload has failed. After a
     * failure, every two-minute heartbeat queues an upload intent until one succeeds.
     */
    private void checkNeedsRetryAction() {
        boolean suc = getSharedPreferences("myanalytics",MODE_PRIVATE).getBoolean("upload_event_succcess", true);
        if(!suc){
            final Intent intent = new Intent(
                    getApplicationContext(),
                    AnalyticsIntentService.class);
            intent.setAction(ACTION_UPLOAD_EVENT);
            startService(intent);
        }
    }

    /**
     * Stores an event in the local database.
     */
    private void handleActionSendEvent(String appId, String version, String UUID, String UID, String sessionId, String eventType, String eventId, String eventKey, String eventValue, String eventTS) {
        DbOpenHelper helper = DbOpenHelper.getInstance(getApplicationContext());
        helper.sendEvent(appId, version, UUID, UID, sessionId, eventType, eventId, eventKey, eventValue, eventTS);
    }

    /**
     * Uploads stored events and records whether the upload succeeded.
     */
    private void handleActionUploadEvent() {
        // Each result overwrites the flag, so one success stops the heartbeat retries. commit
        // writes synchronously on this worker thread.
        boolean r = NetApi.uploadEvent(getApplicationContext());
        getSharedPreferences("myanalytics", MODE_PRIVATE).edit().putBoolean("upload_event_succcess",r).commit();
    }

    private void writeDB(){
        DbOpenHelper helper = DbOpenHelper.getInstance(getApplicationContext());
        helper.writeDb();
    }

    /**
     * cancel the alarm by action
     * @param context
     * @param action
     */
    private static void stopScheduleAlarm( Context context, String action){
        // cancel finds the alarm only if this intent matches the one built in scheduleAlarm: same
        // component, same action and request code 0.
        Intent i = new Intent(context, AnalyticsIntentService.class);
        i.setAction(action);
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pi);
    }

    /**
     * cancel all alarms
     * @param context
     */
    public static void stopAllScheduleAlarm( Context context){
        // Cancels each of the three alarms that initAlarmAction registers.
        stopScheduleAlarm(context, ACTION_HEARTBEAT);
        stopScheduleAlarm(context, ACTION_UPLOAD_EVENT);
        stopScheduleAlarm(context, ACTION_NETWORK_CHECK);
    }
}
