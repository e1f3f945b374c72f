package amf.codec;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.quanoria.uv.invoker.IMethodInvoker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared object synchronizer. Keeps the shared object data map, applies
 * received updates to it and queues local changes until they are flushed.
 * 
 */
public final class SharedObjectSynchronizer {

    /**
     * Receives each update taken by flushPending, on the thread that flushes.
     */
    public interface UpdateListener {

        void sendUpdate(SharedObjectUpdate message);
    }

    /**
     * Placeholder stored in the backing map for null values.
     */
    private static final Object NULL_VALUE = new Object();

    private IMethodInvoker methodInvoker;
    private int version;
    private SharedDataMap<String, Object> dataMap;
    private final RtmpClient.EventListener listener;
    private final ISharedObject sharedObject;
    private final String name;
    private final boolean persistent;
    private final UpdateListener updateSink;
    /**
     * Holds local changes queued since the last flush. enqueueChange builds it under the instance
     * lock; flushPending reads it without that lock.
     */
    private volatile SharedObjectUpdate pendingUpdate;

    /**
     * Constructs a new instance for the given shared object.
     * 
     * @param sharedObject
     *            the shared object to use
     * @param listener
     *            event listener
     * @param updateSink
     *            sink to use for flushing data/call changes
     */
    public SharedObjectSynchronizer(ISharedObject sharedObject,
        RtmpClient.EventListener listener, UpdateListener updateSink) {
        // The name and persistence flag are read once here, so later changes on the shared object
        // are not seen. Until setMethodInvoker is called, method-call entries in received updates
        // are skipped.
        this.methodInvoker = null;
        this.version = 0;
        this.dataMap = null;
        this.pendingUpdate = null;
        this.sharedObject = sharedObject;
        this.name = sharedObject.getName();
        this.persistent = sharedObject.isPersistent();
        this.listener = listener;
        this.updateSink = updateSink;
        this.dataMap = new SharedDataMap<String, Object>(
            new ConcurrentHashMap<String, Object>(16));
    }

    /**
     * Constructs a new instance without an associated shared object.
     * 
     * @param sharedFile
     *            the shared object name
     * @param persistent
     *            whether the shared object is persistent
     * @param listener
     *            event listener
     * @param updateSink
     *            sink to use for flushing data/call changes
     */
    public SharedObjectSynchronizer(String sharedFile, boolean persistent,
        RtmpClient.EventListener listener, UpdateListener updateSink) {
        // No shared object is kept, and the method invoker stays null until setMethodInvoker is
        // called.
        this.sharedObject = null;
        this.name = sharedFile;
        this.persistent = persistent;
        this.listener = listener;
        this.updateSink = updateSink;
        this.dataMap = new SharedDataMap<String, Object>(
            new ConcurrentHashMap<String, Object>(16));
    }

    /**
     * Adds the given entry to the pending update, replacing an equal entry.
     */
    private synchronized void enqueueChange(SharedObjectUpdate.UpdateEntry ev) {

        if (pendingUpdate == null) {
            // The update carries the version held when the first change after a flush is queued.
            pendingUpdate = new SharedObjectUpdate(name, version, persistent);
        }
        // Removing first means an entry equal to one already queued replaces it. The update then
        // holds it once, with the latest value.
        pendingUpdate.entries.remove(ev);
        pendingUpdate.entries.add(ev);
    }

    public final String getName() {

        return name;
    }

