/*
 * Receives whiteboard events from SocketIO and dispatches on the shape they carry. The constructor
 * registers the instance as the whiteboard receiver, replacing any earlier one. SocketIO's WB
 * listener then passes each event's first argument to newWhiteboardMessage, which reads shape.name
 * and switches over nine shape names.
 */
package com.selmelia.socketio.Binder;

import static com.selmelia.socketio.SocketIOConstants.SHAPE_CIRCLE;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_FREEHAND;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_IMAGE;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_LINE;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_MARKER;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_MOUSE;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_POINTER;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_RECTANGLE;
import static com.selmelia.socketio.SocketIOConstants.SHAPE_TRIANGLE;

import com.selmelia.socketio.EventInterfaces.WBInterface;
import com.selmelia.socketio.SocketIO;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardBinder implements WBInterface {

    public WhiteboardBinder(SocketIO socketIO){
        socketIO.setWbInterface(this);
    }

    @Override
    public void newWhiteboardMessage(Object obj) {

        // An argument that is not a JSONObject throws ClassCastException here, before any parsing.
        JSONObject jsonObject = (JSONObject) obj;
        // Stays empty when shape or name is missing, so the error is only printed and no case
        // matches.
        String shape="";
        try {
           shape = jsonObject.getJSONObject("shape").getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matching is exact and case-sensitive: "Line" matches no case, only "LINE" does.
        switch (shape){
            case SHAPE_FREEHAND:

                break;
            case SHAPE_MARKER:

                break;
            case SHAPE_LINE:

                break;
            case SHAPE_IMAGE:

                break;
            case SHAPE_TRIANGLE:

                break;
            case SHAPE_RECTANGLE:

                break;
            case SHAPE_CIRCLE:

                break;
            case SHAPE_MOUSE:

                break;
            case SHAPE_POINTER:

                break;
        }

    }

}
