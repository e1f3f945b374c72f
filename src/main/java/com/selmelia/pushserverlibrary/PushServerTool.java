package com.selmelia.pushserverlibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.igexin.sdk.PushManager;
import com.selmelia.pushserverlibrary.base.PushSetting;
import com.selmelia.pushserverlibrary.base.StatusCode;
import com.selmelia.getuilibrary.data.PushRegisterResultData;
import com.selmelia.pushserverlibrary.connect.TaskListener;
import com.selmelia.pushserverlibrary.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives token registration and channel updates, and receives both results as the TaskListener
 * passed to PushServerApi.
 */
public class PushServerTool implements TaskListener {

    /** The Constant TAG. */
    private static final String TAG = "PushServerTool";

    /**
     * The Interface OnChannelUpdatedListener.
     */
    public interface OnChannelUpdatedListener {

        /**
         * On channel updated.
         *
         * @param channel the channel
         * @param result the result
         */
        void onChannelUpdated(String channel, boolean result);

        /**
         * On channel not changed.
         *
         * @param code the code
         */
        void onChannelNotChanged(StatusCode code);
    }

    /** The instance. */
    private static PushServerTool instance;

    public void setOnChannelUpdatedListener(
            OnChannelUpdatedListener onChannelUpdatedListener) {
        this.onChannelUpdatedListener = onChannelUpdatedListener;
    }

    /** The listener. */
    private OnChannelUpdatedListener onChannelUpdatedListener;

    /** The Constant SENDER_ID. */
    // This value is read from the GCM_SENDER_ID meta-data in AndroidManifest.xml
    public static String SENDER_ID = "";

    /** The channels. */
    private ArrayList<String> channels;

    /** The context. */
    private final Context context;

    /** The token. */
    private String token;

    /** The isUpdateChannel. */
    private boolean isUpdateChannel = false;

    /** The pushSetting. */
    private PushSetting pushSetting;

    /** The app key. */
    private String pushServerAppKey;

    /** The push server api. */
    private PushServerApi pushServerApi;

