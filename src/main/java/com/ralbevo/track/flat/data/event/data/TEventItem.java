/*
 * One key/value entry in an event, timestamped when it is created. The key constants repeat
 * values, such as the three crash keys and the paired hw and sw keys, so the key alone does not
 * tell those events apart.
 */
package com.ralbevo.track.flat.data.event.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralbevo.track.utils.TDeviceUtils;

public class TEventItem extends BaseData {

    public static final String EVENT_KEY_NEW = "New";
    public static final String EVENT_KEY_STAY = "Stay";
    public static final String EVENT_KEY_JUMP = "Jump";

    public static final String EVENT_KEY_EXCEPTION_CRASH = "crash";
    public static final String EVENT_KEY_EXCEPTION_ANR = "anr";
    public static final String EVENT_KEY_EXCEPTION_NO_AUDIO = "noaudio";
    public static final String EVENT_KEY_EXCEPTION_NO_VIDEO = "novideo";
    public static final String EVENT_KEY_EXCEPTION_NO_AUDIO_AND_VIDEO = "noav";
    public static final String EVENT_KEY_EXCEPTION_NO_AV_SYNC = "avsync";
    public static final String EVENT_KEY_EXCEPTION_CRASH_AUDIO_DRIVER = "crash";
    public static final String EVENT_KEY_EXCEPTION_CRASH_VIDEO_DRIVER = "crash";

    public static final String EVENT_KEY_LOG_HW_FIRST = "hw";
    public static final String EVENT_KEY_LOG_HW_CHANGE = "hw";
    public static final String EVENT_KEY_LOG_SW_FIRST = "sw";
    public static final String EVENT_KEY_LOG_SW_CHANGE = "sw";

    public static final String EVENT_KEY_ACTION_CLICK = "click";
    public static final String EVENT_KEY_ACTION_WRITE = "write";

    public String eventKey;
    public String eventValue;
    public String eventTS;

    public TEventItem(Context context, String key, String value) {
        eventKey = key;
        eventValue = value;
        // The timestamp is stored as the decimal string of the value TDeviceUtils gives for this
        // context.
        eventTS = String.valueOf(TDeviceUtils.getCurrentTimeMillis(context));
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) calls do
     * not use it. It is false when this item's key, value or timestamp is null or empty, or when
     * the other item is null; otherwise it compares key and value only, so two click items with
     * the same value made seconds apart count as equal.
     */
    public boolean equals(TEventItem eventItem) {
        if (TextUtils.isEmpty(eventKey)) {
            return false;
        }

        if (TextUtils.isEmpty(eventValue)) {
            return false;
        }

        if (TextUtils.isEmpty(eventTS)) {
            return false;
        }

        if (eventItem == null) {
            return false;
        }

        return eventKey.equals(eventItem.eventKey) && eventValue.equals(eventItem.eventValue);
    }
}
