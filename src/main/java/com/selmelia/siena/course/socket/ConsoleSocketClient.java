package com.selmelia.siena.course.socket;

import android.util.Log;

import com.selmelia.siena.SienaConfig;

import java.net.URISyntaxException;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**
 * The console (IT help) connection: socket.io to CONSOLE_SERVER_URI; requests go out as "message" events,
 * the console's answers come back as their acks, its own requests as "message" events.
 */
public class ConsoleSocketClient {
    private static final String EVENT_MESSAGE = "message";
    private static final int RECONNECTION_TIMES = 3;

    public interface Event {
        void onConsoleSocketSuccess(Object... args);

        void onConsoleSocketFailure(Object... args);

        void onConsoleSocketMessage(Object... args);

        void onConsoleSocketAck(Object... args);

        void onConnectError(Object... args);
    }

    private final Event mEvent;
    private Socket mSocket;

    public ConsoleSocketClient(final Event event) {
        mEvent = event;
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnectionAttempts = RECONNECTION_TIMES;
        try {
            mSocket = IO.socket(SienaConfig.CONSOLE_SERVER_URI, options);
        } catch (URISyntaxException e) {
            Log.d("siena", "bad console url: " + SienaConfig.CONSOLE_SERVER_URI);
            event.onConsoleSocketFailure(e);
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                event.onConsoleSocketSuccess(args);
            }
        }).on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                event.onConsoleSocketFailure(args);
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                event.onConnectError(args);
            }
        }).on(EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                event.onConsoleSocketMessage(args);
            }
        });
        mSocket.connect();
    }

    public void emit(JSONObject obj) {
        if (mSocket == null) {
            return;
        }
        mSocket.emit(EVENT_MESSAGE, new Object[]{obj}, new Ack() {
            @Override
            public void call(Object... args) {
                if (args.length > 0) {
                    mEvent.onConsoleSocketAck(args);
                }
            }
        });
    }

    public void close() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
    }
}
