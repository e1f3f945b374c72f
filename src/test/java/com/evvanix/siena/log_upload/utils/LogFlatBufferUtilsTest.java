package com.evvanix.siena.log_upload.utils;

import static org.junit.Assert.assertEquals;

import com.evvanix.siena.log_upload.bean.Event;
import com.evvanix.siena.log_upload.bean.Events;
import com.evvanix.trackEvent.Data;
import com.evvanix.trackEvent.TrackEvents;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The TM+ room's log upload as NetApi builds it: the stored events, grouped by type, as flatbuffers TrackEvents. */
public class LogFlatBufferUtilsTest {

    @Test
    public void eachEventTypeCarriesItsItems() {
        Events events = new Events();
        events.parseList(Arrays.asList(
                Event.newEvent("tmplus", "2.1.7", "1350", "amy", "7", "3", "join", "join", "room 1", "1000"),
                Event.newEvent("tmplus", "2.1.7", "1350", "amy", "7", "3", "mic", "mic", "on", "2000")));

        Data data = TrackEvents.getRootAsTrackEvents(ByteBuffer.wrap(LogFlatBufferUtils.FlatLogs(events))).trackEvents(0).data(0);

        assertEquals(2, data.eventLength());
        assertEquals("on", data.event(1).eventValue());
    }
}
