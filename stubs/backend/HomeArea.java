package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Home tab: Content/Common/GetMainPageInfoForVjr (banners, the trial class, recommended lobby classes, open
 * classes, story books, free resources), session/1/reserve (booking a recommended class, paid from the client's
 * contract), Session/Common/QueryReservedClassRecords (the client's booked classes) and session/2/getVideoRecords (the
 * client's past classes). Lobby classes start each hour; the bookings are held here by clientSn.
 */
public class HomeArea implements Backend.Area {
    public static final int SESSION_TYPE_LOBBY = 99;
    public static final long HOUR = 60 * 60 * 1000L;
    /** Lobby classes last 45 minutes and seat six students. */
    public static final long LOBBY_LENGTH = 45 * 60 * 1000L;
    public static final int LOBBY_SEATS = 6;
    /** How many upcoming lobby classes the home page recommends. */
    public static final int RECOMMENDED = 4;

    private static final String[][] TOPICS = {
            {"Animals at the zoo", "Ms. Anna"}, {"My family", "Mr. Ben"}, {"Colours and shapes", "Ms. Cora"},
            {"At the supermarket", "Mr. Dan"}, {"Weather and seasons", "Ms. Eva"}, {"Sports day", "Mr. Finn"}};

    /** A lobby class, one each hour. */
    public static class Lobby {
        public final int lobbySn;
        public final long startTime;
        public final String title;
        public final String consultant;
        public final Set<String> students = ConcurrentHashMap.newKeySet();

        Lobby(int lobbySn, long startTime, String title, String consultant) {
            this.lobbySn = lobbySn;
            this.startTime = startTime;
            this.title = title;
            this.consultant = consultant;
        }
    }

    /** A class booked by a client. */
    public static class Lesson {
        public String sessionSn;
        public long startTime;
        public long endTime;
        public int sessionType;
        public String lobbySn;
        public String title;
        public String consultantName;
        public String materialSn;
        public double usePoints;
    }

    /** Lobby classes by start time. */
    public final Map<Long, Lobby> lobbies = new ConcurrentHashMap<>();
    /** Booked classes by clientSn. */
    public final Map<String, List<Lesson>> lessons = new ConcurrentHashMap<>();
    /** The price of the trial class shown to those who have not booked one. */
    public int demoPrice = 99;

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("Content/Common/GetMainPageInfoForVjr", this::mainPage);
        backend.vip("session/1/reserve", this::reserve);
        backend.greenDay("Session/Common/QueryReservedClassRecords", this::reserved);
        backend.vip("session/2/getVideoRecords", this::videoRecords);
    }

    /** The lobby class starting at that time (on the hour). */
    public synchronized Lobby lobby(long startTime) {
        Lobby lobby = lobbies.get(startTime);
        if (lobby == null) {
            int hour = (int) (startTime / HOUR);
            String[] topic = TOPICS[hour % TOPICS.length];
            lobby = new Lobby(5000 + hour % 100000, startTime, topic[0], topic[1]);
            lobbies.put(startTime, lobby);
        }
        return lobby;
    }

    public List<Lesson> lessonsOf(String clientSn) {
        return lessons.computeIfAbsent(clientSn, k -> new ArrayList<>());
    }

    /** The next lobby classes that start at least ten minutes from now, not full and not booked by the client. */
    public List<Lobby> recommended(Client client, long now) {
        List<Lobby> list = new ArrayList<>();
        long start = (now + 10 * 60 * 1000L + HOUR - 1) / HOUR * HOUR;
        for (int i = 0; list.size() < RECOMMENDED && i < 24; i++) {
            Lobby lobby = lobby(start + i * HOUR);
            if (lobby.students.size() < LOBBY_SEATS && (client == null || !lobby.students.contains(client.clientSn))) {
                list.add(lobby);
            }
        }
        return list;
    }

    private Object mainPage(Backend.Request request) throws Exception {
        Client client = request.client();
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Banner", list(
                banner("Spring reading challenge", "/h5/banner/reading.html"),
                banner("Invite a friend, get two classes", "/h5/banner/invite.html")));
        Object demo = backend.area(DemoArea.class).demoInfo(client, demoPrice, now);
        if (demo != null) data.put("DemoInfo", demo);
        List<Object> recommend = new ArrayList<>();
        for (Lobby lobby : recommended(client, now)) recommend.add(recommendation(lobby));
        data.put("RecommendLobbySession", recommend);
        data.put("FreeSessionHome", list(
                openClass("OC1001", "Phonics: the letter A", "Phonics", "#ff4b59|Phonics"),
                openClass("OC1002", "Songs about animals", "Songs", "#00a0ec|Songs")));
        data.put("FreeResources", list(
                freeResource(1, "Ten picture books for bedtime", "Reading"),
                freeResource(2, "Learning English with songs", "Songs"),
                freeResource(3, "Games for the long holiday", "Games"),
                freeResource(4, "How to talk with a teacher", "Parents")));
        data.put("BtLibraryMaterialCollection", list(
                storyBook("M2001", "The hungry bear", true),
                storyBook("M2002", "A trip to the moon", false)));
        return Backend.greenDay(data);
    }

    private Object recommendation(Lobby lobby) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("LobbySn", lobby.lobbySn);
        detail.put("LobbyType", 1);
        detail.put("Title", lobby.title);
        detail.put("TitleEN", lobby.title);
        detail.put("TitleLocal", lobby.title);
        detail.put("Consultant", lobby.consultant);
        detail.put("ConsultantSn", 700 + lobby.lobbySn % 100);
        detail.put("MaterialSn", 30000 + lobby.lobbySn % 1000);
        detail.put("MaterialImage", backend.url() + "/img/material/" + lobby.lobbySn + ".png");
        detail.put("Level", "1-3");
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("StartTime", lobby.startTime);
        session.put("EndTime", lobby.startTime + LOBBY_LENGTH);
        session.put("StartTimeHuman", format(lobby.startTime));
        session.put("PeriodMinutes", LOBBY_LENGTH / 60000);
        session.put("UsePoints", 1);
        session.put("SessionType", SESSION_TYPE_LOBBY);
        session.put("classDetail", detail);
        return session;
    }

    /** session/1/reserve: data is a JSON array of {clientSn, startTime, sessionType, lobbySn}. */
    private Object reserve(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        String data = request.param("data");
        if (data == null) return Backend.error(90001, "data is required");
        JsonArray wanted = new JsonParser().parse(data).getAsJsonArray();
        List<Object> results = new ArrayList<>();
        for (JsonElement element : wanted) {
            JsonObject item = element.getAsJsonObject();
            String refusal = book(client, item.get("startTime").getAsLong(), item.get("sessionType").getAsInt(),
                    item.has("lobbySn") ? item.get("lobbySn").getAsInt() : 0);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("isSuccess", refusal == null);
            result.put("customMsgLocal", refusal == null ? "Booked" : refusal);
            results.add(result);
        }
        return Backend.ok(results);
    }

    /** Books a lobby class for the client; the reason it is refused, or null when booked. */
    public synchronized String book(Client client, long startTime, int sessionType, int lobbySn) {
        long now = System.currentTimeMillis();
        Lobby lobby = lobbies.get(startTime);
        if (sessionType != SESSION_TYPE_LOBBY || lobby == null || lobby.lobbySn != lobbySn) return "This class does not exist";
        if (startTime <= now) return "This class has already started";
        for (Lesson lesson : lessonsOf(client.clientSn)) {
            if (lesson.startTime < startTime + LOBBY_LENGTH && startTime < lesson.endTime) {
                return "You already have a class at this time";
            }
        }
        if (lobby.students.size() >= LOBBY_SEATS) return "This class is full";
        Client.Contract contract = null;
        for (Client.Contract c : client.contracts) {
            if (c.inService(now) && c.sessionsLeft() >= 1 && allows(c, sessionType)) contract = c;
        }
        if (contract == null) return "No sessions left on your contract";
        contract.usedSessions += 1;
        lobby.students.add(client.clientSn);
        Lesson lesson = new Lesson();
        lesson.sessionSn = "S" + (startTime / 1000) + "-" + lobby.lobbySn;
        lesson.startTime = startTime;
        lesson.endTime = startTime + LOBBY_LENGTH;
        lesson.sessionType = sessionType;
        lesson.lobbySn = String.valueOf(lobby.lobbySn);
        lesson.title = lobby.title;
        lesson.consultantName = lobby.consultant;
        lesson.materialSn = String.valueOf(30000 + lobby.lobbySn % 1000);
        lesson.usePoints = 1;
        lessonsOf(client.clientSn).add(lesson);
        return null;
    }

    private static boolean allows(Client.Contract contract, int sessionType) {
        if (contract.sessionTypes == null || contract.sessionTypes.length == 0) return true;
        for (int type : contract.sessionTypes) if (type == sessionType) return true;
        return false;
    }

    /** The client's classes starting within [classStartDateTimeFrom, classStartDateTimeTo], at most num of them. */
    private Object reserved(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long from = number(request.value("classStartDateTimeFrom"), 0);
        long to = number(request.value("classStartDateTimeTo"), Long.MAX_VALUE);
        int num = (int) number(request.value("num"), Integer.MAX_VALUE);
        boolean desc = number(request.value("isDesc"), 0) == 1;
        long now = System.currentTimeMillis();
        List<Lesson> found = new ArrayList<>();
        for (Lesson lesson : lessonsOf(client.clientSn)) {
            if (from <= lesson.startTime && lesson.startTime <= to) found.add(lesson);
        }
        found.sort(Comparator.comparingLong(l -> desc ? -l.startTime : l.startTime));
        List<Object> list = new ArrayList<>();
        for (Lesson lesson : found.subList(0, Math.min(num, found.size()))) list.add(reservedRecord(lesson, now));
        return Backend.greenDay(list);
    }

    private Map<String, Object> reservedRecord(Lesson lesson, long now) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sessionSn", lesson.sessionSn);
        r.put("startTime", lesson.startTime);
        r.put("endTime", lesson.endTime);
        r.put("humanStartDate", format(lesson.startTime));
        r.put("humanEndDate", format(lesson.endTime));
        r.put("sessionType", lesson.sessionType);
        r.put("lobbySn", lesson.lobbySn);
        r.put("title", lesson.title);
        r.put("titleEN", lesson.title);
        r.put("titleLocal", lesson.title);
        r.put("consultantName", lesson.consultantName);
        r.put("materialSn", lesson.materialSn);
        r.put("usePoints", String.valueOf(lesson.usePoints));
        // 2: the room is open (from ten minutes before the start), 1: the material can be read (the last day), 0: later
        r.put("status", now >= lesson.startTime - 10 * 60 * 1000L ? 2 : lesson.startTime - now <= 24 * HOUR ? 1 : 0);
        r.put("canCancel", lesson.startTime - now > 24 * HOUR);
        return r;
    }

    /** The client's classes that have ended, newest first when isDesc, page by page (sessionStartDate in seconds). */
    private Object videoRecords(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        long start = number(request.param("startDate"), 0);
        long end = number(request.param("endDate"), now);
        int page = Math.max(1, (int) number(request.param("page"), 1));
        int count = (int) number(request.param("recordcount"), Integer.MAX_VALUE);
        boolean desc = Boolean.parseBoolean(request.param("isDesc"));
        List<Lesson> past = new ArrayList<>();
        for (Lesson lesson : lessonsOf(client.clientSn)) {
            if (lesson.endTime <= now && start <= lesson.startTime && lesson.startTime <= end) past.add(lesson);
        }
        past.sort(Comparator.comparingLong(l -> desc ? -l.startTime : l.startTime));
        List<Object> videos = new ArrayList<>();
        for (int i = (page - 1) * count; i < past.size() && videos.size() < count; i++) {
            Lesson lesson = past.get(i);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("sessionSn", lesson.sessionSn);
            v.put("sessionStartDate", lesson.startTime / 1000);
            v.put("sessionEndDate", lesson.endTime / 1000);
            v.put("sessionType", lesson.sessionType);
            v.put("title", lesson.title);
            v.put("titleLocal", lesson.title);
            v.put("consultantName", lesson.consultantName);
            v.put("materialSn", lesson.materialSn);
            v.put("attend", 1);
            videos.add(v);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("videoCount", past.size());
        data.put("videoInfo", videos);
        return Backend.ok(data);
    }

    private Object banner(String title, String page) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("Title1", title);
        b.put("PicUri", backend.url() + "/img" + page.replace(".html", ".png"));
        b.put("Url", backend.url() + page);
        b.put("ShareTitle", title);
        b.put("ShareContent", title);
        b.put("TransferType", 1);
        return b;
    }

    private Object openClass(String sessionSn, String topic, String category, String tipColor) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("SessionSn", sessionSn);
        o.put("ShortTopic", topic);
        o.put("CategoryName", category);
        o.put("Material", "M" + sessionSn);
        o.put("RecordingVideoName", "opencourse_" + sessionSn);
        o.put("NewBannerUrl", backend.url() + "/img/openclass/" + sessionSn + ".png");
        o.put("TodayCourseTipColor", tipColor);
        return o;
    }

    private Object freeResource(int newsSn, String title, String category) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("NewsSn", newsSn);
        f.put("Title", title);
        f.put("CategoryName", category);
        f.put("HomePagePic", backend.url() + "/img/free/" + newsSn + ".png");
        f.put("FreeSourceUrl", backend.url() + "/h5/free/" + newsSn + ".html");
        return f;
    }

    private Object storyBook(String materialSn, String title, boolean junior) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("MaterialSn", materialSn);
        s.put("Title", title);
        s.put("IsJunior", junior);
        s.put("CoverFile", backend.url() + "/img/book/" + materialSn + ".png");
        return s;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) list.add(item);
        return list;
    }

    static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT).format(new Date(time));
    }
}