    /**
     * Applies an update to shared object.
     * 
     * @param updateObj
     *            update to apply
     * @return detailed apply result
     */
    public List<ISharedObject.Change> applyUpdate(SharedObjectUpdate updateObj) {

        // The version is taken from the incoming update before any entry is applied. Updates
        // created afterwards use it.
        version = updateObj.version;
        List<ISharedObject.Change> changes = new ArrayList<ISharedObject.Change>(
            updateObj.entries.size());

        for (SharedObjectUpdate.UpdateEntry ev : updateObj.entries) {
            switch (ev.type) {
            case 4: {
                String key = ev.key;
                Object oldValue = dataMap.get(key);
                // Stores the received value without queuing a change. A null value is kept as the
                // null marker and reported as null.
                Object newValue = dataMap.putSilently(key, ev.value);
                changes.add(new ISharedObject.Change(
                    2, key,
                    oldValue, newValue));
                break;
            }
            case 5: {
                String key = ev.key;
                Object oldValue = dataMap.get(key);
                // The committed value comes from the locally stashed write, not from ev.value.
                // With nothing stashed, the key is stored as null.
                Object newValue = dataMap.commitPending(key);
                changes.add(new ISharedObject.Change(
                    2, key,
                    oldValue, newValue));
                break;
            }
            case 6: {
                if (methodInvoker != null) {
                    methodInvoker
                        .invoke(sharedObject.client(), ev.key,
                            null, (Object[]) (Object[]) ev.value);
                }
                break;
            }
            case 7: {
                String key = ev.key;
                Object val = ev.value;
                // Reported only; the data map is not changed.
                changes.add(new ISharedObject.Change(
                    3, key, val, val));
                break;
            }
            case 8: {
                changes.add(new ISharedObject.Change(
                    1));
                break;
            }
            case 9: {
                String key = ev.key;
                // Removes from the confirmed map without queuing a change. The returned old value
                // may be the null marker.
                Object oldValue = dataMap.removeSilently(key);
                changes.add(new ISharedObject.Change(
                    2, key, oldValue,
                    null));
                break;
            }
            case 11: {
                changes.add(new ISharedObject.Change(
                    0));
                break;
            }
            default:
                ;
            }
        }

        if (changes != null) {
            // changes is never null here, so onSync runs for every update, even with an empty
            // list.
            listener.onSync(changes);
        }

        return changes;
    }

    public void setMethodInvoker(IMethodInvoker methodInvoker) {

        this.methodInvoker = methodInvoker;
    }

    public void sendMethod(String method, Object... params) {

        // Only queued; nothing is sent until flushPending.
        enqueueChange(new SharedObjectUpdate.UpdateEntry(
            6, method, params));
    }

    public void clearData() {

        enqueueChange(new SharedObjectUpdate.UpdateEntry(1));
    }

    public void close() {

        // Flushing right after queuing sends the close entry together with any changes still
        // pending.
        enqueueChange(new SharedObjectUpdate.UpdateEntry(2));
        flushPending();
    }

    /**
     * Returns the data object associated with this object.
     */
    public Map<String, Object> getData() {

        return dataMap;
    }

    /**
     * Returns the version; always 0.
     */
    public int getVersion() {

        return 0;
    }

    /**
     * Passes the pending update, if any, to the update sink.
     */
    public void flushPending() {

        if (pendingUpdate != null) {
            SharedObjectUpdate message = pendingUpdate;
            // Cleared before the sink is called, so changes queued from inside sendUpdate start a
            // new update.
            pendingUpdate = null;
            updateSink.sendUpdate(message);
        }
    }

    // ---------------
    // Inner classes
    // ---------------

