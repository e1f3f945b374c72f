package com.quanoria.uv.client.rtmp;

import amf.codec.AbstractSharedObject;
import amf.codec.RtmpClient;

import java.util.List;
import java.util.Map;

/**
 * A remote shared object: {@link #connect} subscribes to it on a {@link NetConnection}; the server's
 * updates reach the listeners as {@link ISharedObject.Change} lists, its messages go to
 * {@link #client()}. Local changes are sent as they are made.
 */
public class SharedObject extends AbstractSharedObject {

    private RtmpClient rtmpClient = null;

    public SharedObject(String name) {
        this(name, false);
    }

    public SharedObject(String name, boolean persistent) {
        super(name, persistent);
    }

    @Override
    public void connect(INetConnection connection, String params) {
        rtmpClient = ((NetConnection) connection).rtmpClient();
        rtmpClient.bindSharedObject(connection, this, params, new RtmpClient.NullEventListener() {

            @Override
            public void onSync(List<ISharedObject.Change> changes) {
                notifySync(changes);
            }

            @Override
            public void onInfo(Map<String, Object> info) {
                notifyNetStatus(info);
            }

            @Override
            public void onError(String errorType, Exception exception) {
                notifyAsyncError(errorType, exception);
            }
        });
    }

    /**
     * Returns a copy of the data; change it with {@link #setProperty}.
     */
    @Override
    public Map<String, Object> data() {
        return (rtmpClient == null) ? super.data() : rtmpClient.snapshotSharedObject(this);
    }

    @Override
    public void setProperty(String name, Object value) {
        if (rtmpClient == null) {
            super.setProperty(name, value);
        } else {
            rtmpClient.setSharedProperty(this, name, value);
        }
    }

    @Override
    public void setDirty(String property) {
        setProperty(property, data().get(property));
    }

    @Override
    public void send(String handler, Object... args) {
        if (rtmpClient != null) {
            rtmpClient.sendSharedCommand(this, handler, args);
        }
    }

    @Override
    public int size() {
        return data().size();
    }

    /**
     * Changes are sent as they are made; nothing is left to flush.
     */
    @Override
    public void flush(int fps) {
    }

    @Override
    public void close() {
        if (rtmpClient != null) {
            rtmpClient.closeSharedObject(this);
        }
    }
}
