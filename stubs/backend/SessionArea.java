package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each client's classes, one store for the areas that book, list and open them. A client's classes are made the
 * first time they are asked for, around that moment: two attended (one two days ago, one last month), one missed,
 * one cancelled, one starting in half an hour and one in two days.
 * <p>
 * The calls that list them: session/1/getTime (the server's clock), session/1/getclientAttendListDate (the months
 * with classes), session/2/getVideoRecords (the classes of a period, with their records), aftersession/2/getClassList
 * (whether each class can still be rated) and Session/Common/QueryReservedClassRecords (the booked classes not over
 * yet, with what the app may do: 0 nothing yet, 1 preview, 2 enter).
 */
public class SessionArea implements Backend.Area {
    public static final long MINUTE = 60 * 1000L;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    /** A class can be rated for this long after it ends. */
    public static final long RATING_PERIOD = 7 * DAY;
    /** Its material can be previewed from this long before it starts, its room entered from 3 minutes before. */
    public static final long PREVIEW_AHEAD = HOUR;
    public static final long ENTER_AHEAD = 3 * MINUTE;

    /** One class of a client. */
    public static class Session {
        public String sessionSn;
        public int sessionType;
        public String materialSn;
        public String consultantSn;
        public String lobbySn = "";
        public long start;
        public long end;
        /** Whether the client came: null until known (a class not over, or over and missed). */
        public Boolean attended;
        public boolean cancelled;
        /** The record of the class, once made. */
        public String videoFileName;
        /** The client's rating (aftersession/1/setRating), null until given. */
        public Map<String, String> rating;
        /** The client's homework answers by question number, and the score, null until handed in. */
        public Map<Integer, String> homeworkAnswers;
        public Integer homeworkScore;
        /** The consultant's feedback on the client, for an attended class. */
        public String consultantComment;

        /** As the app reads it: 1 came, 0 missed, 2 not over yet. */
        public int attend(long now) {
            if (Boolean.TRUE.equals(attended)) return 1;
            return now < end ? 2 : 0;
        }

        /** For the booked-class list: 0 nothing yet, 1 material preview, 2 room open. */
        public int status(long now) {
            if (now < start - PREVIEW_AHEAD) return 0;
            return now < start - ENTER_AHEAD ? 1 : 2;
        }

        public boolean canSetRating(long now) {
            return attend(now) == 1 && rating == null && now >= end && now < end + RATING_PERIOD;
        }
    }

