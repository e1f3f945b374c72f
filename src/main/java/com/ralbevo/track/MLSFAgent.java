/*
 * Public entry point for tracking: a lazily created singleton that owns one EventStore. init
 * builds and initializes the store once. Every other call is dropped until then and forwarded
 * after it. identify also checks the initialized flag, and the map form of trackEvent turns each
 * entry into its own event.
 */
package com.ralbevo.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralbevo.track.flat.data.event.data.MLSFConfig;

import java.util.HashMap;
import java.util.Map;

public class MLSFAgent {
    private EventStore eventStore;
    private boolean initialized = false;

    private MLSFAgent() {
        super();
        eventStore = null;
    }

    public static MLSFAgent getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so class initialization creates the
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final MLSFAgent instance = new MLSFAgent();
    }

    public void init(Application context, MLSFConfig config) {
        // Repeat calls are ignored, even when they pass a different config.
        if (initialized) {
            return;
        }

        dataInit(context, config);
        initialized = true;
    }

    private void dataInit(Application context, MLSFConfig config) {

        eventStore = EventStore.getInstance();
        eventStore.init(context, config);
    }

    public void identify(Context context, String clientSN, int brand) {
        if (!initialized) {
            return;
        }

        if (eventStore == null) {
            return;
        }
        eventStore.identify(context, clientSN, brand);
    }

    public void trackJumpEvent(String pageName, String fromPageName) {
        // The source page becomes the event value; EventStore skips the jump when it equals
        // pageName.
        trackEvent(pageName, "Jump", 0, fromPageName);
    }

    public void trackEvent(String pageName, HashMap<String, String> event) {
        // Shorthand for an "Action" event with id 0.
        trackEvent(pageName, "Action", 0, event);
    }

    public void trackEvent(String pageName, String type, long id, HashMap<String, String> hashMap) {
        // A null or empty map records nothing; {"btn":"ok","pos":"2"} leads to two addTrackEvent
        // calls, one per key and value.
        if (eventStore == null || hashMap == null || hashMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            eventStore.addTrackEvent(pageName, type, id, entry.getKey(), entry.getValue());
        }
    }

    public void trackEvent(String pageName, String type, long id, String value) {
        if (eventStore == null) {
            return;
        }
        // The empty key makes EventStore generate the item key from the type and id.
        eventStore.addTrackEvent(pageName, type, id, "", value);
    }

    public void onDestroy() {
        if (eventStore == null) {
            return;
        }
        eventStore.onDestroy();
    }

    public void onPause(Activity activity) {
        if (eventStore == null) {
            return;
        }
        eventStore.onPause(activity);
    }

    public void onResume(Activity activity) {
        if (eventStore == null) {
            return;
        }
        eventStore.onResume(activity);
    }

    public void onCreate(Activity activity, String page) {
        if (eventStore == null) {
            return;
        }
        eventStore.onCreate(activity, page);
    }

    public void enterSessionRoom(Boolean isPlayBack, String classNum){
        if (eventStore == null) {
            return;
        }
        // Calls the static method; the eventStore check only makes this call wait for init.
        EventStore.enterSessionRoom(isPlayBack,classNum);
    }
}
