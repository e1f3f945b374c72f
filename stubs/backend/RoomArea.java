package backend;

import com.vjr.stub.rtmp.ClassroomServer;
import com.vjr.stub.rtmp.Recording;
import com.vjr.stub.rtmp.Room;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The classroom side of the backend: starts the classroom server stand-in ({@link ClassroomServer}, on 127.0.0.1) and
 * serves session/2/enter (whether a booked class lets its student in yet, and its room) and what the TutorMeet hosts
 * hand out: tutormeet/config/tutormeet_init.txt (the TutorMeet
 * hosts, all of them here; the web auth host is the backend's HTTPS listener, as login.do is called over https),
 * tutormeetweb/login.do (lets the student of an open class into its room on the classroom server, opened at the
 * material's first page),
 * session/1/checkin and session/1/customerAttend (mark the class attended), aftersession/1/getrecordingurl (the class's event file: its first page, the consultant's
 * stream and greeting), aftersession/1/getmaterialurl (the material's page list), tutormeetweb/log.do (the room's
 * session and chat logs: taken; a help message gets a new id). {@link #playback} adds where a
 * recording is played from to what getVideoUrl answers, and puts its stream on the classroom server.
 */
public class RoomArea implements Backend.Area {
    private static final long MINUTE = 60 * 1000L;
    /** A recorded class's length. */
    private static final int LENGTH_MINUTES = 25;
    /** When the recorded events start (the player counts from the first one). */
    private static final long START = 1546300800000L;
    /** The classroom every class is held in (its room on the classroom server: ROOM_ID_sessionSn). */
    private static final String ROOM_ID = "1001";

    public final ClassroomServer server = new ClassroomServer();
    /** The help messages' ids (log.do's addHelpMsg). */
    private final AtomicInteger helpMessages = new AtomicInteger();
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
        backend.on("/tutormeetweb/login.do", this::login);
        backend.vip("session/1/checkin", this::attend);
        backend.vip("session/1/customerAttend", this::attend);
        backend.on("/tutormeet/config/tutormeet_init.txt", request -> {
            Map<String, Object> init = new LinkedHashMap<>();
            init.put("AUDIO_SAMPLE_RATE", "8000");
            init.put("LOG_HOST", host());
            init.put("MATERIAL_HOST", host());
            init.put("PLAYBACK_WEB_HOST", host());
            init.put("TUTOR_CONSOLE_APP_HOST", classroomServer());
            init.put("WEB_AUTH_HOST", backend.secureHost());
            return init;
        });
        backend.vip("aftersession/1/getrecordingurl", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", backend.url() + "/record/events.txt?sessionSn=" + request.param("sessionSn") + "&server=" + classroomServer());
            return reply;
        });
        backend.on("/record/events.txt", this::events);
        backend.on("/material/ppt.xml", this::pages);
        backend.on("/tutormeetweb/log.do", this::log);
        backend.on("/tutormeetweb/user.do", request -> "{\"status\":\"0\",\"code\":\"\"}"); // <- the student's talk time: taken
        backend.vip("aftersession/1/getmaterialurl", request -> {
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("pptUrl", backend.url() + "/material/ppt.xml?materialSn=" + request.param("materialSn"));
            urls.put("picUrl", backend.url() + "/images/material/" + request.param("materialSn") + "/");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", urls);
            return reply;
        });
    }

    /**
     * /record/events.txt: the recording of the class asked (sessionSn, one getVideoUrl knows), as long as the class: the
     * consultant (the presenter) comes in on the material's first page and greets the class at its start. A booked class
     * (SessionArea's) has its booking's consultant, start and length; a free video its consultant (FreeSessionArea's); those
     * and the open classes keep no date, and an open class names no consultant (no greeting). Every recording's clock
     * starts at START: the player keeps its time (the static PlaybackConnection.sessionTime) from one recording to the
     * next, and only a student's stream, which these recordings lack, sets it back.
     */
    private Object events(Backend.Request request) {
        String sessionSn = String.valueOf(request.param("sessionSn"));
        Map<String, Object> recording = backend.area(FreeSessionArea.class).recordings.get(sessionSn);
        if (recording == null) return null;
        String consultant = null;
        long start = START;
        long length = LENGTH_MINUTES * MINUTE;
        for (BookingArea.Booking b : backend.area(BookingArea.class).bookings) {
            if (!b.sessionSn.equals(sessionSn)) continue;
            consultant = b.consultantName;
            start = b.startTime;
            length = b.endTime - b.startTime;
        }
        for (FreeSessionArea.Video video : backend.area(FreeSessionArea.class).videos) {
            if (video.sessionSn.equals(sessionSn)) consultant = video.consultName;
        }
        String greeting = consultant == null ? "" : START + "-c-<h1>" + consultant + " " + new SimpleDateFormat("HH:mm:ss").format(new Date(start))
                + "</h1>|Welcome to " + SessionInfoArea.MATERIALS.get(recording.get("materialSn")).titleEN + "\r\n";
        return START + "-a-init-0\r\n"
                + START + "-r-presenter|1|1\r\n"
                + START + "-p-0\r\n"
                + greeting
                + (START + length) + "-t-end\r\n";
    }

    /** /material/ppt.xml: the pages of the material asked (materialSn): the pictures SessionInfoArea draws, served from then on. */
    private Object pages(Backend.Request request) {
        SessionInfoArea.Material m = SessionInfoArea.MATERIALS.get(request.param("materialSn"));
        if (m == null) return null;
        StringBuilder files = new StringBuilder("<files>");
        for (int page = 1; page <= m.pages; page++) { // <- page 0 is the cover
            String name = page + ".png";
            backend.on("/images/material/" + m.materialSn + "/" + name, backend.area(SessionInfoArea.class)::picture);
            files.append("<file name=\"").append(name).append("\" w=\"160\" h=\"120\"/>");
        }
        return files.append("</files>").toString();
    }

    /** A booked class lets its student in from ten minutes before its start until its end. */
    private Object enter(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        BookingArea.Booking b = backend.area(SessionArea.class).find(client, String.valueOf(request.param("sessionSn")));
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canEnter", b != null && open(b, now));
        if (b != null) {
            Map<String, Object> classInfo = new LinkedHashMap<>();
            classInfo.put("clientSn", client.clientSn);
            classInfo.put("sessionSn", b.sessionSn);
            classInfo.put("sessionRoomId", ROOM_ID);
            classInfo.put("randStr", randStr(b));
            classInfo.put("classType", String.valueOf(b.sessionType));
            classInfo.put("compStatus", "selvilia");
            classInfo.put("consultantName", b.consultantName);
            data.put("classInfo", classInfo);
        }
        return Backend.ok(data);
    }

    private static boolean open(BookingArea.Booking b, long now) {
        return now >= b.startTime - 10 * MINUTE && now < b.endTime;
    }

    /** The room's key that enter hands out and login.do asks back. */
    private static String randStr(BookingArea.Booking b) {
        return Integer.toHexString(b.sessionSn.hashCode());
    }

    /**
     * tutormeetweb/login.do (status "0" lets in): the student of a class open now, naming its room and key as enter
     * gave them, gets the classroom server, where the room is opened with its consultant, and their names there.
     */
    private Object login(Backend.Request request) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Client client = backend.clients.get(String.valueOf(request.param("user_sn")));
        BookingArea.Booking b = client == null ? null : backend.area(SessionArea.class).find(client, String.valueOf(request.param("session_sn")));
        if (b == null || !ROOM_ID.equals(request.param("session_room_id")) || !randStr(b).equals(request.param("session_room_rand_str"))) {
            reply.put("status", "1");
            reply.put("description", "This class is not yours.");
            return reply;
        }
        if (!open(b, System.currentTimeMillis())) {
            reply.put("status", "2");
            reply.put("description", "The classroom is not open.");
            return reply;
        }
        Room room = server.openRoom(ROOM_ID + "_" + b.sessionSn);
        String consultant = b.consultantName.split(" ")[0] + "~" + backend.area(SessionArea.class).extra(b).consultantSn;
        if (!room.users().containsKey(consultant)) { // <- opened now: the consultant's console puts up the material at its first page
            room.addUser(consultant, "coordinator", consultant);
            room.setPageCount(SessionInfoArea.material(b).pages);
            room.turnPage(0);
        }
        UserArea.Account account = backend.area(UserArea.class).accounts.get(client.clientSn);
        reply.put("status", "0");
        reply.put("role", "user");
        reply.put("roomType", "44"); // <- a junior class room
        reply.put("sessionSn", b.sessionSn);
        reply.put("sessionRoomId", ROOM_ID);
        reply.put("randStr", randStr(b));
        reply.put("server", classroomServer());
        reply.put("ename", account == null ? "" : account.englishName);
        reply.put("firstName", account == null ? "" : account.englishName);
        reply.put("cname", account == null ? "" : account.cname);
        reply.put("recordStatus", "1");
        return reply;
    }

    /**
     * tutormeetweb/log.do: the room's session and chat logs are taken; a help message (action addHelpMsg) gets a new
     * id, answered with the type it was posted with ("id|type"), as the support console then takes it.
     */
    private Object log(Backend.Request request) {
        String code = "addHelpMsg".equals(request.param("action")) ? helpMessages.incrementAndGet() + "|" + request.param("type") : "";
        return "{\"status\":\"0\",\"code\":\"" + code + "\"}";
    }

    /** session/1/checkin, session/1/customerAttend: the signed-in client came to their class open now. */
    private Object attend(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        BookingArea.Booking b = backend.area(SessionArea.class).find(client, String.valueOf(request.param("sessionSn")));
        if (b == null || !open(b, System.currentTimeMillis())) return Backend.error(90001, "no class open now");
        b.attended = true;
        return Backend.ok(new LinkedHashMap<>());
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
