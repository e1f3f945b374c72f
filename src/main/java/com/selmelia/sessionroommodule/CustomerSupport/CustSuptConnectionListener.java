/*
 * Holds one customer support message and sends it once the support net connection reports a
 * successful connect. The constructor captures the message fields. onNetStatus first passes every
 * status code to the CustSuptNetConnInterface registered on Connection.listenerObject. On a
 * connect success it calls executeCustSuptCmd, which invokes the remote method
 * "custSuptMsgFromClient4" over ChatMessageHandler.ncCustSuptChat. That static connection has to
 * be assigned before the success status arrives.
 */
package com.selmelia.sessionroommodule.CustomerSupport;

import android.text.TextUtils;
import android.util.Log;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.selmelia.sessionroommodule.ChatMessageHandler;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.TutorMeetConstants;

import java.util.Map;

@SuppressWarnings("all")
public class CustSuptConnectionListener implements INetConnection.IListener {
    /**
     * These values are captured at construction and replayed on connect. toCustSuptLabel,
     * toCustSuptReceiver and toCustSuptReceiverLabel are stored, but the send passes an empty
     * label and the CUSTOMER_SUPPORT and IT constants instead.
     */
    private String currentClassRoom;
    private String toCustSuptMsg;
    private String toCustSuptLabel;
    private int toCustSupType;
    private String toCustSuptReceiver;
    private int toCustSupMsgIndex;
    private String toCustSuptReceiverLabel;
    private String toCustSuptNewMsgId;
    private String clientStatus;
    private String compStatusLogo;

    /**
     * The toCustSupChat argument is not stored, and the connect-time send always passes readIt as
     * true.
     */
    public CustSuptConnectionListener(String toCustSuptMsg, String toCustSuptLabel, String toCustSuptReceiver,
                                      String toCustSuptReceiverLabel, String currentClassRoom, boolean toCustSupChat,
                                      int toCustSupType, int toCustSupMsgIndex, String newMsgId, String cStatus, String logo) {

        this.toCustSuptMsg = toCustSuptMsg;
        this.toCustSuptLabel = toCustSuptLabel;
        this.toCustSuptReceiver = toCustSuptReceiver;
        this.toCustSuptReceiverLabel = toCustSuptReceiverLabel;
        this.currentClassRoom = currentClassRoom;
        this.toCustSupType = toCustSupType;
        this.toCustSupMsgIndex = toCustSupMsgIndex;
        this.toCustSuptNewMsgId = newMsgId;
        this.clientStatus = cStatus;
        this.compStatusLogo = logo;
    }

    /**
     * Async, IO and security errors get no handling here; only onNetStatus reacts to the
     * connection.
     */
    @Override
    public void onAsyncError(INetConnection nc, String error, Exception e) {

    }

    @Override
    public void onIOError(INetConnection nc, String error) {

    }

    @Override
    public void onSecurityError(INetConnection nc, String error) {

    }

    @Override
    public void onNetStatus(INetConnection nc, Map<String, Object> info) {
        // The code is cast to String before it is forwarded, and the listener sees every status,
        // including failures, before this class acts on it.
        Object code = info.get("code");
        if(Connection.listenerObject.custSuptNetConnInterface!=null){
            Connection.listenerObject.custSuptNetConnInterface.onNetStatus((String)code);
        }
        // Only a connect success sends anything. Any other code, such as a failed or closed
        // connection, is only logged, and this listener does not send the message.
        if ("NetConnection.Connect.Success".equals(code)) {
            if(Connection.DEBUG)Log.d("sessionroommodule", "ncCustSuptChat: CONNECT_SUCCESS");

            // send the pending message once connected
            this.executeCustSuptCmd(toCustSuptMsg, "", TutorMeetConstants.CUSTOMER_SUPPORT, TutorMeetConstants.IT,
                    currentClassRoom,true, toCustSupType, toCustSupMsgIndex, toCustSuptNewMsgId, clientStatus, compStatusLogo);

        } else {
            if(Connection.DEBUG)Log.d("sessionroommodule","ncCustSuptChat: DISCONNECT");
        }
    }

    /**
     *  Send customer support message to Server
     */
    public void executeCustSuptCmd(String m, String label, String recv, String recv_label, String rid,
                                   boolean readIt, int MsgType, int MsgIdx, String newMsgId, String clientStatus, String compStatusLogo)
    {
        String l = m;
        // A null or empty message skips the remote call, because TextUtils.isEmpty covers both
        // cases.
        if (!TextUtils.isEmpty(l))
        {
            // The responder only logs the result and status. Nothing here retries or reports the
            // outcome back to the caller.
            Responder responder = new Responder() {
                @Override
                public void onResult(Object o) {
                    if(Connection.DEBUG)Log.d("sessionroommodule","custSuptMsgFromClient4 onResult: "+o);
                }

                @Override
                public void onStatus(Map<String, Object> map) {
                    if(Connection.DEBUG)Log.d("sessionroommodule","custSuptMsgFromClient4 onStatus: "+map);
                }
            };
            // The remote method receives the arguments by position, so this order has to match the
            // server handler's parameter list. ncCustSuptChat must be non-null at this point.
            ChatMessageHandler.ncCustSuptChat.call("custSuptMsgFromClient4", responder, m, label, recv, recv_label,
                    rid, readIt, MsgType, MsgIdx, newMsgId, clientStatus, compStatusLogo);

            if(Connection.DEBUG)Log.d("sessionroommodule","custSuptMsgFromClient4");
        } else {
            if(Connection.DEBUG)Log.d("sessionroommodule","custSuptMsgFromClient4 toCustSuptMsg is empty");
        }
    }
}
