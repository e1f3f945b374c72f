/*
 * Callback that sends a customer-support message, given an action, ids, a flag for sending to the
 * customer, and a tutor id.
 */
package com.selmelia.sessionroommodule;

public interface HelpMsgListener {
    public void sendCustSuptMsg(String action, int id, int screenId, boolean sendToCust, String tutorId);
}
