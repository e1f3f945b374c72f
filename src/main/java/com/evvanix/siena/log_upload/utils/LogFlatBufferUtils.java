/*
 * Serializes a batch of tracking events into a FlatBuffers byte array. Each event's key, value and
 * timestamp items become EventItem tables grouped into one Data table per event. App id, version,
 * session, uuid and uid are read only from the first event and placed on a single TrackEvent under
 * a TrackEvents root. FlatBuffers builds bottom-up, so every string and vector is created before
 * its parent table is started.
 */
package com.evvanix.siena.log_upload.utils;

import com.evvanix.google.flatbuffers.FlatBufferBuilder;
import com.evvanix.siena.log_upload.bean.Events;
import com.evvanix.trackEvent.Data;
import com.evvanix.trackEvent.EventItem;
import com.evvanix.trackEvent.TrackEvent;
import com.evvanix.trackEvent.TrackEvents;

public class LogFlatBufferUtils {


    public static byte[] FlatLogs(Events events) {

        byte[] log = null;

        // A null or empty batch yields null rather than an empty buffer.
        if (events == null || events.event == null || events.event.size() == 0)
            return log;


        // Starting at capacity zero is fine because the builder grows its buffer as data is added.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);

        //总Data数据
        int datas[] = new int[events.event.size()];

        for (int i = 0; i < events.event.size(); i++) {

            // 设置Data
            int[] evtItemOffsets = new int[events.event.get(i).evt.size()];
            // Item strings are created here because FlatBuffers forbids creating objects while a
            // table is open.
            for (int b = 0; b < events.event.get(i).evt.size(); b++) {
                int k = builder.createString(events.event.get(i).evt.get(b).k);
                int v = builder.createString(events.event.get(i).evt.get(b).v);
                int ts = builder.createString(events.event.get(i).evt.get(b).ts);
                evtItemOffsets[b] = EventItem.createEventItem(builder, k, v, ts);
            }

            int et = builder.createString(events.event.get(i).et);
            // The event id is parsed without a check, so a non-numeric value throws
            // NumberFormatException.
            int eid = Integer.valueOf(events.event.get(i).eid);
            int evt = Data.createEventVector(builder, evtItemOffsets);

            Data.startData(builder);
            Data.addEventType(builder, et);
            Data.addEventID(builder, eid);
            Data.addEvent(builder, evt);
            datas[i] = Data.endData(builder);

        }

        //设置总Data
        int dateOffset = TrackEvent.createDataVector(builder, datas);

        int appId = builder.createString(events.event.get(0).aid);
        int sv = builder.createString(events.event.get(0).sv);

        //设置sid
        int sessionId = 1111;
        // Session id and uuid keep their defaults when the first event's value cannot be parsed as
        // an int.
        if (StringUtils.isCanToInt(events.event.get(0).sid)) {
            sessionId = Integer.valueOf(events.event.get(0).sid);
        }

        //设置uuid
        int uuid = 1350;
        if (StringUtils.isCanToInt(events.event.get(0).uuid)) {
            uuid = Integer.valueOf(events.event.get(0).uuid);
        }

        int uid = builder.createString(events.event.get(0).uid);

        TrackEvent.startTrackEvent(builder);
        TrackEvent.addAppID(builder, appId);
        TrackEvent.addAppVersion(builder, sv);
        TrackEvent.addUuid(builder, uuid);
        TrackEvent.addUid(builder, uid);
        TrackEvent.addSessionID(builder, sessionId);
        TrackEvent.addData(builder, dateOffset);

        int trackEvent = TrackEvent.endTrackEvent(builder);
        int[] TrackEventOffset = new int[1];
        TrackEventOffset[0] = trackEvent;

        // The root vector always holds exactly one TrackEvent.
        int trackEventOffset = TrackEvents.createTrackEventsVector(builder, TrackEventOffset);
        TrackEvents.startTrackEvents(builder);
        TrackEvents.addTrackEvents(builder, trackEventOffset);

        int orc = TrackEvents.endTrackEvents(builder);

        TrackEvents.finishTrackEventsBuffer(builder, orc);

        // Copies only the finished bytes, not the builder's unused leading space.
        log = builder.sizedByteArray();

        return log;
    }

}
