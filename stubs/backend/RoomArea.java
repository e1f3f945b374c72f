package backend;

import com.vjr.stub.rtmp.ClassroomServer;
import com.vjr.stub.rtmp.Recording;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The classroom side of the backend: starts the classroom server stand-in ({@link ClassroomServer}, on 127.0.0.1) and
 * serves session/2/enter (whether a booked class lets its student in yet, and its room) and what the TutorMeet hosts
 * hand out: tutormeet/config/tutormeet_init.txt (the TutorMeet
 * hosts, all of them here), aftersession/1/getrecordingurl (the class's event file: its first page, the consultant's
 * stream and greeting), aftersession/1/getmaterialurl (the material's page list), tutormeetweb/log.do (the room's
 * session and chat logs: taken). {@link #playback} adds where a
 * recording is played from to what getVideoUrl answers, and puts its stream on the classroom server.
 */
public class RoomArea implements Backend.Area {
    private static final long MINUTE = 60 * 1000L;
    /** A recorded class's length. */
    private static final int LENGTH_MINUTES = 25;
    /** When the recorded events start (the player counts from the first one). */
    private static final long START = 1546300800000L;

    public final ClassroomServer server = new ClassroomServer();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        try {
            server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException("the classroom server stand-in did not start", e);
        }
        backend.vip("session/2/enter", this::enter);
        backend.on("/tutormeet/config/tutormeet_init.txt", request -> {
            Map<String, Object> init = new LinkedHashMap<>();
            init.put("AUDIO_SAMPLE_RATE", "8000");
            init.put("LOG_HOST", host());
            init.put("MATERIAL_HOST", host());
            init.put("PLAYBACK_WEB_HOST", host());
            init.put("TUTOR_CONSOLE_APP_HOST", classroomServer());
            init.put("WEB_AUTH_HOST", host());
            return init;
        });
        backend.vip("aftersession/1/getrecordingurl", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", backend.url() + "/record/events.txt?sessionSn=" + request.param("sessionSn") + "&server=" + classroomServer());
            return reply;
        });
        backend.on("/record/events.txt", request -> START + "-a-init-0\r\n"
                + START + "-r-presenter|1|1\r\n"
                + START + "-p-0\r\n"
                + START + "-c-<h1>Consultant 00:00:00</h1>|Welcome to the class\r\n"
                + (START + LENGTH_MINUTES * MINUTE) + "-t-end\r\n");
        backend.on("/material/ppt.xml", request -> "<files><file name=\"1.jpg\" w=\"800\" h=\"600\"/><file name=\"2.jpg\" w=\"800\" h=\"600\"/></files>");
        backend.on("/tutormeetweb/log.do", request -> "{\"status\":\"0\",\"code\":\"\"}");
        backend.vip("aftersession/1/getmaterialurl", request -> {
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("pptUrl", backend.url() + "/material/ppt.xml?materialSn=" + request.param("materialSn"));
            urls.put("picUrl", backend.url() + "/material/");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", urls);
            return reply;
        });
    }

    /** A booked class lets its student in from ten minutes before its start until its end. */
    private Object enter(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        BookingArea.Booking b = backend.area(SessionArea.class).find(client, String.valueOf(request.param("sessionSn")));
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canEnter", b != null && now >= b.startTime - 10 * MINUTE && now < b.endTime);
        if (b != null) {
            Map<String, Object> classInfo = new LinkedHashMap<>();
            classInfo.put("clientSn", client.clientSn);
            classInfo.put("sessionSn", b.sessionSn);
            classInfo.put("sessionRoomId", "1001");
            classInfo.put("randStr", Integer.toHexString(b.sessionSn.hashCode()));
            classInfo.put("classType", String.valueOf(b.sessionType));
            classInfo.put("compStatus", "selvilia");
            classInfo.put("consultantName", b.consultantName);
            data.put("classInfo", classInfo);
        }
        return Backend.ok(data);
    }

    /** The backend's host:port, as the TutorMeet hosts are named (no scheme). */
    private String host() {
        return backend.url().substring("http://".length());
    }

    private String classroomServer() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * Where a recorded class (getVideoUrl's classInfo: sessionSn, sessionRoomId) is played from; its consultant's
     * stream goes on the classroom server.
     */
    public Map<String, Object> playback(Map<String, Object> classInfo) {
        String sessionSn = String.valueOf(classInfo.get("sessionSn"));
        byte[][] sound = new byte[LENGTH_MINUTES * (int) MINUTE / 32][];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = new byte[] { 0x2e, 0, 0, 0 }; // <- not Nellymoser: nothing is decoded here
        }
        server.addRecording(classInfo.get("sessionRoomId") + "_" + sessionSn + "/" + sessionSn + "_presenter", new Recording(sound, 32, null));
        Map<String, Object> where = new LinkedHashMap<>();
        where.put("server", classroomServer());
        where.put("webApiHost", host());
        where.put("playbackWebHostName", host());
        return where;
    }
}
