/*
 * Static wrappers that forward analytics calls to the ZhugeSDK, MLSFAgent and Umeng MobclickAgent
 * SDKs. customTrack sends a page_tag event with optional key/value properties to Zhuge and mirrors
 * it to MLSF. The lifecycle methods forward Activity events, and identify tags the user with the
 * shared TRACK_MAP. Each method catches every Exception so that analytics failures do not reach
 * the caller.
 */
package com.selmelia.renronex_android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selmelia.renronex_android.base.TutorApp;
import com.umeng.analytics.MobclickAgent;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.track.MLSFAgent;
import com.ralbevo.track.flat.data.event.data.MLSFConfig;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils {
    /**
     * Page names used as the first half of Zhuge event names and as the MLSF event name.
     */
    public static final String PAGE_MAIN_PAGE = "首页";
    public static final String PAGE_FREE_ROOM = "公开课";
    public static final String PAGE_DEMO_CONFIRM = "Demo预定页面";
    public static final String PAGE_FREE_RESCOURCE = "免费资源";
    public static final String PAGE_LEART_TARGET = "学习目标";
    public static final String PAGE_SCHEDULE = "我的课表";
    public static final String PAGE_RESERVATION_SESSION = "订课";
    public static final String PAGE_RESERVATION_SESSION_CHECK = "订课确认";
    public static final String PAGE_SESSION = "课程详情";
    public static final String PAGE_HOMEWORK = "课后作业";
    public static final String PAGE_STORY_BOOK = "绘本";
    public static final String PAGE_VOCABULARY_PREVIEW = "单词浏览";
    public static final String PAGE_STORY_RECOMMEND = "推荐绘本";
    public static final String PAGE_TEST_DIALOG = "测试弹框";
    public static final String PAGE_FEEDBACK = "课后评鉴";
    public static final String PAGE_PRACTICE = "复习";
    public static final String PAGE_SETTING = "设置";

    public static void customTrack(Context context, String pageName, String tag) {
        // A one-element array has odd length, so no properties are added and an empty JSON object
        // is sent.
        customTrack(context, pageName, tag, new String[1]);
    }

    public static void customTrack(Context context, String pageName, String tag, String... rawData) {
        try {
            JSONObject personObject = new JSONObject();
            String key = "";
            // Arguments are read as pairs, keys at even indexes and values at odd ones;
            // ("grade","3","unit","5") gives {"grade":"3","unit":"5"}. With an odd count every
            // property is dropped, but the event is still sent.
            if (rawData != null && rawData.length % 2 == 0) {
                try {
                    for (int i = 0; i < rawData.length; i++)
                        if (i % 2 == 0)
                            key = rawData[i];
                        else {
                            String value = rawData[i];
                            personObject.put(key, value);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Event name joins page and tag, e.g. PAGE_SETTING with tag "open" gives "设置_open";
            // the context argument is unused, since TutorApp's instance is passed.
            ZhugeSDK.getInstance().track(TutorApp.getInstance(), pageName + "_" + tag, personObject);
            Log.i("TrackUtils", "Track:" + pageName + "_" + tag + " | " + personObject.toString());
            mlsfTrack(pageName, tag);
        } catch (Exception ex) {
            TraceLog.d(ex.getMessage());
        }
    }


    public static void identify(Context context, String client_id, int enterprise) {
        try {
            // The user properties are the TRACK_MAP entries present at the time of this call.
            ZhugeSDK.getInstance().identify(TutorApp.getInstance(), client_id, new JSONObject(TRACK_MAP));
            MLSFAgent.getInstance().identify(context, client_id, enterprise);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onDestroy() {
        try {
            MLSFAgent.getInstance().onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void onPause(Activity activity) {
        try {
            MLSFAgent.getInstance().onPause(activity);
            MobclickAgent.onPause(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {
        try {
            MLSFAgent.getInstance().onResume(activity);
            MobclickAgent.onResume(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onCreate(Activity activity, String refer) {
        try {
            MLSFAgent.getInstance().onCreate(activity, refer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initmlsf(Application ctx) {
        try {
            MLSFConfig config = new MLSFConfig();
            // The channel name from ChannelUtil is attached to the config before MLSFAgent is
            // initialised.
            config.channel = ChannelUtil.getChannelName(ctx);
            TraceLog.i(config.channel);
            MLSFAgent.getInstance().init(ctx, config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared mutable map of user properties, read by identify.
     */
    public static final HashMap<String, String> TRACK_MAP = new HashMap<>();


    /**
     * Sends only to MLSF; the properties map is passed as given.
     */
    public static void customTrack(String eventId, HashMap properties) {
        try {
            MLSFAgent.getInstance().trackEvent(eventId, properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void enterVideo(String eventId, String sn, String resource) {
        try {
            HashMap hashMap = new HashMap();
            // Tags the event with the session and material serial numbers.
            hashMap.put("sessionSn", sn);
            hashMap.put("materialSn", resource);
            MLSFAgent.getInstance().trackEvent(eventId, hashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void mlsfTrack(String event, String action) {
        try {
            // Page becomes the MLSF event, under a fixed "Action" label with the tag as its value.
            MLSFAgent.getInstance().trackEvent(event, "Action", 0, action);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