    /**
     * Instantiates a new push server tool.
     *
     * @param context
     *            the context
     */
    public PushServerTool(Context context) {
        this.context = context;
        pushSetting = PushSetting.getInstance(context);
        pushServerApi = PushServerApi.getInstance(context);
        // init GCM Sender ID
        try {
            // metaData is null when the manifest declares none; SENDER_ID then keeps its previous
            // value.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns null when the stored value is not a string, for example a
            // bare number, so the value carries a text marker that is stripped below.
            String senderId = metaData != null ? metaData.getString("GCM_SENDER_ID") : null;
            if (senderId != null) {
                // replace removes every "GCM" in the value, e.g. "GCM1234" becomes "1234".
                SENDER_ID = senderId.replace("GCM", "");
            }
            SDKLog.i(TAG, "GCM Sender Id: " + SENDER_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the single instance of PushServerTool.
     *
     * @param context
     *            the context
     * @return single instance of PushServerTool
     */
    public static PushServerTool getInstance(final Context context) {
        SDKLog.d(TAG, "getInstance");
        // The context is only used on the first call.
        if (instance == null) {
            synchronized (PushServerTool.class) {
                if (instance == null) {
                    instance = new PushServerTool(context);
                }
            }
        }
        return instance;
    }

    /**
     * Register. If the app's cached GCM token is a different value, update it.
     */
    public void register() {
        // use google play service get token ID
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Without Play Services no GCM token is requested, but the Getui push manager below is
        // still initialized.
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            getGcmTokenInBackground();
        }
        PushManager.getInstance().initialize(context);
    }

    /**
     * Update all channel.
     *
     * @param token
     *            the token
     * @param isValid
     *            whether the channels are valid
     */
    public void updateAllChannel(String token, boolean isValid) {
        // Uses the list from setAllChannelKeys; if none was set, the request fails for missing
        // info and onChannelNotChanged is called.
        updateChannels(token, channels, isValid);
    }

    /**
     * Gets the all channel keys.
     *
     * @return the all channel keys
     */
    public ArrayList<String> getAllChannelKeys() {
        return channels;
    }

    /**
     * Sets the all channel keys.
     *
     * @param channels
     *            the new all channel keys
     */
    public void setAllChannelKeys(ArrayList<String> channels) {
        this.channels = channels;
    }

    /**
     * Gets the app key.
     *
     * @return the app key
     */
    public String getPushServerAppKey() {
        return pushServerAppKey;
    }

    /**
     * Sets the app key.
     *
     * @param appKey
     *            the new app key
     */
    public void setPushServerAppKey(String appKey) {
        this.pushServerAppKey = appKey;
    }

    /**
     * Sets the device Id.
     *
     * @param deviceId
     *            the new device Id
     */
    public void setDeviceId(String deviceId) {
        pushSetting.setDeviceId(deviceId);
        // Each setter commits at once, so the value survives a restart without a separate
        // saveData.
        pushSetting.saveData();
    }

    /**
     * Gets the device Id.
     *
     * @return the device Id
     */
    public String getDeviceId() {
        return pushSetting.getDeviceId();
    }

    /**
     * Sets the brand id.
     *
     * @param brandId
     *            the new brand id
     */
    public void setBrandId(String brandId) {
        pushSetting.setBrandId(brandId);
        // The host depends on the brand id, so it is recomputed before saving.
        pushSetting.setHost();
        pushSetting.saveData();
    }

    /**
     * Gets the brand id.
     *
     * @return the brand id
     */
    public String getBrandId() {
        return pushSetting.getBrandId();
    }

    /**
     * Sets the client sn.
     *
     * @param clientSn
     *            the new client sn
     */
    public void setClientSn(String clientSn) {
        pushSetting.setClientSn(clientSn);
        pushSetting.saveData();
    }

    /**
     * Gets the client sn.
     *
     * @return the client sn
     */
    public String getClientSn() {
        return pushSetting.getClientSn();
    }

    /**
     * Sets the isStage.
     *
     * @param isStage
     *            the new isStage
     */
    public void setIsStage(boolean isStage) {
        pushSetting.setIsStage(isStage);
        // The host depends on the stage flag, so it is recomputed before saving.
        pushSetting.setHost();
        pushSetting.saveData();
    }

    /**
     * Gets the isStage.
     *
     * @return the isStage
     */
    public boolean isStage() {
        return pushSetting.isStage();
    }

    /**
     * Checks if is updating.
     *
     * @return the isUpdating
     */
    public boolean isUpdating() {
        return isUpdating;
    }

    /** The isUpdating. */
    private boolean isUpdating = false;

    /**
     * Gets the app version.
     *
     * @return the app version
     */
    public String getAppVersion() {
        return pushSetting.getAppVersion();
    }

    /**
     * Sets the app version.
     *
     * @param appVersion
     *            the app version
     */
    public void setAppVersion(String appVersion) {
        // Only held in memory here; it is written out by the next saveData, for example from
        // another setter.
        pushSetting.setAppVersion(appVersion);
    }

    /**
     * Update channels.
     *
     * @param token
     *            the token
     * @param channels
     *            the channels
     * @param isValid
     *            whether the channels are valid
     */
    public void updateChannels(String token, ArrayList<String> channels,
            boolean isValid) {
        // Set before the call because a missing-info failure arrives synchronously and clears it
        // again inside updateChannel.
        isUpdating = true;
        // isValid true is sent as 1, false as 0.
        pushServerApi.updateChannel(PushServerTool.this, token, channels,
                !isValid ? 0 : 1);
    }

    /**
     * Gets the gcm token in background.
     */
    private void getGcmTokenInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs off the main thread because getToken blocks on network IO. The token
                    // field is written first so onTaskSuccess caches exactly this value.
                    token = InstanceID.getInstance(context).getToken(
                            SENDER_ID, "GCM",
                            null);

                    boolean isUpdateServer = false;
                    // The server is contacted only when the token is new or differs from the
                    // cached one; an unchanged token sends nothing.
                    if (pushSetting.getGcmToken() != null) {
                        // update server flag set true when the token is
                        // different
                        if (!pushSetting.getGcmToken().equals(token)) {
                            isUpdateServer = true;
                        }
                    } else {
                        // isUpdateChannel is set only here, when no token is cached, so a changed
                        // token is re-registered without resending channels.
                        isUpdateServer = true;
                        // no cached token yet, so all channels need updating
                        isUpdateChannel = true;
                    }

                    // Results come back to this object's onTaskSuccess or onTaskFailed with
                    // TASK_REGISTER_CLIENT_TOKEN.
                    if (isUpdateServer) {
                        // Send token to your server to store
                        pushServerApi.registerClientToken(PushServerTool.this,
                                token, pushServerAppKey, "GCM", 1);
                    }
                } catch (Exception e) {
                    // Registration failed
                    e.printStackTrace();
                    // reset token
                    pushSetting.setGcmToken(null);
                    // Clearing the cached token makes the next register() send the token again.
                    pushSetting.saveData();
                    SDKLog.e(TAG, "Registration failed. SenderId: "
                            + SENDER_ID + "; error: " + e.getMessage());
                }

                return null;
            }
        }.execute();
    }

    /**
     * Delete gcm token in background.
     *
     * @param token
     *            the token
     */
    private void deleteGcmTokenInBackground(final String token) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Removes the token for SENDER_ID under the "GCM" scope.
                    InstanceID.getInstance(context).deleteToken(SENDER_ID,
                            "GCM");
                    SDKLog.i(TAG, "Delete token succeeded. SenderId: "
                            + SENDER_ID);

                    // reset token
                    pushSetting.setGcmToken(null);
                    pushSetting.saveData();
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLog.e(TAG, "Remove token failed. SenderId: " + SENDER_ID
                            + "; error: " + e.getMessage());
                }

                return null;
            }
        }.execute();
    }

    @Override
    public void onTaskSuccess(int taskId, Object taskResult, StatusCode code) {
        // A null result counts as a failed registration and is handled like onTaskFailed.
        if (taskId == PushServerApi.TASK_REGISTER_CLIENT_TOKEN) {
            // register successed, cache App Token
            PushRegisterResultData data = (PushRegisterResultData) taskResult;
            if (data == null) {
                // no register result, delete Token
                if (token != null) {
                    deleteGcmTokenInBackground(token);
                }

                // reset token
                pushSetting.setGcmToken(null);
                pushSetting.saveData();
            } else {
                // Caching the token lets the next register() skip the server call when getToken
                // returns the same value.
                pushSetting.setGcmToken(token);
                pushSetting.saveData();

                // the token was newly obtained, update all channels
                if (token != null && isUpdateChannel) {
                    // Only the first registration pushes every known channel as valid.
                    updateAllChannel(token, true);
                }
            }
        } else if (taskId == PushServerApi.TASK_UPDATE_CHANNEL) {
            // For channel updates the result maps each channel name to its own outcome.
            HashMap<String, Boolean> result = (HashMap<String, Boolean>) taskResult;
            Iterator<Map.Entry<String, Boolean>> it = result.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> pairs = it.next();
                SDKLog.i(TAG, "Channel: " + pairs.getKey() + "; result: "
                        + pairs.getValue());
                if (onChannelUpdatedListener != null) {
                    onChannelUpdatedListener.onChannelUpdated(pairs.getKey(),
                            pairs.getValue());
                }
            }
            // Cleared on both success and failure, so isUpdating reports only a request still in
            // flight.
            isUpdating = false;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode code) {
        // Same handling as a null registration result: delete the GCM token and clear the cache.
        if (taskId == PushServerApi.TASK_REGISTER_CLIENT_TOKEN) {
            // reset token, delete token in GCM
            if (token != null) {
                deleteGcmTokenInBackground(token);
            }

            pushSetting.setGcmToken(null);
            pushSetting.saveData();
        } else if (taskId == PushServerApi.TASK_UPDATE_CHANNEL) {
            if (onChannelUpdatedListener != null) {
                onChannelUpdatedListener.onChannelNotChanged(code);
            }
            isUpdating = false;
        }
    }

    /**
     * Checks if is google play services available.
     *
     * @return true, if is google play services available
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
}
