/*
 * Process-wide entry point for the analytics service. It drops events with null arguments, stamps
 * each remaining event with the current time, and hands it to AnalyticsIntentService. It also
 * starts and stops the service's alarms.
 */
package com.evvanix.siena.log_upload;

import android.content.Context;

import com.evvanix.siena.log_upload.utils.TimeUtils;

public final class AnalyticsSdk {

    private static AnalyticsSdk sInstance;
    private Context mContext;

    private AnalyticsSdk(Context context){
        mContext = context;
    }

    /**
     * The context from the first call is kept for the life of the process, and contexts passed
     * later are ignored.
     */
    public static synchronized AnalyticsSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsSdk(context);
        }
        return sInstance;
    }

    public void sendEvent(String appId, String version, String UUID, String UID, String sessionId, String eventType, String eventId, String eventKey, String eventValue){
        // UUID is not in this null check. A null in any checked argument drops the event silently.
        if(appId == null || version == null || UID == null || sessionId == null || eventType == null || eventId == null || eventKey == null || eventValue == null){
            return;
        }
        final String strTime = TimeUtils.getCurrentTime();
        AnalyticsIntentService.startActionSendEvent(mContext, appId, version, UUID, UID, sessionId, eventType,eventId, eventKey, eventValue, strTime);
    }
    /**
     * Differs from sendEvent only by calling startActionSendEventNow, which does not set sendNow.
     */
    public void sendEventNow(String appId, String version, String UUID, String UID, String sessionId, String eventType, String eventId, String eventKey, String eventValue){
        if(appId == null || version == null || UID == null || sessionId == null || eventType == null || eventId == null || eventKey == null || eventValue == null){
            return;
        }
        final String strTime = TimeUtils.getCurrentTime();
        AnalyticsIntentService.startActionSendEventNow(mContext, appId, version, UUID, UID, sessionId, eventType,eventId, eventKey, eventValue, strTime);
    }

    public void initAlarms(){
        AnalyticsIntentService.initAlarmAction(mContext);
    }

    public void stopAlarms(){
        AnalyticsIntentService.stopAllScheduleAlarm(mContext);
    }
}
