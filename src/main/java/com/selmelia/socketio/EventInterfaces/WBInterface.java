package com.selmelia.socketio.EventInterfaces;

/**
 * Whiteboard event interface
 */
public interface WBInterface {
    /**
     * Called when a new whiteboard message is received
     * @param object Received an object on the whiteboard event
     */
    public void newWhiteboardMessage(Object object);
}
