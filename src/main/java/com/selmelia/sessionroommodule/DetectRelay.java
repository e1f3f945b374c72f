/*
 * Measures how long a connection to each relay in a JSON list takes and reports every result to
 * the server. doCheckRelay parses entries into RelayData and starts one DetectRelayWork per relay
 * on its own pool thread. Each task records a start time, connects, and on its first status event
 * sends the elapsed milliseconds, or -1 if the connect failed. Results are sent through the shared
 * Connection's netConnection as "updateRelayCheck" calls.
 */
package com.selmelia.sessionroommodule;

import android.util.Log;

import com.google.gson.Gson;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.NetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectRelay{
    private static final String TAG = DetectRelay.class.getSimpleName();

    private JSONArray relayIPS;
    private Connection connection;

    public void doCheckRelay(){
        if(relayIPS!=null) {
            List<RelayData> relayDataList = new ArrayList<RelayData>();
            // A malformed entry stops parsing, but relays parsed before it are still checked.
            try {
                for (int i = 0; i < relayIPS.length(); i++) {
                    JSONObject object = (JSONObject) relayIPS.getJSONObject(i);
                    RelayData data = new RelayData();
                    data.checkId = object.getInt("checkId");
                    data.relayIp = object.getString("relayIp");
                    data.speed = object.getInt("speed");
                    relayDataList.add((data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning here also avoids newFixedThreadPool(0), which throws
            // IllegalArgumentException.
            if (relayDataList.isEmpty()) {
                return;
            }
            // One thread per relay lets every connection attempt start at the same time, so
            // measured times are not delayed by queueing.
            Executor executor = Executors.newFixedThreadPool(relayDataList.size());

            for(int j = 0;j<relayDataList.size();j++){
               executor.execute(new DetectRelayWork(connection,relayDataList.get(j)));
            }
        }
    }

    public class DetectRelayWork implements Runnable , INetConnection.IListener {
        private NetConnection netConnection;
        private long beginTime,endTime;
        private String relayUrl;
        private Connection connection;
        private RelayData relayData;
        private String uploadTestResult;
        private int stopCount = 0;
        /**
         * The listener is registered here, before run connects, so no status event can arrive
         * unheard.
         */
        public DetectRelayWork(Connection connection, RelayData data) {
            this.connection = connection;
            this.relayData = data;
            this.relayUrl = getRelayUrl(data.relayIp);
            netConnection = new NetConnection();
            netConnection.configuration().put("IOTimeout",60);
            netConnection.configuration().put("inactivityTimeout",60);
            netConnection.addEventListener(this);
        }

        @Override
        public void run() {
            beginTime = System.currentTimeMillis();
            netConnection.connect(relayUrl);
        }

        @Override
        public void onAsyncError(INetConnection nc, String message, Exception error) {

        }

        @Override
        public void onIOError(INetConnection nc, String message) {

        }

        @Override
        public void onNetStatus(INetConnection nc, Map<String, Object> info) {
            // A failed connect reports -1 as the speed rather than a duration.
            if (((String)info.get("code")).equals("NetConnection.Connect.Failed")) {
                if (Connection.DEBUG) Log.d(TAG, "onConnectError");
                updateDetectResult(-1);
            }
            else if(isFirstCallStop()){
                endTime = System.currentTimeMillis();
                if (Connection.DEBUG){
                    Log.d(TAG,"-----------------------------------");
                    Log.d(TAG,"Relay: "+relayUrl);
                    Log.d(TAG,"Time diff: "+(endTime-beginTime));
                }
                updateDetectResult(endTime-beginTime);
            }
        }

        @Override
        public void onSecurityError(INetConnection nc, String message) {

        }

        /**
         * Overwrites speed, serializes checkId, speed and relayIp with Gson, and sends the JSON as
         * the single argument of the server call.
         */
        public void updateDetectResult(long speed){
            relayData.speed=speed;
            Gson gson = new Gson();
            uploadTestResult = gson.toJson(relayData);
            connection.netConnection.call("updateRelayCheck",null,uploadTestResult);
        }

        /**
         * Counts every non-failure status event and returns true only for the first one.
         */
        private boolean isFirstCallStop(){
            stopCount++;
            if (stopCount == 1){
                return true;
            }else {
                return false;
            }
        }
    }

    private class RelayData{
        public int checkId;
        /**
         * Parsed from an int but held as a long so it can take the elapsed milliseconds or -1.
         */
        public long speed;
        public String relayIp;
    }

    public DetectRelay(JSONArray relayIPS,Connection connection) {
        this.relayIPS = relayIPS;
        this.connection = connection;
    }

    private final String getRelayUrl(String serverIP){
        // Every relay is tested on RTMP port 1935 against the same application path.
        return "rtmp://" + serverIP + ":1935/tutormeetdevicecheck/devchk1";
    }
}
