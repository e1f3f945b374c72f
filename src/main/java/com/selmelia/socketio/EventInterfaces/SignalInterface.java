package com.selmelia.socketio.EventInterfaces;

/**
 * Signal event interface
 */
public interface SignalInterface {
    /**
     * Called when a new signal message is received
     * @param object Received an object on the signal event
     */
    public void newSignalMessage(Object object);
}