    /**
     * Shared data map class that manages the shared object data.
     * 
     * 
     */
    final class SharedDataMap<K, V> extends
        AbstractMap {

        /**
         * The backing map holding confirmed values.
         */
        private final Map<String, Object> backing;

        /**
         * The map where values written via putAndNotify calls are stored until committed.
         */
        private final Map<String, Object> pendingWrites;

        // ----------------
        // Constructor
        // ----------------

        /**
         * Creates a new shared data map with the given backing map.
         * 
         * @param core
         *            the backing map
         */
        public SharedDataMap(Map<String, Object> core) {

            backing = core;
            // Local writes wait here until a received update commits them. Access is guarded by
            // synchronizing on this map.
            pendingWrites = new HashMap<String, Object>(16);
        }

        // ----------------------------------------------
        // "Pending" write operations for the data map
        // ----------------------------------------------

        /**
         * Takes the given value from the updates map.
         * 
         * @param key
         *            key to take
         * @return value associated with the given key
         */
        private Object takePending(String key) {

            synchronized (pendingWrites) {
                return pendingWrites.remove(key);
            }
        }

        /**
         * Puts the given value to the updates map.
         * 
         * @param key
         *            key to place
         * @param value
         *            value to place
         */
        private void stashPending(String key, Object value) {

            synchronized (pendingWrites) {
                pendingWrites.put(key, value);
            }
        }

        /**
         * Commits the value specified by the given key.
         * 
         * @param key
         *            key
         * @return committed object
         */
        public Object commitPending(String key) {

            Object result = takePending(key);
            // ConcurrentHashMap rejects null values, so null is stored as NULL_VALUE; get
            // translates it back.
            backing.put(key, (result == null) ? NULL_VALUE : result);
            return result;
        }

        /**
         * Stores the given value as pending and queues a change for it.
         * 
         * @param key
         *            put key
         * @param value
         *            put value
         * @return old value
         */
        public Object putAndNotify(String key, Object value) {

            // The confirmed map is left unchanged. For example, with a=0 confirmed, put("a", 1)
            // returns 0 and get("a") still returns 0. Only after a received update commits "a"
            // does get("a") return 1.
            final Object backedValue = backing.get(key);
            stashPending(key, value);
            enqueueChange(new SharedObjectUpdate.UpdateEntry(
                3, key, value));
            return backedValue;
        }

        /**
         * Removes the value from the backing map without queuing a change.
         * 
         * @param key
         *            the key to remove
         * @return removed value
         */
        public Object removeSilently(String key) {

            return backing.remove(key);
        }

        /**
         * Puts the given mapping into the backing map without queuing a change.
         * 
         * @param key
         *            key to put
         * @param value
         *            value to put
         */
        public Object putSilently(String key, Object value) {

            // Returns the value just stored, not the previous one. applyUpdate relies on this for
            // the new value it reports.
            backing.put(key, (value == null) ? NULL_VALUE : value);
            return value;
        }

        @Override
        public void clear() {

            // Each key only queues a removal, and the confirmed map keeps its entries until a
            // received update removes them. Iterating the ConcurrentHashMap key set does not throw
            // ConcurrentModificationException.
            for (String name : backing.keySet()) {
                remove(name);
            }
        }

        @Override
        public boolean containsKey(Object key) {

            return backing.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {

            return backing.containsValue((value == null) ? NULL_VALUE : value);
        }

        @Override
        public Set<Map.Entry<String, Object>> entrySet() {

            // entrySet and values expose NULL_VALUE as stored. Only get and containsValue
            // translate null.
            return backing.entrySet();
        }

        @Override
        public Object get(Object key) {

            final Object result = backing.get(key);
            return (result == NULL_VALUE) ? null : result;
        }

        @Override
        public Set<String> keySet() {

            return backing.keySet();
        }

        @Override
        public Object put(Object key, Object value) {

            // A non-String key throws ClassCastException.
            return putAndNotify((String) key, value);
        }

        @Override
        public Object remove(Object key) {

            Object oldValue = null;
            final Object backedValue = backing.get(key);
            // Only keys present in the confirmed map queue a removal entry, and the map itself is
            // not changed. A null key throws NullPointerException from ConcurrentHashMap.
            if (backedValue != null) {
                enqueueChange(new SharedObjectUpdate.UpdateEntry(
                    10, key.toString(), null));
                oldValue = backedValue;
            }
            return oldValue;
        }

        @Override
        public int size() {

            // Counts confirmed entries only; pending writes are excluded.
            return backing.size();
        }

        @Override
        public Collection<Object> values() {

            return backing.values();
        }

    }

}
