package com.selmelia.socketio;

import android.util.Log;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * One socket.io connection: opens on creation, delivers the named events to their listeners, emits messages.
 */
public class SocketIoBase {
    private Socket mSocket;

    /**
     * @param serverUrl         server url; its path is the namespace, its query goes with the handshake
     * @param isHttps           whether the connection is secure (the client takes this from the url's scheme)
     * @param isNeedToReconnect whether to reconnect after a disconnect
     * @param reconnectTimes    the number of reconnection attempts
     */
    public SocketIoBase(String serverUrl, boolean isHttps, boolean isNeedToReconnect, int reconnectTimes) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = isNeedToReconnect;
        options.reconnectionAttempts = reconnectTimes;
        try {
            mSocket = IO.socket(serverUrl, options);
            mSocket.connect();
        } catch (URISyntaxException e) {
            Log.d("socketio", "bad server url: " + serverUrl);
        }
    }

    /**
     * Registers a listener for each event name (events[i] goes to listeners[i]).
     */
    public void eventListener(String[] events, Emitter.Listener[] listeners) {
        if (mSocket == null) {
            return;
        }
        for (int i = 0; i < events.length && i < listeners.length; i++) {
            mSocket.on(events[i], listeners[i]);
        }
    }

    /**
     * Emits a message (a String or a JSONObject) on a channel.
     */
    public void emitMessage(String channel, Object message) {
        if (mSocket != null) {
            mSocket.emit(channel, message);
        }
    }

    public void close() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
    }
}
