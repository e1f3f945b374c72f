/*
 * Measures how much a participant talks from microphone amplitude samples, reports that total to a
 * web endpoint and to the RTMP server, and fetches everyone's share back as percentages. The
 * caller feeds samples through update, while start creates one HandlerThread whose looper drives
 * three self-reposting timers. These are a 12-minute HTTP report that resets the count, a
 * 30-second RTMP sync of the running count, and a 30-second fetch that hands a percentage map to
 * the registered TalkTimeEvent. Which timers run depends on the role in the params object, and
 * stop cancels them and quits the thread.
 */
package com.selmelia.sessionroommodule;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.quanoria.uv.Responder;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.client.rtmp.NetConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class TalkTimeManager {
    private static final String TAG = TalkTimeManager.class.getSimpleName();
    private static final boolean DEBUG = Connection.DEBUG_TALK_TIME;

    /**
     * Receives each user name mapped to that user's rounded percentage of the combined talk time,
     * and is called only when that combined total is nonzero.
     */
    public interface TalkTimeEvent {
        void getTalkTimeMap(HashMap<String, Integer> map);
    }

    /**
     * May be null, in which case syncTalkTime and getTalkTime skip their calls.
     */
    private NetConnection mNetConnection;
    private ClassObject mParamsObject;
    private TalkTimeEvent mEvent;
    private HandlerThread mTalkTimeThread;
    /**
     * Loud samples counted by update since start or since the last 12-minute report; this count is
     * what gets sent as the talk time.
     */
    private int mMicrophoneTalkCount;
    /**
     * Every sample counted by update since start or since the last talking message; it limits how
     * often that message is sent.
     */
    private int mDetectTalkingCounter;
    /**
     * Each timer handler is bound to mTalkTimeThread's looper, so its runnable runs on that thread
     * and stop can drop its pending posts.
     */
    private Handler mTalkTimeUpdateTimer;
    private Handler mTalkTimeSyncTimer;
    private Handler mTalkTimeGetTimer;

    public TalkTimeManager(NetConnection nc, ClassObject params) {
        mNetConnection = nc;
        mParamsObject = params;
    }

    public void setEvent(TalkTimeEvent e) {
        mEvent = e;
    }

    /**
     * Counters are zeroed here so a restart after stop begins fresh. Hosts both report and fetch,
     * students only report, and admins only fetch; any other role gets the thread but no timers.
     */
    public void start() {
        mMicrophoneTalkCount = 0;
        mDetectTalkingCounter = 0;
        mTalkTimeThread = new HandlerThread(TAG);
        mTalkTimeThread.start();

        // This first report runs on the thread that calls start, before any timer fires, and its
        // value is never zero, so updateTalkTime always posts it.
        if(isMeetingHost() || isStudent()) {
            // initial update with a random talk time between 120 and 299
            updateTalkTime(new Random().nextInt(180) + 120);

            // talk time update timer
            startTalkTimeUpdateTimer(12 * 60 * 1000); // every 12 mins

            // sync sessions timer
            startTalkTimeSyncTimer(30 * 1000); // every 30s
        }


        // Fetching once now means percentages arrive without waiting for the first 30-second tick.
        if(isMeetingHost() || isAdmin()) {
            // call get talk time
            getTalkTime();

            // get session timer
            startTalkTimeGetTimer(30 * 1000); // every 30s
        }
    }

    /**
     * Callbacks are removed before the thread quits so no tick stays pending on a stopped looper;
     * every field is null-checked, so calling stop before start or twice does nothing extra.
     */
    public void stop() {
        if(mTalkTimeUpdateTimer != null) {
            mTalkTimeUpdateTimer.removeCallbacksAndMessages(null);
            mTalkTimeUpdateTimer = null;
        }

        if(mTalkTimeSyncTimer != null) {
            mTalkTimeSyncTimer.removeCallbacksAndMessages(null);
            mTalkTimeSyncTimer = null;
        }

        if(mTalkTimeGetTimer != null) {
            mTalkTimeGetTimer.removeCallbacksAndMessages(null);
            mTalkTimeGetTimer = null;
        }

        if(mTalkTimeThread != null) {
            mTalkTimeThread.quit();
            mTalkTimeThread = null;
        }

        if(mMicrophoneTalkCount != 0) {
            mMicrophoneTalkCount = 0;
        }

        if(mDetectTalkingCounter != 0) {
            mDetectTalkingCounter = 0;
        }
    }

    /**
     * Each call counts one sample, and only values above 33 add to the talk count. A talking
     * message needs a loud sample once more than 7 samples have passed since the last message:
     * loud samples 1 to 7 send nothing, a loud 8th sends and resets the gate, and a quiet 8th
     * defers the send to the next loud sample.
     */
    public void update(double value) {
        mDetectTalkingCounter++;
        if(value > 33) {
            mMicrophoneTalkCount++;
            if(DEBUG) Log.d("sessionroommodule", "update amplitude=" + String.format("%.2f", value));
            if(DEBUG) Log.d("sessionroommodule", "update counter=" + mMicrophoneTalkCount);

            if(mDetectTalkingCounter > 7) {
                sendTalkingMessage();
            }
        }
    }

    /**
     * Loud samples since the last 12-minute report, not a running total for the whole session.
     */
    public int talkTime() {
        return mMicrophoneTalkCount;
    }

    private void startTalkTimeUpdateTimer(final int duration) {
        if(mTalkTimeThread != null) {
            mTalkTimeUpdateTimer = new Handler(mTalkTimeThread.getLooper());
            mTalkTimeUpdateTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(DEBUG) Log.d("sessionroommodule", "talkTimeUpdateTimer");
                    // Reposting first keeps the 12-minute cadence measured from the start of each
                    // tick, however long the HTTP post takes.
                    mTalkTimeUpdateTimer.postDelayed(this, duration);

                    // The role is checked again on each tick, and because the count starts over
                    // after each report, every report covers only its own interval.
                    if(isMeetingHost() || isStudent()) {
                        updateTalkTime(mMicrophoneTalkCount);
                        // reset the counter after update to server
                        mMicrophoneTalkCount = 0;
                    }
                }
            }, duration);
        }
    }

    private void updateTalkTime(int sec) {
        // A zero count means there is nothing to report, so no request is made.
        if(sec == 0) {
            return;
        }

        // The URL is built from the reassignable static constants at call time, so a changed host
        // takes effect on the next report.
        final String url = TutorMeetConstants.WEB_PROTOCOL + "://" + TutorMeetConstants.LOG_HOST + "/" + TutorMeetConstants.WEB_APP_NAME + "/user.do";
        String data = null;

        try {
            String userSn = "";
            // A missing key sends an empty value. A present key's value becomes text through
            // string concatenation, so a null value is sent as the text null.
            if(mParamsObject.propertyValues.containsKey("userSn")) userSn = mParamsObject.propertyValues.get("userSn") + "";

            String userType = "";
            if(mParamsObject.propertyValues.containsKey("userType")) userType = mParamsObject.propertyValues.get("userType") + "";

            String compStatus = "";
            if(mParamsObject.propertyValues.containsKey("compStatus")) compStatus = mParamsObject.propertyValues.get("compStatus") + "";

            String sessionSn = "";
            if(mParamsObject.propertyValues.containsKey("sessionSn")) sessionSn = mParamsObject.propertyValues.get("sessionSn") + "";

            // Values above 3600 are replaced by the fixed string 3200: 4000 sends 3200, while 3600
            // itself sends 3600.
            String talkTime = sec > (60 * 60) ? "3200" : sec + "";

            data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("updateTalkTime", "UTF-8");
            data += "&" + URLEncoder.encode("userSn", "UTF-8") + "=" + URLEncoder.encode(userSn, "UTF-8");
            data += "&" + URLEncoder.encode("userType", "UTF-8") + "=" + URLEncoder.encode(userType, "UTF-8");
            // The request field is named comp_status although the property it reads is compStatus.
            data += "&" + URLEncoder.encode("comp_status", "UTF-8") + "=" + URLEncoder.encode(compStatus, "UTF-8");
            data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(sessionSn, "UTF-8");
            data += "&" + URLEncoder.encode("talkTime", "UTF-8") + "=" + URLEncoder.encode(talkTime, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(DEBUG) Log.d("sessionroommodule", "updateTalkTime: " + url);

        // The JSON response is only logged and changes no state here.
        Utils u = new Utils();
        JSONObject response = u.httpPost(url, data);

        if(DEBUG) Log.d("sessionroommodule", "updateTalkTime done - " + response);
    }

    private void startTalkTimeSyncTimer(final int duration) {
        if(mTalkTimeThread != null) {
            mTalkTimeSyncTimer = new Handler(mTalkTimeThread.getLooper());
            mTalkTimeSyncTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(DEBUG) Log.d("sessionroommodule", "talkTimeSyncTimer");
                    // The count sent is the running total since the last 12-minute reset rather
                    // than a delta, and nothing is sent while that total is zero.
                    mTalkTimeSyncTimer.postDelayed(this, duration);

                    if(mMicrophoneTalkCount > 0) {
                        syncTalkTime();
                    }
                }
            }, duration);
        }
    }

    private void syncTalkTime() {
        if(mNetConnection != null) {
            // No responder is passed, so the server's reply is ignored.
            mNetConnection.call("talkTimeFromClient", null, getUserName(), mMicrophoneTalkCount);
            if(DEBUG) Log.d("sessionroommodule", "syncTalkTime: " + mMicrophoneTalkCount);
        }
    }

    private void startTalkTimeGetTimer(final int duration) {
        if(mTalkTimeThread != null) {
            mTalkTimeGetTimer = new Handler(mTalkTimeThread.getLooper());
            mTalkTimeGetTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(DEBUG) Log.d("sessionroommodule", "talkTimeGetTimer");
                    // Rescheduling before the fetch keeps the 30-second cadence going.
                    mTalkTimeGetTimer.postDelayed(this, duration);
                    getTalkTime();
                }
            }, duration);
        }
    }

    private void getTalkTime() {
        if(mNetConnection != null) {
            mNetConnection.call("getTalkTimeFromClient", new Responder() {
                public void	onResult(final Object result) {
                    // Any other result type is ignored, and the listener is not notified.
                    if(result instanceof LinkedHashMap) {
                        LinkedHashMap<String, Integer> map = (LinkedHashMap<String, Integer>) result;

                        // count total value
                        int total = 0;
                        for (Integer value : map.values()) {
                            total += value;
                        }

                        // A zero total would divide by zero in the percentage step, so no event is
                        // raised in that case.
                        if(total != 0) {
                            HashMap<String, Integer> m = new HashMap<String, Integer>();
                            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                String userName = entry.getKey();
                                int value = entry.getValue();
                                // Each value becomes its share of the total as a rounded whole
                                // percent: with 30 and 10 the total is 40, giving 75 and 25.
                                // Rounding can make the sum differ from 100; three equal shares
                                // give 33 each.
                                int i = Math.round(value / (float)total * 100);
                                m.put(userName, i);

                                if(DEBUG) Log.d("sessionroommodule", "getTalkTime: " + userName + " -> "  + i);
                            }

                            if(mEvent != null) {
                                mEvent.getTalkTimeMap(m);
                            }
                        }
                    }

                }

                // Status callbacks are ignored.
                public void onStatus(final Map<String, Object> info) {}
            });
        }
    }

    private void sendTalkingMessage() {
        // Resetting here restarts the more-than-7-samples gate checked in update.
        mDetectTalkingCounter = 0;

        mNetConnection.call("talkingFromClient", null, getUserName(), true);

        if(DEBUG) Log.d("sessionroommodule", "sendTalkingMessage");
    }

    /**
     * Role checks compare the params role entry with the role constants using equals. With no
     * params object every check is false, so start schedules no timers.
     */
    private boolean isMeetingHost() {
        return mParamsObject != null ? mParamsObject.propertyValues.get("role").equals(TutorMeetConstants.ROLE_COORDINATOR) : false;
    }

    private boolean isStudent() {
        return mParamsObject != null ? mParamsObject.propertyValues.get("role").equals(TutorMeetConstants.ROLE_STUDENT) : false;
    }

    private boolean isAdmin() { return mParamsObject != null ? mParamsObject.propertyValues.get("role").equals(TutorMeetConstants.ROLE_ADMIN) : false; }

    /**
     * Falls back to an empty name when there is no params object.
     */
    private String getUserName() {
        return mParamsObject != null ? (String) mParamsObject.propertyValues.get("userName") : "";
    }
}
