/*
 * Callback contract for customer support: server message confirmations and net status codes.
 */
package com.selmelia.sessionroommodule.CustomerSupport;

public interface CustSuptNetConnInterface {

    public void helpMsgConfirmFromSrvr(String mid, String receiver, int type);

    public void onNetStatus(String codeStr);
}
