package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * classes, story books, free resources), Content/Common/MaterialExtraForBtLibrary (a story book's video) and
 * session/2/getVideoRecords (the client's past classes). Booking a
 * recommended class (session/1/reserve) and the booked classes (Session/Common/QueryReservedClassRecords) are
 * {@link BookingArea}'s, which holds every booking; the lobby classes of its timetable are described here.
 */
public class HomeArea implements Backend.Area {
    public static final int SESSION_TYPE_LOBBY = 99;
    public static final long HOUR = 60 * 60 * 1000L;
    /** Lobby classes last 45 minutes. */
    public static final long LOBBY_LENGTH = 45 * 60 * 1000L;
    /** The levels a lobby class suits. */
    public static final String LEVEL = "1-3";
    /** How many upcoming lobby classes the home page recommends. */
    public static final int RECOMMENDED = 4;

    private static final String[][] TOPICS = {
            {"Animals at the zoo", "Ms. Anna"}, {"My family", "Mr. Ben"}, {"Colours and shapes", "Ms. Cora"},
            {"At the supermarket", "Mr. Dan"}, {"Weather and seasons", "Ms. Eva"}, {"Sports day", "Mr. Finn"}};

    /** The story books: materialSn, title, whether it is a junior book. */
    private static final String[][] BOOKS = {{"M2001", "The hungry bear", "true"}, {"M2002", "A trip to the moon", "false"}};
    /** The GreenDay code refusing a story book that is not in the library. */
    public static final int CODE_NO_BOOK = 300101;

    /** A lobby class of the timetable: its number, topic and teacher. */
    public static class Lobby {
        public final int lobbySn;
        public final long startTime;
        public final String title;
        public final String consultant;

        Lobby(int lobbySn, long startTime, String title, String consultant) {
            this.lobbySn = lobbySn;
            this.startTime = startTime;
            this.title = title;
            this.consultant = consultant;
        }
    }

    /** Lobby classes by start time. */
    public final Map<Long, Lobby> lobbies = new ConcurrentHashMap<>();
    /** The price of the trial class shown to those who have not booked one. */
    public int demoPrice = 99;
    /**
     * A run's setting, -Dbackend.withdrawnStoryBooks=M2002,...: story books taken out of the library that Home still
     * lists; their details are refused as those of an unknown book.
     */
    public final Set<String> withdrawnBooks = ConcurrentHashMap.newKeySet();

    private Backend backend;

    public HomeArea() {
        withdrawnBooks.addAll(Arrays.asList(System.getProperty("backend.withdrawnStoryBooks", "").split(",")));
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("Content/Common/GetMainPageInfoForVjr", this::mainPage);
        backend.greenDay("Content/Common/MaterialExtraForBtLibrary", this::storyBookDetail);
        backend.vip("session/2/getVideoRecords", this::videoRecords);
    }

    /** The lobby class starting at that time (one each half hour of the timetable). */
    public synchronized Lobby lobby(long startTime) {
        Lobby lobby = lobbies.get(startTime);
        if (lobby == null) {
            int slot = (int) (startTime / (HOUR / 2));
            String[] topic = TOPICS[slot % TOPICS.length];
            lobby = new Lobby(5000 + slot % 100000, startTime, topic[0], topic[1]);
            lobbies.put(startTime, lobby);
        }
        return lobby;
    }

    /** The next lobby classes of the timetable the client can book (anyone, signed out). */
    public List<Lobby> recommended(Client client, long now) {
        BookingArea booking = backend.area(BookingArea.class);
        List<Lobby> list = new ArrayList<>();
        for (long start : booking.startTimes(now)) {
            if (list.size() == RECOMMENDED) break;
            if (booking.status(client == null ? "" : client.clientSn, SESSION_TYPE_LOBBY, start, now) == BookingArea.OPEN) {
                list.add(lobby(start));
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
        List<Object> books = new ArrayList<>();
        for (String[] book : BOOKS) books.add(storyBook(book[0], book[1], Boolean.parseBoolean(book[2])));
        data.put("BtLibraryMaterialCollection", books);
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
        detail.put("MaterialImage", materialImage(lobby));
        detail.put("Level", LEVEL);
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

    /** The picture of a lobby class's material. */
    public String materialImage(Lobby lobby) {
        return backend.url() + "/img/material/" + lobby.lobbySn + ".png";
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
        List<BookingArea.Booking> past = new ArrayList<>();
        for (BookingArea.Booking lesson : backend.area(BookingArea.class).bookings(client.clientSn)) {
            if (lesson.endTime <= now && start <= lesson.startTime && lesson.startTime <= end) past.add(lesson);
        }
        past.sort(Comparator.comparingLong(l -> desc ? -l.startTime : l.startTime));
        List<Object> videos = new ArrayList<>();
        for (int i = (page - 1) * count; i < past.size() && videos.size() < count; i++) {
            BookingArea.Booking lesson = past.get(i);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("sessionSn", lesson.sessionSn);
            v.put("sessionStartDate", lesson.startTime / 1000);
            v.put("sessionEndDate", lesson.endTime / 1000);
            v.put("sessionType", lesson.sessionType);
            v.put("title", lesson.title);
            v.put("titleLocal", lesson.title);
            v.put("consultantName", lesson.consultantName);
            v.put("materialSn", lesson.materialSn);
            v.put("attend", lesson.attended ? 1 : 0);
            v.putAll(backend.area(SessionArea.class).videoInfo(lesson)); // its record, consultant and English title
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
        backend.area(FreeSessionArea.class).record(sessionSn, "9100", "M" + sessionSn, "00"); // <- its recording
        SessionInfoArea.material("M" + sessionSn, topic); // <- the recording's material pages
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

    /** Content/Common/MaterialExtraForBtLibrary: the story book's title and its video. */
    private Object storyBookDetail(Backend.Request request) throws Exception {
        String materialSn = request.value("materialSn");
        for (String[] book : BOOKS) {
            if (!book[0].equals(materialSn) || withdrawnBooks.contains(materialSn)) continue;
            Map<String, Object> mp4 = new LinkedHashMap<>();
            mp4.put("play_url", backend.url() + "/video/book/" + materialSn + ".mp4");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Title", book[1]);
            data.put("Mp4List", list(mp4));
            return Backend.greenDay(data);
        }
        return Backend.greenDayError(CODE_NO_BOOK, "no such story book");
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
