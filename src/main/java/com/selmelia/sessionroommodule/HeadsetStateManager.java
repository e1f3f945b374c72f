/*
 * Tracks wired and Bluetooth headset connections and reports changes to a HeadsetStateEvent. The
 * constructor registers this receiver for plug and ACL broadcasts and posts an initial wired
 * report to the main looper after 10 ms. It then asks for the headset profile proxy. The first
 * Bluetooth state is reported once, either at once when no enabled adapter exists or when the
 * proxy connects, with mInitial ensuring only one of these fires. close unregisters the receiver
 * and releases the proxy.
 */
package com.selmelia.sessionroommodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeadsetStateManager extends BroadcastReceiver implements BluetoothProfile.ServiceListener{
    private Context mContext=null;
    private HeadsetStateEvent mEvent=null;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays true until the initial Bluetooth state has been reported, by the constructor or
     * onServiceConnected.
     */
    private AtomicBoolean mInitial = new AtomicBoolean(true);
    private BluetoothHeadset mBluetoothHeadset;

    public interface HeadsetStateEvent{
        void onWiredHeadStateChanged(boolean isConnected);
        void onBluetoothHeadsetStateChanged(boolean isConnected);
    }

    public HeadsetStateManager(Context context, HeadsetStateEvent event){
        mContext = context;
        mEvent = event;

        // report the initial wired headset state shortly after registering
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mEvent!=null)
                    mEvent.onWiredHeadStateChanged(isWireHeadsetConnected());
            }
        },10);

        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(this,headsetFilter);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null)
            mBluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);

        // without an enabled adapter, report the bluetooth headset as disconnected right away
        if( ( mBluetoothAdapter==null || !mBluetoothAdapter.isEnabled() ) && mEvent!=null ) {
            mEvent.onBluetoothHeadsetStateChanged(false);
            // Clearing the flag here stops onServiceConnected from reporting the initial state a
            // second time.
            mInitial.set(false);
        }
    }

    public boolean isWireHeadsetConnected() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return true;
        }
        return false;
    }

    public boolean isBluetoothHeadsetConnected() {
        if (null != mBluetoothHeadset) {
            List<BluetoothDevice> devices =
                    mBluetoothHeadset.getConnectedDevices();
            // Reports connected if any device the proxy lists is in STATE_CONNECTED; it stays
            // false until the proxy has connected.
            for (BluetoothDevice device : devices)
                if (mBluetoothHeadset.getConnectionState(device)
                        == BluetoothProfile.STATE_CONNECTED)
                    return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing state extra defaults to 0 and is reported as unplugged; any non-zero value
            // counts as plugged.
            int state = intent.getIntExtra("state", 0);
            // Cancels the pending startup report so it cannot arrive after, and override, the
            // state from this broadcast.
            mHandler.removeCallbacksAndMessages(null);
            if(mEvent!=null)
                mEvent.onWiredHeadStateChanged((state != 0));
        }
        // ACL broadcasts cover any Bluetooth device, so any device's link is reported as a headset
        // change.
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED) && (mEvent!=null) ) {
            mEvent.onBluetoothHeadsetStateChanged(true);
        }
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && (mEvent!=null) ) {
            mEvent.onBluetoothHeadsetStateChanged(false);
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            mBluetoothHeadset = (BluetoothHeadset)proxy;
            // ensure bt state callback will be called only once
            if( (mEvent!=null) && mInitial.getAndSet(false) ){ // override false & return old value
                mEvent.onBluetoothHeadsetStateChanged(isBluetoothHeadsetConnected());
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            // Once the proxy is gone, isBluetoothHeadsetConnected returns false.
            mBluetoothHeadset = null;
        }
    }

    public void close(){
        // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
        // registered, so close must be called only once.
        mContext.unregisterReceiver(this);
        if(mBluetoothAdapter!=null)
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
    }
}