    /** The classes of each client, by clientSn. */
    public final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    private long nextSessionSn = 2019030110001001L;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("session/1/getTime", request -> {
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("now", System.currentTimeMillis());
            return Backend.ok(time);
        });
        backend.vip("session/1/getclientAttendListDate", this::attendListDate);
        backend.vip("session/2/getVideoRecords", this::videoRecords);
        backend.vip("aftersession/2/getClassList", this::classList);
        backend.greenDay("Session/Common/QueryReservedClassRecords", this::reservedClassRecords);
    }

    /** The client's classes, made the first time. */
    public List<Session> of(Client client) {
        return sessions.computeIfAbsent(client.clientSn, k -> firstClasses());
    }

    public Session find(Client client, String sessionSn) {
        for (Session s : of(client)) {
            if (s.sessionSn.equals(sessionSn)) return s;
        }
        return null;
    }

    private synchronized List<Session> firstClasses() {
        long now = System.currentTimeMillis();
        long hour = now - now % HOUR;
        List<Session> list = new CopyOnWriteArrayList<>();
        Session attended = add(list, hour - 2 * DAY, 80, "1001", "101");
        attended.attended = true;
        attended.videoFileName = "session_" + attended.sessionSn;
        attended.consultantComment = "Amy spoke up a lot today. Keep practising the fruit words!";
        Session lastMonth = add(list, hour - 35 * DAY, 77, "1002", "101");
        lastMonth.attended = true;
        lastMonth.videoFileName = "session_" + lastMonth.sessionSn;
        add(list, hour - 5 * DAY, 80, "1002", "102");
        add(list, hour + DAY, 80, "1001", "102").cancelled = true;
        add(list, now - now % MINUTE + 30 * MINUTE, 80, "1002", "101");
        add(list, hour + 2 * DAY, 80, "1001", "101");
        return list;
    }

    /** A 25-minute class. */
    public synchronized Session add(List<Session> list, long start, int sessionType, String materialSn, String consultantSn) {
        Session s = new Session();
        s.sessionSn = String.valueOf(nextSessionSn++);
        s.sessionType = sessionType;
        s.materialSn = materialSn;
        s.consultantSn = consultantSn;
        s.start = start;
        s.end = start + 25 * MINUTE;
        list.add(s);
        return s;
    }

    /** The calls' parameters: the query, or a form posted in the body. */
    static Map<String, String> params(Backend.Request request) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>(request.query);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.text().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The signed-in client a call names: its clientSn (plain or as the app encodes it) and its token. */
    Client client(Map<String, String> params) {
        String clientSn = params.get("clientSn");
        if (clientSn == null) return null;
        Client client = backend.clients.get(clientSn);
        if (client == null) client = backend.clients.get(UserArea.decodeTree3(clientSn));
        return client != null && client.token != null && client.token.equals(params.get("token")) ? client : null;
    }

    static Map<String, Object> tokenExpired() {
        return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
    }

    private static long longParam(Map<String, String> params, String name, long otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
    }

    /** Classes of the client not cancelled, started within [from, to], newest first. */
    private List<Session> held(Client client, long from, long to) {
        List<Session> list = new ArrayList<>();
        for (Session s : of(client)) {
            if (!s.cancelled && s.start >= from && s.start <= to) list.add(s);
        }
        Collections.sort(list, new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                return Long.compare(b.start, a.start);
            }
        });
        return list;
    }

    private Object attendListDate(Backend.Request request) throws Exception {
        Map<String, String> params = params(request);
        Client client = client(params);
        if (client == null) return tokenExpired();
        long now = System.currentTimeMillis();
        TreeSet<String> months = new TreeSet<>(Collections.reverseOrder());
        for (Session s : held(client, 0, now)) {
            months.add(new SimpleDateFormat("yyyy/MM", Locale.US).format(new Date(s.start)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Brand", String.valueOf(client.brandId));
        data.put("classDateList", new ArrayList<>(months));
        return Backend.ok(data);
    }

    private Object videoRecords(Backend.Request request) throws Exception {
        Map<String, String> params = params(request);
        Client client = client(params);
        if (client == null) return tokenExpired();
        long now = System.currentTimeMillis();
        List<Object> videos = new ArrayList<>();
        for (Session s : held(client, longParam(params, "startDate", 0), Math.min(longParam(params, "endDate", now), now))) {
            videos.add(videoInfo(s, now));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("videoCount", videos.size());
        data.put("videoInfo", videos);
        return Backend.ok(data);
    }

    /** VideoInfoData */
    private Map<String, Object> videoInfo(Session s, long now) {
        SessionInfoArea.Material material = SessionInfoArea.MATERIALS.get(s.materialSn);
        SessionInfoArea.Consultant consultant = SessionInfoArea.CONSULTANTS.get(s.consultantSn);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("sessionSn", s.sessionSn);
        v.put("sessionType", s.sessionType);
        v.put("materialSn", s.materialSn);
        v.put("consultantSn", s.consultantSn);
        v.put("consultantName", consultant.firstName + " " + consultant.lastName);
        v.put("title", material.titleEN);
        v.put("titleEN", material.titleEN);
        v.put("titleCn", material.titleLocal);
        v.put("titleTw", material.titleLocal);
        v.put("titleLocal", material.titleLocal);
        v.put("level", material.levels[0] + "-" + material.levels[material.levels.length - 1]);
        v.put("sessionStartDate", s.start / 1000);
        v.put("sessionEndDate", s.end / 1000);
        v.put("attend", s.attend(now));
        v.put("fileGenerated", s.videoFileName != null);
        v.put("fileSn", s.videoFileName != null ? 1 : 0);
        v.put("recordingUrl", s.videoFileName != null ? s.videoFileName : "");
        v.put("isJoinNet", false);
        return v;
    }

    private Object classList(Backend.Request request) throws Exception {
        Map<String, String> params = params(request);
        Client client = client(params);
        if (client == null) return tokenExpired();
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Session s : held(client, longParam(params, "startTime", 0), longParam(params, "endTime", now))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("sessionSn", s.sessionSn);
            e.put("canSetRating", s.canSetRating(now));
            e.put("completeStatus", s.rating != null ? 1 : 0);
            list.add(e);
        }
        if (!"true".equals(params.get("isDesc"))) Collections.reverse(list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rtnData", list);
        return Backend.ok(data);
    }

    /** GreenDay: the app posts the client, period, order and count as JSON; the list is SessionInfoData. */
    private Object reservedClassRecords(Backend.Request request) throws Exception {
        String clientSn = request.value("clientSn");
        Client client = clientSn == null ? null : backend.clients.get(clientSn);
        String token = request.value("token");
        if (client == null || token != null && !token.equals(client.token)) {
            return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        }
        long now = System.currentTimeMillis();
        long from = Long.parseLong(request.value("classStartDateTimeFrom"));
        long to = Long.parseLong(request.value("classStartDateTimeTo"));
        List<Session> booked = new ArrayList<>();
        for (Session s : of(client)) {
            if (!s.cancelled && s.end > from && s.start <= to) booked.add(s);
        }
        Collections.sort(booked, new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                return Long.compare(a.start, b.start);
            }
        });
        if ("1".equals(request.value("isDesc"))) Collections.reverse(booked);
        String num = request.value("num");
        int limit = num == null ? Integer.MAX_VALUE : Integer.parseInt(num);
        List<Object> list = new ArrayList<>();
        for (Session s : booked.subList(0, Math.min(limit, booked.size()))) {
            SessionInfoArea.Material material = SessionInfoArea.MATERIALS.get(s.materialSn);
            SessionInfoArea.Consultant consultant = SessionInfoArea.CONSULTANTS.get(s.consultantSn);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("sessionSn", s.sessionSn);
            r.put("materialSn", s.materialSn);
            r.put("sessionType", s.sessionType);
            r.put("status", s.status(now));
            r.put("canCancel", now < s.start);
            r.put("title", material.titleEN);
            r.put("titleEN", material.titleEN);
            r.put("titleLocal", material.titleLocal);
            r.put("startTime", s.start);
            r.put("endTime", s.end);
            r.put("lobbySn", s.lobbySn);
            r.put("consultantSn", s.consultantSn);
            r.put("consultantName", consultant.firstName + " " + consultant.lastName);
            r.put("consultantImg", consultant.image(backend));
            r.put("level", material.levels[0] + "-" + material.levels[material.levels.length - 1]);
            list.add(r);
        }
        return Backend.greenDay(list);
    }
}
