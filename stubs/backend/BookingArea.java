package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Booking classes: the twelve-day timetable of a session type (beforesession/1/getTimeline, session/1/getTimeTbl,
 * beforesession/1/getTimetableforPeakHour), booking and cancelling (session/1/reserve, session/1/cancel), the classes a
 * client has booked (Session/Common/QueryReservedClassRecords, session/1/getplan) and the server clock with the next
 * class-now time (session/1/getTime). Bookings are held here for every area: the home page's recommended lobby classes
 * ({@link HomeArea}, which describes the lobby classes) are booked here, and the Oxford plan's classes are bookings too.
 * <p>
 * The rules: classes start at the {@link #times} of each day; a class can be booked until {@link #BOOKING_CLOSES} before
 * it starts (class now, type 91, until it starts), while it has a free seat ({@link #seats}; the {@link #fullTimes} are
 * taken by other students), and when the client's contract for the type has sessions left (a booking uses
 * {@link #POINTS}, a cancellation gives them back); it can be cancelled until {@link #CANCEL_CLOSES} before it starts.
 */
public class BookingArea implements Backend.Area {
    public static final int DAYS = 12;
    public static final long MINUTE = 60 * 1000L;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long BOOKING_CLOSES = 2 * HOUR;
    public static final long CANCEL_CLOSES = HOUR;
    public static final double POINTS = 1;
    /** The class-now session type, booked for the time session/1/getTime offers. */
    public static final int CLASS_NOW = 91;
    /** Timetable statuses: 1 bookable, 2 booked by this client, 5 full, 6 booking closed. */
    public static final int OPEN = 1, BOOKED = 2, FULL = 5, CLOSED = 6;

    /** One class a client has booked. */
    public static class Booking {
        public String clientSn;
        public String sessionSn;
        public int sessionType;
        public long startTime;
        public long endTime;
        public String lobbySn;
        public double usePoints;
        public String title;
        public String consultantName;
        public String materialSn;
        /** Whether the client came to the class (the classroom marks it). */
        public boolean attended;
        /** The contract the sessions were taken from (0 for none). */
        public int contractSn;
    }

    /** The day's class times (HH:mm, this machine's time zone). */
    public final List<String> times = new ArrayList<>();
    /** Times whose seats other students have all taken. */
    public final Set<String> fullTimes = new HashSet<>(Collections.singletonList("19:00"));
    public final List<Booking> bookings = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextSn = new AtomicInteger(5001);
    private Backend backend;

    public BookingArea() {
        for (int minutes = 9 * 60; minutes <= 21 * 60 + 30; minutes += 30) {
            times.add(String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60));
        }
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("beforesession/1/getTimeline", this::timeline);
        backend.vip("session/1/getTimeTbl", this::timeTable);
        backend.vip("beforesession/1/getTimetableforPeakHour", this::peakHourTable);
        backend.vip("session/1/reserve", this::reserve);
        backend.vip("session/1/cancel", this::cancel);
        backend.vip("session/1/getplan", this::plan);
        backend.vip("session/1/getTime", request -> Backend.ok(time(System.currentTimeMillis())));
        backend.greenDay("Session/Common/QueryReservedClassRecords", this::reservedClassRecords);
        backend.on("/h5/mgm/invite", request -> "<html><body><h1>Invite a friend</h1><p>Join my class at "
                + request.param("startTime") + "</p></body></html>");
    }

    // ---- the rules

    /** Minutes a class of the type lasts. */
    public static int minutes(int sessionType) {
        return isLobby(sessionType) ? 45 : 25;
    }

    /** Lobby classes seat several students, the others one. */
    public static int seats(int sessionType) {
        return isLobby(sessionType) ? 6 : 1;
    }

    static boolean isLobby(int sessionType) {
        return Arrays.asList(10, 20, 72, 84, 93, 99).contains(sessionType);
    }

    /** The timetable status of the class of a type at a time, for a client. */
    public int status(String clientSn, int sessionType, long startTime, long now) {
        if (booking(clientSn, startTime) != null) return BOOKED;
        if (sessionType == CLASS_NOW ? startTime <= now : startTime - now < BOOKING_CLOSES) return CLOSED;
        if (fullTimes.contains(hhmm(startTime)) || taken(sessionType, startTime) >= seats(sessionType)) return FULL;
        return OPEN;
    }

    private long taken(int sessionType, long startTime) {
        return bookings.stream().filter(b -> b.sessionType == sessionType && b.startTime == startTime).count();
    }

    /** The start times of the timetable's classes from now on, for {@link #DAYS} days. */
    public List<Long> startTimes(long now) {
        List<Long> list = new ArrayList<>();
        for (long day = dayStart(now); day < dayStart(now) + DAYS * DAY; day += DAY) {
            for (String t : times) {
                long start = day + minutesOf(t) * MINUTE;
                if (start > now) list.add(start);
            }
        }
        return list;
    }

    public Booking booking(String clientSn, long startTime) {
        for (Booking b : bookings) {
            if (b.clientSn.equals(clientSn) && b.startTime == startTime) return b;
        }
        return null;
    }

    public List<Booking> bookings(String clientSn) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings) {
            if (b.clientSn.equals(clientSn)) list.add(b);
        }
        list.sort((x, y) -> Long.compare(x.startTime, y.startTime));
        return list;
    }

    /** Whether the class can still be cancelled. */
    public static boolean canCancel(Booking booking, long now) {
        return booking.startTime - now >= CANCEL_CLOSES;
    }

    /** The next class-now time: the next ten-minute mark at least five minutes away. */
    public static long classNowTime(long now) {
        return (now + 15 * MINUTE - 1) / (10 * MINUTE) * (10 * MINUTE);
    }

    /** Books a class; the reason it cannot be booked, or null when it is booked. */
    public String book(Client client, int sessionType, long startTime, long now) {
        boolean onTimetable = sessionType == CLASS_NOW ? startTime % (10 * MINUTE) == 0 && startTime - now <= 30 * MINUTE
                : times.contains(hhmm(startTime)) && startTime < dayStart(now) + DAYS * DAY;
        if (!onTimetable) return "There is no class at this time.";
        int status = status(client.clientSn, sessionType, startTime, now);
        for (Booking b : bookings(client.clientSn)) {
            if (b.startTime < startTime + minutes(sessionType) * MINUTE && startTime < b.endTime) return "You already have a class at this time";
        }
        if (status == CLOSED) return startTime <= now ? "This class has already started." : "Booking for this class has closed.";
        if (status == FULL) return "This class is full.";
        Client.Contract contract = contract(client, sessionType, now);
        if (contract == null) return "Your contract does not include this class.";
        if (contract.sessionsLeft() < POINTS) return "You have no sessions left.";
        contract.usedSessions += POINTS;
        Booking b = new Booking();
        b.clientSn = client.clientSn;
        b.sessionSn = "S" + nextSn.getAndIncrement();
        b.sessionType = sessionType;
        b.startTime = startTime;
        b.endTime = startTime + minutes(sessionType) * MINUTE;
        if (isLobby(sessionType)) {
            HomeArea.Lobby lobby = backend.area(HomeArea.class).lobby(startTime);
            b.lobbySn = String.valueOf(lobby.lobbySn);
            b.title = lobby.title;
            b.consultantName = lobby.consultant;
            b.materialSn = String.valueOf(30000 + lobby.lobbySn % 1000);
        } else {
            b.consultantName = "Emma";
            b.materialSn = String.valueOf(40000 + startTime / HOUR % 1000);
        }
        b.usePoints = POINTS;
        b.contractSn = contract.contractSn;
        bookings.add(b);
        return null;
    }

    /** Cancels a booked class; the reason it cannot be cancelled, or null when it is cancelled. */
    public String cancel(Client client, long startTime, long now) {
        Booking b = booking(client.clientSn, startTime);
        if (b == null) return "You have no class at this time.";
        if (!canCancel(b, now)) return "It is too late to cancel this class.";
        bookings.remove(b);
        for (Client.Contract contract : client.contracts) {
            if (contract.contractSn == b.contractSn) contract.usedSessions -= b.usePoints;
        }
        return null;
    }

    /** The client's contract in service for the type (class now goes with any contract in service). */
    static Client.Contract contract(Client client, int sessionType, long now) {
        for (Client.Contract contract : client.contracts) {
            if (!contract.inService(now)) continue;
            if (sessionType == CLASS_NOW) return contract;
            for (int type : contract.sessionTypes) {
                if (type == sessionType) return contract;
            }
        }
        return null;
    }

    // ---- the calls

    /** Offsets of the class times from the UTC day start, as the booking page adds them to it. */
    private List<Long> offsets() {
        long utcDay = System.currentTimeMillis() / DAY * DAY;
        long day = dayStart(System.currentTimeMillis());
        List<Long> list = new ArrayList<>();
        for (String t : times) {
            list.add(Math.floorMod(day + minutesOf(t) * MINUTE - utcDay, DAY));
        }
        return list;
    }

    private Object timeline(Backend.Request request) throws Exception {
        if (request.client() == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("timeline", offsets());
        return Backend.ok(Collections.singletonList(line));
    }

    /** The classes of a type from beginTime to endTime, each with its status for the client. */
    private List<Map<String, Object>> classes(Client client, int sessionType, long begin, long end) {
        long now = System.currentTimeMillis();
        backend.area(OxfordArea.class).plan(client);
        List<Map<String, Object>> list = new ArrayList<>();
        for (long day = dayStart(begin); day < end; day += DAY) {
            for (String t : times) {
                long start = day + minutesOf(t) * MINUTE;
                if (start < begin || start >= end && start != begin) continue; // begin == end: the class starting then
                Booking mine = booking(client.clientSn, start);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("sessionType", mine != null ? mine.sessionType : sessionType);
                c.put("startTime", start);
                c.put("endTime", start + minutes(sessionType) * MINUTE);
                c.put("sessionStatus", status(client.clientSn, sessionType, start, now));
                c.put("usePoints", POINTS);
                c.put("otherAttend", new ArrayList<>());
                if (isLobby(sessionType)) {
                    HomeArea.Lobby lobby = backend.area(HomeArea.class).lobby(start);
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("lobbySn", lobby.lobbySn);
                    detail.put("titleLocal", lobby.title);
                    detail.put("titleEN", lobby.title);
                    detail.put("level", HomeArea.LEVEL);
                    detail.put("descriptionLocal", "Today's topic: " + lobby.title + ".");
                    detail.put("materialImage", backend.area(HomeArea.class).materialImage(lobby));
                    c.put("classDetail", detail);
                }
                list.add(c);
            }
        }
        return list;
    }

    private Object timeTable(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        return Backend.ok(classes(client, Integer.parseInt(request.param("sessionType")),
                Long.parseLong(request.param("beginTime")), Long.parseLong(request.param("endTime"))));
    }

    private Object peakHourTable(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        List<Map<String, Object>> table = classes(client, Integer.parseInt(request.param("sessionType")),
                Long.parseLong(request.param("beginTime")), Long.parseLong(request.param("endTime")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timeLine", offsets());
        data.put("timeTable", table);
        return Backend.ok(data);
    }

    /** The results of booking or cancelling each class of the request's data. */
    @SuppressWarnings("unchecked")
    private Object results(Backend.Request request, boolean reserve) throws Exception {
        if (request.param("data") == null) return Backend.error(90001, "data is required");
        JsonArray data = new JsonParser().parse(request.param("data")).getAsJsonArray();
        Client client = request.client() != null ? request.client() : dataClient(request, data);
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> results = new ArrayList<>();
        boolean allDone = true;
        for (JsonElement element : data) {
            JsonObject item = element.getAsJsonObject();
            long startTime = item.get("startTime").getAsLong();
            int sessionType = item.get("sessionType").getAsInt();
            Booking before = booking(client.clientSn, startTime);
            String refused = reserve ? book(client, sessionType, startTime, now) : cancel(client, startTime, now);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("isSuccess", refused == null);
            r.put("startTime", startTime);
            r.put("sessionType", reserve || before == null ? sessionType : before.sessionType);
            r.put("successCount", refused == null ? "1" : "0");
            r.put("errorCode", refused == null ? "" : "100202");
            r.put("errorDesc", refused == null ? "" : refused);
            r.put("message", refused == null ? "Booked" : refused);
            r.put("customMsg", refused == null ? "Booked" : refused);
            r.put("customMsgLocal", refused == null ? (reserve ? "Booked" : "Cancelled") : refused);
            if (reserve && refused == null) {
                Map<String, Object> invite = new LinkedHashMap<>();
                invite.put("canShow", true);
                invite.put("showStartTime", now);
                invite.put("showEndTime", now + DAY);
                invite.put("showLink", backend.url() + "/h5/mgm/invite?clientSn=" + client.clientSn + "&startTime=" + startTime);
                r.put("canShowMGMInviteInfo", invite);
            }
            results.add(r);
            allDone &= refused == null;
        }
        Map<String, Object> reply = Backend.ok(results);
        if (!allDone) ((Map<String, Object>) reply.get("status")).put("code", 100202);
        return reply;
    }

    /** The client the data's classes name (session/1/reserve and cancel name it there), if the token is theirs. */
    private Client dataClient(Backend.Request request, JsonArray data) throws Exception {
        if (data.size() == 0 || !data.get(0).getAsJsonObject().has("clientSn")) return null;
        // the app sends its encrypted clientSn, URL-encoded
        String clientSn = java.net.URLDecoder.decode(data.get(0).getAsJsonObject().get("clientSn").getAsString(), "UTF-8");
        Client client = backend.clients.get(clientSn);
        if (client == null) client = backend.clients.get(UserArea.decodeTree3(clientSn));
        return client != null && client.token != null && client.token.equals(request.value("token")) ? client : null;
    }

    private Object reserve(Backend.Request request) throws Exception {
        return results(request, true);
    }

    private Object cancel(Backend.Request request) throws Exception {
        return results(request, false);
    }

    /** A booked class as the app's SessionInfoData (and the home page's booked course) reads it. */
    public Map<String, Object> sessionInfo(Booking b, long now) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sessionSn", b.sessionSn);
        s.put("materialSn", b.materialSn);
        s.put("sessionType", b.sessionType);
        s.put("startTime", b.startTime);
        s.put("endTime", b.endTime);
        s.put("lobbySn", b.lobbySn);
        s.put("usePoints", String.valueOf(b.usePoints));
        s.put("title", b.title);
        s.put("titleEN", b.title);
        s.put("titleLocal", b.title);
        s.put("humanStartDate", HomeArea.format(b.startTime));
        s.put("humanEndDate", HomeArea.format(b.endTime));
        s.put("canCancel", canCancel(b, now));
        // 0 more than an hour before the class, 1 within the hour (preview), 2 from ten minutes before to the end
        s.put("status", now >= b.startTime - 10 * MINUTE && now < b.endTime ? 2 : now >= b.startTime - HOUR ? 1 : 0);
        s.put("consultantSn", SessionInfoArea.consultantSn(b.consultantName));
        s.put("consultantName", b.consultantName);
        s.put("isCycle", false);
        return s;
    }

    /** The client's classes starting from..to (ascending, or descending with isDesc 1), at most num. */
    private List<Map<String, Object>> records(Client client, long from, long to, boolean desc, int num) {
        long now = System.currentTimeMillis();
        backend.area(OxfordArea.class).plan(client);
        List<Booking> list = bookings(client.clientSn);
        if (desc) Collections.reverse(list);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Booking b : list) {
            if (b.startTime >= from && b.startTime <= to && out.size() < num) out.add(sessionInfo(b, now));
        }
        return out;
    }

    private Object reservedClassRecords(Backend.Request request) throws Exception {
        Client client = backend.clients.get(String.valueOf(request.value("clientSn")));
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        JsonObject body = request.json();
        return Backend.greenDay(records(client, body.get("classStartDateTimeFrom").getAsLong(),
                body.get("classStartDateTimeTo").getAsLong(),
                body.has("isDesc") && body.get("isDesc").getAsInt() == 1,
                body.has("num") ? body.get("num").getAsInt() : Integer.MAX_VALUE));
    }

    private Object plan(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        return Backend.ok(records(client, Long.parseLong(request.param("beginTime")), Long.parseLong(request.param("endTime")),
                "1".equals(request.param("isDesc")),
                request.param("num") != null ? Integer.parseInt(request.param("num")) : Integer.MAX_VALUE));
    }

    static Map<String, Object> time(long now) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("now", now);
        data.put("instantSessionTime", classNowTime(now));
        return data;
    }

    // ---- dates, in this machine's time zone

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String hhmm(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return String.format(Locale.ROOT, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    static int minutesOf(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }
}
