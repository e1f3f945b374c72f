package com.quanoria.uv.client.rtmp;

import com.quanoria.uv.ObjectEncoding;

import java.util.List;
import java.util.Map;

/**
 * Shared object amongst clients.
 * 
 */
public interface ISharedObject {

    /**
     * Asynchronous event callback listener.
     * 
     */
    public static interface IListener {

        public abstract void onNetStatus(ISharedObject sharedObject, Map<String, Object> data);
        /**
         * Each sync delivers a list of Change records, so one call can report several changes.
         */
        public abstract void onSync(ISharedObject sharedObject, List<Change> changes);
        public abstract void onAsyncError(ISharedObject sharedObject, String exception, Exception error);
    }

    /**
     * Event listener adapter.
     * 
     */
    public static class ListenerAdapter implements IListener {

        /**
         * No-op implementations; override only the events needed.
         */
        @Override
        public void onNetStatus(ISharedObject sharedObject, Map<String, Object> data) {
            // empty
        }

        @Override
        public void onSync(ISharedObject sharedObject, List<Change> changes) {
            // empty
        }

        @Override
        public void onAsyncError(ISharedObject sharedObject, String exception, Exception error) {
            // empty
        }
    }

    /**
     * Represents a change in a shared object.
     * 
     */
    public static final class Change {

        /**
         * Change codes are plain ints, not an enum; the constructors accept any value without
         * checking.
         */
        public static final int CONNECT = 0;
        public static final int CLEAR   = 1;
        public static final int CHANGE  = 2;
        public static final int STATUS  = 3;

        /**
         * All fields are final; a change record cannot be altered once built.
         */
        public final int code;
        public final String attribute;
        public final Object oldValue;
        public final Object newValue;

        /**
         * attribute, oldValue and newValue all stay null, so consumers must handle null for
         * changes built this way.
         */
        public Change(int code) {
            this.code      = code;
            this.attribute = null;
            this.oldValue  = null;
            this.newValue  = null;
        }

        /**
         * Any of the three may be null; nothing here checks them.
         */
        public Change(int code, String attribute, Object oldValue, Object newValue) {
            this.code      = code;
            this.attribute = attribute;
            this.oldValue  = oldValue;
            this.newValue  = newValue;
        }

        @Override
        public String toString() {
            // e.g. new Change(CLEAR) prints "ISharedObject.Change [1,null,null,null]"; the code
            // prints as its number, not its name.
            return "ISharedObject.Change [" + this.code + "," + this.attribute + "," + this.oldValue + "," + this.newValue + "]";
        }
    }

    /**
     * Default object encoding (AMF0).
     */
    public static final ObjectEncoding defaultObjectEncoding = ObjectEncoding.AMF0;

    /**
     * Returns the shared object's name.
     * 
     * @return shared object's name
     */
	String getName();

    /**
     * Returns the encoding that the object uses.
     * 
     * @return object encoding
     */
	ObjectEncoding objectEncoding();

    /**
     * The encoding that the object uses.
     * 
     * @param objectEncoding object encoding
     */
	void objectEncoding(ObjectEncoding objectEncoding);

    /**
     * Returns the shared object's data.
     * 
     * @return data
     */
	Map<String, Object> data();

    /**
     * A generic object that contains properties and methods that the server
     * invokes on the client.
     * 
     * @return client object
     */
	Object client();

    /**
     * A generic object that contains properties and methods that the server
     * invokes on the client.
     * 
     * @param client client object
     */
	void client(Object client);

    /**
     * Connects to shared object at client-side.
     * 
     * @param connection connection
     * @param params     parameters
     */
	void connect(INetConnection connection, String params);

    /**
     * If true, the object is persistent. If false, the object is not
     * persistent.
     * 
     * @return true if persisted
     */
	boolean isPersistent();

    /**
     * Adds event listener.
     * 
     * @param listener event listener
     */
	void addEventListener(IListener listener);

    /**
     * Removes event listener.
     * 
     * @param listener event listener
     */
	void removeEventListener(IListener listener);

    /**
     * Sends message to all clients (at client-side).
     * 
     * @param handler handler
     * @param args arguments
     */
	void send(String handler, Object... args);

    /**
     * Marks a particular property on a shared object as changed.
     * 
     * @param property name of "dirty" property
     */
	void setDirty(String property);

    /**
     * Updates a particular property on a shared object.
     * 
     * @param property name of updated property
     * @param value property's value
     */
	void setProperty(String property, Object value);

    /**
     * Returns the shared object's size.
     * 
     * @return size
     */
	int size();

    /**
     * Returns fps.
     * 
     * @return fps
     */
	int fps();

    /**
     * Sets fps.
     * 
     * @param fps fps
     */
	void fps(int fps);

    /**
     * Flushes the shared object.
     * 
     * @param fps value passed to the flush
     */
	void flush(int fps);

    /**
     * Deletes all the data in a shared object.
     */
	void clear();

    /**
     * Closes shared object.
     */
	void close();
}
