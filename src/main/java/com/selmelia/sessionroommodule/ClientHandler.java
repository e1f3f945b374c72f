package com.selmelia.sessionroommodule;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The room's answer to the server's calls on its connection and streams: clapping hands and the sounds the session plays.
 */
public class ClientHandler {

    private Connection connection;

    public ClientHandler() {
    }

    public ClientHandler(Connection connection) {
        this.connection = connection;
    }

    /**
     * Tells the room someone clapped hands.
     */
    public void playClapHands() {
        if (Connection.listenerObject != null && Connection.listenerObject.chatMsgChangeListener != null) {
            final String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
            Connection.listenerObject.chatMsgChangeListener.chatChange(new Utils().new ChatMessage("", time, Language.clap_hands, ""));
        }
    }

    /**
     * Stops the sound the session is playing.
     */
    public void stopSessionMusic() {
        if (Connection.listenerObject != null && Connection.listenerObject.remoteControlInterface != null) {
            Connection.listenerObject.remoteControlInterface.onStopPlaySoundFromSrvr("", "");
        }
    }
}
