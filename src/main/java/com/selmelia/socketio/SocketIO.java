package com.selmelia.socketio;

import com.selmelia.siena.wrapper.WBConnectInterface;
import com.selmelia.socketio.EventInterfaces.ChatInterface;
import com.selmelia.socketio.EventInterfaces.MaterialInterface;
import com.selmelia.socketio.EventInterfaces.SignalInterface;
import com.selmelia.socketio.EventInterfaces.WBInterface;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to control Socket IO
 *
 **/

public class SocketIO {

    /**
     * Underlying socket connection wrapper
     */
    private SocketIoBase socketIoBase;

    /**
     * To use this class must have initialize first. To create an object of the SocketIO class
     * @param serverUrl Connection server's url
     * @param isNeedToReconnect Determine whether to reconnect server when disconnect happened
     * @param reconnectTimes The number of reconnections
     */
    public SocketIO(String serverUrl,boolean isNeedToReconnect,int reconnectTimes){

        if(serverUrl.substring(0,5).equals("https"))
            socketIoBase = new SocketIoBase(serverUrl, true, isNeedToReconnect, reconnectTimes);
        else
            socketIoBase = new SocketIoBase(serverUrl, false, isNeedToReconnect, reconnectTimes);

        // Names and listeners pair by index, so both arrays must keep the same order. The listener
        // fields are declared below but are already set here, because field initializers run
        // before the constructor body.
        socketIoBase.eventListener(new String[]{"WB","CHAT","MATERIAL","SIGNAL","connect_error","connect"}
                                  ,new Emitter.Listener[]{onNewWhiteboardMessage,onNewChatMessage,onNewMaterialMessage,onNewSignalMessage,onConnectError,onConnectSucceed});

    }

    /**
     * Receiver of chat events
     */
    private ChatInterface chatInterface;
    /**
     * Sets the receiver of chat events
     * @param chatInterface To receive chat events to the class's object which implement ChatInterface
     */
    public void setChatInterface(ChatInterface chatInterface) {
        // Each setter replaces the previous receiver. Passing null stops delivery, and events that
        // arrive while no receiver is set are dropped.
        this.chatInterface = chatInterface;
    }

    /**
     * Receiver of material events
     */
    private MaterialInterface materialInterface;
    /**
     * Sets the receiver of material events
     * @param materialInterface To receive material events to the class's object which implement MaterialInterface
     */
    public void setMaterialInterface(MaterialInterface materialInterface) {
        this.materialInterface = materialInterface;
    }

    /**
     * Receiver of whiteboard events
     */
    private WBInterface wbInterface;
    /**
     * Sets the receiver of whiteboard events
     * @param wbInterface To receive whiteboard events to the class's object which implement WBInterface
     */
    public void setWbInterface(WBInterface wbInterface) {
        this.wbInterface = wbInterface;
    }

    /**
     * Receiver of signal events
     */
    private SignalInterface signalInterface;
    /**
     * Sets the receiver of signal events
     * @param signalInterface To receive signal events to the class's object which implement SignalInterface
     */
    public void setSignalInterface(SignalInterface signalInterface) {
        this.signalInterface = signalInterface;
    }

    /**
     * Send whiteboard event to server
     * @param jsonObject Whiteboard events
     */
    public void sendWhiteboardEvent(JSONObject jsonObject){
        // The payload is sent as a JSON string, not as an object.
        socketIoBase.emitMessage("WB",jsonObject.toString());
    }

    /**
     * Receiver of connection state events
     */
    private WBConnectInterface wbConnectInterface;
    /**
     * Sets the receiver notified when the server connection succeeds or fails.
     * @param connectInterface This object from the class which implement WBConnectInterface
     */
    public void setWbConnectInterface(WBConnectInterface connectInterface) {
        this.wbConnectInterface = connectInterface;
    }

    /**
     * Send material event to server
     * @param jsonObject Material events
     */
    public void sendMaterialEvent(JSONObject jsonObject){
        socketIoBase.emitMessage("MATERIAL",jsonObject.toString());
    }

    /**
     * Send chat event to server
     * @param jsonObject Chat events
     */
    public void sendChatEvent(JSONObject jsonObject){
        socketIoBase.emitMessage("CHAT",jsonObject.toString());
    }

    /**
     * Send signal event to server
     * @param jsonObject Signal events
     */
    public void sendSignalEvent(JSONObject jsonObject){
        socketIoBase.emitMessage("SIGNAL",jsonObject.toString());
    }

    /**
     * Shutdown server connection
     */
    public void close(){
        socketIoBase.close();
    }

    /**
     * Adds sender, timestamp and receiver information to an outgoing event
     */
    public JSONObject addHeader(JSONObject jsonObject,String userName,String[] receiver,long timestamp) throws JSONException {

        // Changes and returns the same object, overwriting any existing "sender", "timestamp" and
        // "receiver" keys. The timestamp is stored as a string, so 42 becomes "42".
        jsonObject.put("sender",userName);
        jsonObject.put("timestamp",timestamp+"");

        JSONObject jsonObjectReceiver = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // A receiver array with two or more names always gives MULTIPLE, even if one of them is
        // "ALL". An empty array throws ArrayIndexOutOfBoundsException on receiver[0].
        if(receiver.length>1) {
            jsonObjectReceiver.put("type","MULTIPLE");

            for(int i=0; i<receiver.length; i++){
                jsonArray.put(receiver[i]);
            }
        }
        else {
            // {"ALL"} gives {"type":"ALL","user":[]}, while {"bob"} gives
            // {"type":"SINGLE","user":["bob"]}.
            if(receiver[0].equals("ALL")) {
                jsonObjectReceiver.put("type", "ALL");
            }
            else{
                jsonObjectReceiver.put("type", "SINGLE");
                jsonArray.put(receiver[0]);
            }
        }

        // "user" is always written, and it is empty for ALL.
        jsonObjectReceiver.put("user", jsonArray);

        jsonObject.put("receiver",jsonObjectReceiver);

        return jsonObject;

    }

    //------------------------------------- SocketIO Event ----------------------------------------//
    //--------------------------------------- To get event ---------------------------------------//

    /**
     * Listener to server connected succeed.
     */
    private Emitter.Listener onConnectSucceed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if(wbConnectInterface!=null)
                wbConnectInterface.onConnectSucceed();
        }
    };
    /**
     * Listener to server throw the error.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if(wbConnectInterface!=null)
                wbConnectInterface.onConnectError();
        }
    };
    /**
     * Listener to server send whiteboard events.
     */
    private Emitter.Listener onNewWhiteboardMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Only the first argument is forwarded and any others are ignored. An event with no
            // arguments would throw ArrayIndexOutOfBoundsException.
            if(wbInterface!=null)
                wbInterface.newWhiteboardMessage(args[0]);
        }
    };
    /**
     * Listener to server send chat events.
     */
    private Emitter.Listener onNewChatMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if(chatInterface!=null)
                chatInterface.newChatMessage(args[0]);
        }
    };
    /**
     * Listener to server send material events.
     */
    private Emitter.Listener onNewMaterialMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if(materialInterface!=null)
                materialInterface.newMaterialMessage(args[0]);
        }
    };
    /**
     * Listener to server send signal events.
     */
    private Emitter.Listener onNewSignalMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if(signalInterface!=null)
                signalInterface.newSignalMessage(args[0]);
        }
    };

}
