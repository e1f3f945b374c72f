package com.selmelia.siena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

/**
 * Audio setup for a class: voice-call mode for the live rooms (STREAM_VOICE_CALL), music for lobby and playback
 * (STREAM_MUSIC); the speaker plays unless a wired headset is plugged in. close() puts the device back as it was.
 */
public class AppRTCAudioManager {
    private final Context apprtcContext;
    private final Runnable onStateChangeListener;
    public final AudioManager audioManager;
    private boolean initialized = false;
    private boolean hasWiredHeadset = false;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;
    private BroadcastReceiver wiredHeadsetReceiver;

    public static AppRTCAudioManager create(Context context, Runnable deviceStateChangeListener) {
        return new AppRTCAudioManager(context, deviceStateChangeListener);
    }

    private AppRTCAudioManager(Context context, Runnable deviceStateChangeListener) {
        apprtcContext = context;
        onStateChangeListener = deviceStateChangeListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void init(int streamType) {
        if (initialized) {
            return;
        }
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(streamType == AudioManager.STREAM_VOICE_CALL
                ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        hasWiredHeadset = audioManager.isWiredHeadsetOn();
        audioManager.setSpeakerphoneOn(!hasWiredHeadset);

        wiredHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
                Log.d("siena", "wired headset " + (hasWiredHeadset ? "plugged" : "unplugged"));
                audioManager.setSpeakerphoneOn(!hasWiredHeadset);
                if (onStateChangeListener != null) {
                    onStateChangeListener.run();
                }
            }
        };
        apprtcContext.registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        initialized = true;
    }

    public boolean isHasWiredHeadset() {
        return hasWiredHeadset;
    }

    public void close() {
        if (!initialized) {
            return;
        }
        apprtcContext.unregisterReceiver(wiredHeadsetReceiver);
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        initialized = false;
    }
}
