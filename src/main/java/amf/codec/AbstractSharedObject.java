package amf.codec;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.rtmp.ISharedObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An <code>ISharedObject</code> implementation skeleton.
 * 
 */
public abstract class AbstractSharedObject implements ISharedObject {

    private Object clientObject;

    /**
     * Data map.
     */
    private Map<String, Object> dataMap;

    /**
     * Listeners.
     */
    private Collection<ISharedObject.IListener> listeners;

    private final boolean persistent;
    private final String name;
    private int fpsRate;
    private ObjectEncoding objectEncoding;

    /**
     * Constructs a new abstract shared object.
     * 
     * @param name
     *            name of the object
     * @param persistent
     *            create persistent shared object
     */
    public AbstractSharedObject(String name, boolean persistent) {

        // Defaults: the object is its own client, 10 fps, AMF0 and an empty data map.
        this.clientObject = this;
        this.fpsRate = 10;
        this.objectEncoding = ObjectEncoding.AMF0;
        this.dataMap = new HashMap<String, Object>(16);
        this.listeners = new CopyOnWriteArraySet<ISharedObject.IListener>();
        this.name = name;
        this.persistent = persistent;

    }

    /**
     * Notifies listeners about asynchronous error.
     * 
     * @param errorString
     *            error string
     * @param e
     *            exception (if applicable)
     */
    final protected void notifyAsyncError(String errorString, Exception e) {

        // Listeners run in insertion order. An exception from one skips the rest.
        for (ISharedObject.IListener listener : this.listeners) {
            listener.onAsyncError(this, errorString, e);
        }
    }

    /**
     * Notifies listeners about SharedObject synchronization event.
     * 
     * @param changes
     *            list of changes which occurred during the current sync call
     */
    final protected void notifySync(
        List<ISharedObject.Change> changes) {

        for (ISharedObject.IListener listener : this.listeners) {
            listener.onSync(this, changes);
        }
    }

    /**
     * Notifies listeners about NetStatus event.
     * 
     * @param info
     *            information object describing the status code
     */
    final protected void notifyNetStatus(Map<String, Object> info) {

        for (ISharedObject.IListener listener : this.listeners) {
            listener.onNetStatus(this, info);
        }
    }

    @Override
    public void addEventListener(ISharedObject.IListener listener) {

        this.listeners.add(listener);
    }

    @Override
    public void clear() {

        // Goes through data(), so a subclass that overrides data() clears its own map.
        this.data().clear();
    }

    @Override
    public Object client() {

        return this.clientObject;
    }

    @Override
    public void client(Object client) {

        // Null restores the object itself as client.
        if (client == null) {
            client = this;
        }

        this.clientObject = client;
    }

    @Override
    public Map<String, Object> data() {

        return this.dataMap;
    }

    @Override
    public int fps() {

        return this.fpsRate;
    }

    @Override
    public void fps(int value) {

        // Stored without a range check.
        this.fpsRate = value;
    }

    @Override
    public final String getName() {

        return this.name;
    }

    @Override
    public boolean isPersistent() {

        return persistent;
    }

    @Override
    public ObjectEncoding objectEncoding() {

        return this.objectEncoding;
    }

    @Override
    public void objectEncoding(ObjectEncoding value) {

        // Unlike the connection's setter, this stores null as given.
        this.objectEncoding = value;
    }

    @Override
    public void removeEventListener(ISharedObject.IListener listener) {

        this.listeners.remove(listener);
    }

    @Override
    public void setProperty(String name, Object value) {

        // Writes the field directly, bypassing any data() override. HashMap accepts a null value.
        this.dataMap.put(name, value);
    }

}
