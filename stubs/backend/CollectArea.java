package backend;

import com.ralbevo.track.flat.data.event.TrackEvent;
import com.ralbevo.track.flat.data.event.TrackEvents;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collectors the app uploads to: the MLSF track events (analysisCollect/dcb, flatbuffers), Bugly's reports
 * (rqd/async) and Umeng's logs (app_logs). Each upload is kept as it arrived.
 */
public class CollectArea implements Backend.Area {
    public final List<byte[]> trackUploads = new CopyOnWriteArrayList<>();
    public final List<byte[]> buglyUploads = new CopyOnWriteArrayList<>();
    public final List<byte[]> umengUploads = new CopyOnWriteArrayList<>();

    @Override
    public void register(Backend backend) {
        backend.on("/analysisCollect/dcb", request -> keep(trackUploads, request));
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
