package com.ralbevo.track.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralbevo.track.dao.LiteDao;
import com.ralbevo.track.flat.data.event.Data;
import com.ralbevo.track.flat.data.event.TrackEvent;
import com.ralbevo.track.flat.data.event.TrackEvents;
import com.ralbevo.track.flat.data.event.data.TEventItem;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A track event as the MLSF store builds it, written as the flatbuffers upload body and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TDataTypeTransformerTest {

    @Test
    public void trackEventWrittenAsFlatbuffersReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        LiteDao.delMain(context, TTrackEvent.class); // the store outlives a test (TSharedPreferencesUtils' instance): events a test left unsent
        TSharedPreferencesUtils.setData(context, "KEY_BRAND_V1", 5);
        TSharedPreferencesUtils.setData(context, "KEY_CLIENT_SN", "1001");

        ArrayList<TTrackEvent> events = TrackFlatUtils.queryAndInit(context, "HomeFragment", "Action", 3);
        events.get(0).tDatas.get(0).events.add(new TEventItem(context, "click", "banner"));

        byte[] upload = TDataTypeTransformer.transformerTrackEventsToFlat(events).sizedByteArray();

        TrackEvents read = TrackEvents.getRootAsTrackEvents(ByteBuffer.wrap(upload));
        assertEquals(1, read.trackEventsLength());
        TrackEvent event = read.trackEvents(0);
        assertEquals("HomeFragment", event.pageTitle());
        assertEquals("1001", event.clientSN());
        assertEquals(5, event.brand());
        Data data = event.data(0);
        assertEquals("Action", data.eventType());
        assertEquals(3, data.eventID());
        assertEquals("click", data.event(0).eventKey());
        assertEquals("banner", data.event(0).eventValue());

        ArrayList<TTrackEvent> back = TDataTypeTransformer.transformerFlatToTrackEvents(
                TDataTypeTransformer.transformerTrackEventsToFlat(events));
        assertEquals(5, back.get(0).brand);
    }
}
