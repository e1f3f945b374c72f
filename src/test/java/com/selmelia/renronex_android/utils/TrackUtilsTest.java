package com.selmelia.renronex_android.utils;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import backend.Backend;
import backend.CollectArea;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.track.dao.LiteDao;
import com.ralbevo.track.flat.data.event.Data;
import com.ralbevo.track.flat.data.event.TrackEvent;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;
import com.selvilia.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * MLSF tracking (TrackUtils → MLSFAgent → the event store → TNetwork) against the collector of the backend stand-in,
 * which decodes what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {

    @Test
    public void actionAndNewScreenReachTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectArea collect = Backend.start().area(CollectArea.class);
        int mark = collect.trackUploads.size();

        TrackUtils.customTrack(app, TrackUtils.PAGE_MAIN_PAGE, "订课");
        Robolectric.buildActivity(LoginActivity.class).setup();

        await(() -> find(collect.trackEvents(mark), "LoginActivity", "Jump") != null);
        List<TrackEvent> received = collect.trackEvents(mark);
        Data action = find(received, TrackUtils.PAGE_MAIN_PAGE, "Action");
        assertEquals("订课", action.event(action.eventLength() - 1).eventValue());
        TrackEvent screen = received.get(received.size() - 1);
        assertEquals("LoginActivity", screen.pageTitle());
    }

    @Test
    public void actionsWaitForTheNextScreenAndAFailedUploadIsSentAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start();
        CollectArea collect = backend.area(CollectArea.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackUtils.onCreate(activity, "ScheduleFragment");
        await(() -> LiteDao.getMain(app, TTrackEvent.class).isEmpty() && LiteDao.getFail(app, TTrackEvent.class).isEmpty());
        int mark = collect.trackUploads.size();

        // actions are kept until the next screen
        TrackUtils.customTrack(app, TrackUtils.PAGE_SESSION, "预习");
        TrackUtils.customTrack(app, TrackUtils.PAGE_SESSION, "作业");
        assertEquals(mark, collect.trackUploads.size());
        assertEquals(TrackUtils.PAGE_SESSION, last(LiteDao.getMain(app, TTrackEvent.class)).pageTitle);

        // the collector cannot be reached: the batch is kept as failed
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            HostManager.getInstance().setHost("http://127.0.0.1:" + closed.getLocalPort() + Backend.VIP);
        }
        try {
            TrackUtils.onCreate(activity, "HomeworkFragment");
            await(() -> !LiteDao.getFail(app, TTrackEvent.class).isEmpty() && LiteDao.getMain(app, TTrackEvent.class).isEmpty());
        } finally {
            Backend.start();
        }

        // reachable again: the next screen sends the failed batch first, then its own
        TrackUtils.onCreate(activity, "FeedbackFragment");
        await(() -> collect.trackUploads.size() >= mark + 2 && LiteDao.getFail(app, TTrackEvent.class).isEmpty());
        List<TrackEvent> retried = collect.trackEvents(mark);
        List<String> pages = new ArrayList<>();
        for (TrackEvent event : retried) pages.add(event.pageTitle());
        assertTrue(pages.toString(), pages.indexOf(TrackUtils.PAGE_SESSION) < pages.indexOf("HomeworkFragment"));
        assertTrue(pages.toString(), pages.contains("FeedbackFragment")); // the two batches go out side by side
        Data actions = find(retried, TrackUtils.PAGE_SESSION, "Action");
        assertEquals(2, actions.eventLength());
        assertEquals("预习", actions.event(0).eventValue());
        assertEquals("作业", actions.event(1).eventValue());
    }

    private static Data find(List<TrackEvent> events, String page, String type) {
        for (TrackEvent event : events) {
            for (int i = 0; page.equals(event.pageTitle()) && i < event.dataLength(); i++) {
                if (type.equals(event.data(i).eventType())) return event.data(i);
            }
        }
        return null;
    }

    private static TTrackEvent last(List<TTrackEvent> events) {
        return events.get(events.size() - 1);
    }
}
