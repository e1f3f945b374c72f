/*
 * Closes the customer support server connections and answers console server pings. Both
 * connections are static fields on ChatMessageHandler, so one handler can close connections that
 * were opened elsewhere.
 */
package com.selmelia.sessionroommodule.CustomerSupport;

import android.util.Log;

import com.selmelia.sessionroommodule.ChatMessageHandler;
import com.selmelia.sessionroommodule.Connection;

import java.util.Date;

public class CustSuptClientHandler {
    private ChatMessageHandler chatMessageHandler;

    public CustSuptClientHandler (ChatMessageHandler chatMessageHandler) {
        this.chatMessageHandler = chatMessageHandler;
    }

    public CustSuptClientHandler() {

    }

    /**
     *  Close connection(s) to Customer Support Server and set related objects to null<br> (ncCustSuptChat, custsup_users_so<br>)
     */
    public void closeCustSupConnection() {
        // Each resource is closed before its static field is cleared, so later null checks treat
        // the connection as gone. The shared object is released first and the net connection
        // second.
        if (ChatMessageHandler.custsup_users_so != null) {
            ChatMessageHandler.custsup_users_so.close();
            ChatMessageHandler.custsup_users_so = null;
        }

        if (ChatMessageHandler.ncCustSuptChat != null) {
            ChatMessageHandler.ncCustSuptChat.close();
            ChatMessageHandler.ncCustSuptChat = null;
        }

        if (Connection.DEBUG) Log.d("sessionroommodule", "closeCustSupConnection");
    }

    /**
     * Always returns true, and neither argument is read.
     */
    public boolean pingFromConsoleSvr (Date pTime, long del_time) {
        return true;
    }
}
