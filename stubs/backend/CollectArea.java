package backend;

import com.ralbevo.track.flat.data.event.TrackEvent;
import com.ralbevo.track.flat.data.event.TrackEvents;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collectors the app uploads to: the MLSF track events (analysisCollect/dcb, flatbuffers), the TM+ classroom's
 * APM logs (apm/log, id and info in the query), Bugly's reports (rqd/async) and Umeng's logs (app_logs). Each upload
 * is kept as it arrived; the track events received are printed, decoded.
 */
public class CollectArea implements Backend.Area {
    public final List<byte[]> trackUploads = new CopyOnWriteArrayList<>();
    public final List<byte[]> buglyUploads = new CopyOnWriteArrayList<>();
    public final List<byte[]> umengUploads = new CopyOnWriteArrayList<>();
    /** The APM logs: each one's info (a list of log lines) by the id it was sent under. */
    public final List<String[]> apmLogs = new CopyOnWriteArrayList<>();

    @Override
    public void register(Backend backend) {
        backend.on("/analysisCollect/dcb", request -> {
            keep(trackUploads, request);
            StringBuilder events = new StringBuilder();
            for (TrackEvent event : trackEvents(trackUploads.size() - 1)) {
                events.append(' ').append(event.pageTitle());
                for (int i = 0; i < event.dataLength(); i++) events.append(i == 0 ? " (" : ", ").append(event.data(i).eventType());
                events.append(event.dataLength() > 0 ? ")" : "");
            }
            System.out.println("backend: track events:" + events);
            return new byte[0];
        });
        backend.on("/apm/log", request -> {
            apmLogs.add(new String[]{request.param("id"), request.param("info")});
            return "";
        });
        backend.on("/rqd/async", request -> keep(buglyUploads, request));
        backend.on("/app_logs", request -> keep(umengUploads, request));
    }

    private static Object keep(List<byte[]> uploads, Backend.Request request) {
        uploads.add(request.body);
        return new byte[0];
    }

    /** The track events of the MLSF uploads from the given one on, decoded (flatbuffers TrackEvents, the app's reader). */
    public List<TrackEvent> trackEvents(int fromUpload) {
        List<TrackEvent> events = new ArrayList<>();
        for (byte[] upload : trackUploads.subList(fromUpload, trackUploads.size())) {
            TrackEvents received = TrackEvents.getRootAsTrackEvents(ByteBuffer.wrap(upload));
            for (int i = 0; i < received.trackEventsLength(); i++) events.add(received.trackEvents(i));
        }
        return events;
    }
}
