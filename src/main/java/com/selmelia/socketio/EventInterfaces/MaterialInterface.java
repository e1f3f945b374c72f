package com.selmelia.socketio.EventInterfaces;

/**
 * Material event interface
 */
public interface MaterialInterface {
    /**
     * Called when a new material message is received
     * @param object Received an object on the material event
     */
    public void newMaterialMessage(Object object);
}
