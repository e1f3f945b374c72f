package com.selmelia.socketio.EventInterfaces;

/**
 * Chat event interface
 */
public interface ChatInterface {
    /**
     * Called when a new chat message is received
     * @param object Received an object on the chat event
     */
    public void newChatMessage(Object object);
}
