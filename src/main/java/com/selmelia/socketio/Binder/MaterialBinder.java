/*
 * Receives material events from SocketIO and keeps the h, s and v position of the latest FLIP
 * action. The constructor registers the instance as the material receiver, replacing any earlier
 * one. SocketIO's MATERIAL listener then hands each event's first argument to newMaterialMessage.
 */
package com.selmelia.socketio.Binder;

import static com.selmelia.socketio.SocketIOConstants.MATERIAL_ACTION_ADD;
import static com.selmelia.socketio.SocketIOConstants.MATERIAL_ACTION_FLIP;
import static com.selmelia.socketio.SocketIOConstants.MATERIAL_ACTION_REMOVE;
import static com.selmelia.socketio.SocketIOConstants.MATERIAL_ACTION_UPDATE;

import com.selmelia.socketio.EventInterfaces.MaterialInterface;
import com.selmelia.socketio.SocketIO;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialBinder implements MaterialInterface{

    public MaterialBinder(SocketIO socketIO){
        socketIO.setMaterialInterface(this);
    }

    public int positionH,positionS,positionV;

    @Override
    public void newMaterialMessage(Object obj) {

        JSONObject jsonObject = (JSONObject) obj;

        // Stays empty if action or type is missing, so no case matches.
        String action="";
        try {
            action = jsonObject.getJSONObject("action").getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (action){
            case MATERIAL_ACTION_ADD:

                break;
            case MATERIAL_ACTION_FLIP:

                try {
                    // Each value is read on its own, so for position {h:1, s:2} without v, H and S
                    // update while V keeps its old value.
                    positionH = jsonObject.getJSONObject("position").getInt("h");
                    positionS = jsonObject.getJSONObject("position").getInt("s");
                    positionV = jsonObject.getJSONObject("position").getInt("v");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case MATERIAL_ACTION_REMOVE:

                break;
            case MATERIAL_ACTION_UPDATE:
                break;
        }

    }
}
