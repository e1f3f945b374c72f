package com.selmelia.siena;

import android.util.Log;

import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.wrapper.SocketIOWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays a recorded class's room events in step with its video. Each eventLog entry is one recorded socket event:
 * {"timestamp": ms since 1970, "channel": "WB" | "MATERIAL" | "CHAT" | "SIGNAL", "data": the event as it was sent};
 * events reach the SocketIOWrapper as if they came from the room, and through it the playback's RoomCallback.
 */
public class SessionEventLogPlayer {
    private static final String CHANNEL_WB = "WB";
    private static final String CHANNEL_MATERIAL = "MATERIAL";
    private static final String CHANNEL_CHAT = "CHAT";
    private static final String CHANNEL_SIGNAL = "SIGNAL";

    private static class Event {
        long timestamp;
        String channel;
        Object data;
    }

    private final List<Event> events = new ArrayList<>();
    private final SocketIOWrapper socketIOWrapper;
    private long timestampBase;
    private int nextIndex = 0;
    private boolean playing = false;

    public SessionEventLogPlayer(List<String> eventLog, RoomBase.RoomCallback roomCallback, SocketIOWrapper socketIOWrapper) {
        this.socketIOWrapper = socketIOWrapper;
        for (String item : eventLog) {
            try {
                JSONObject obj = new JSONObject(item);
                Event event = new Event();
                event.timestamp = obj.getLong("timestamp");
                event.channel = obj.getString("channel");
                event.data = obj.get("data");
                events.add(event);
            } catch (JSONException e) {
                Log.d("siena", "bad event log item: " + item);
            }
        }
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(a.timestamp, b.timestamp);
            }
        });
    }

    public void setTimestampBase(long timestampBase) {
        this.timestampBase = timestampBase;
    }

    public long getTimestampBase() {
        return timestampBase;
    }

    /**
     * Starts the replay: the events recorded before the video's start are applied at once.
     */
    public synchronized void play() {
        playing = true;
        updateTimestamp(0);
    }

    /**
     * The video is at position (ms from its start): applies the events recorded up to then.
     */
    public synchronized void updateTimestamp(long position) {
        if (!playing) {
            return;
        }
        long now = timestampBase + position;
        while (nextIndex < events.size() && events.get(nextIndex).timestamp <= now) {
            dispatch(events.get(nextIndex++));
        }
    }

    /**
     * After a seek to timestamp (ms since 1970) the whiteboard was cleared: redraws it from the whiteboard and
     * material events recorded up to then; replay goes on from there.
     */
    public synchronized void syncBySeek(long timestamp) {
        nextIndex = 0;
        while (nextIndex < events.size() && events.get(nextIndex).timestamp <= timestamp) {
            Event event = events.get(nextIndex++);
            if (event.channel.equals(CHANNEL_WB) || event.channel.equals(CHANNEL_MATERIAL)) {
                dispatch(event);
            }
        }
    }

    /**
     * After a seek the chat list was cleared: hands over again every chat message recorded up to the seek point.
     */
    public synchronized void onSeekChatEvent() {
        JSONArray chats = new JSONArray();
        for (int i = 0; i < nextIndex; i++) {
            if (events.get(i).channel.equals(CHANNEL_CHAT)) {
                chats.put(events.get(i).data);
            }
        }
        if (chats.length() > 0 && socketIOWrapper != null) {
            socketIOWrapper.newChatMessage(chats);
        }
    }

    private void dispatch(Event event) {
        if (socketIOWrapper == null) {
            return;
        }
        switch (event.channel) {
            case CHANNEL_WB:
                socketIOWrapper.newWhiteboardMessage(event.data);
                break;
            case CHANNEL_MATERIAL:
                socketIOWrapper.newMaterialMessage(event.data);
                break;
            case CHANNEL_CHAT:
                socketIOWrapper.newChatMessage(event.data);
                break;
            case CHANNEL_SIGNAL:
                socketIOWrapper.newSignalMessage(event.data);
                break;
            default:
                break;
        }
    }
}
