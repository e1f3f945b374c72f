package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A client's classes after they are booked: the bookings are {@link BookingArea}'s, which holds every class; what a
 * class gathers besides is kept here by sessionSn ({@link Extra}: its consultant, its record, the client's rating and
 * homework, the consultant's feedback). The calls: session/1/getclientAttendListDate (the months with classes) and
 * aftersession/2/getClassList (whether each class can still be rated, and whether it has been).
 * <p>
 * The known student also has classes of her own ({@link #addHistory}): two attended (two days ago and last month), one
 * missed five days ago, and two to come (in half an hour and in two days).
 */
public class SessionArea implements Backend.Area {
    public static final long MINUTE = 60 * 1000L;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    /** A class can be rated for this long after it ends. */
    public static final long RATING_PERIOD = 7 * DAY;

    /** What a class gathers besides its booking. */
    public static class Extra {
        public String consultantSn;
        /** The record of the class, once made. */
        public String videoFileName;
        /** The client's rating (aftersession/1/setRating), null until given. */
        public Map<String, String> rating;
        /** The client's homework answers by question number, and the mark out of 100, null until handed in. */
        public Map<Integer, String> homeworkAnswers;
        public Integer homeworkScore;
        /** The consultant's comment on the client, once written. */
        public String consultantComment;
    }

    /** The extras of each class, by sessionSn. */
    public final Map<String, Extra> extras = new ConcurrentHashMap<>();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("session/1/getclientAttendListDate", this::attendListDate);
        backend.vip("aftersession/2/getClassList", this::classList);
    }

    public Extra extra(BookingArea.Booking b) {
        return extras.computeIfAbsent(b.sessionSn, k -> {
            Extra extra = new Extra();
            extra.consultantSn = SessionInfoArea.consultantSn(b.consultantName);
            return extra;
        });
    }

    /** As the app reads it: 1 came, 0 missed, 2 not over yet. */
    public static int attend(BookingArea.Booking b, long now) {
        if (b.attended) return 1;
        return now < b.endTime ? 2 : 0;
    }

    public boolean canSetRating(BookingArea.Booking b, long now) {
        return b.attended && extra(b).rating == null && now >= b.endTime && now < b.endTime + RATING_PERIOD;
    }

    public BookingArea.Booking find(Client client, String sessionSn) {
        for (BookingArea.Booking b : backend.area(BookingArea.class).bookings(client.clientSn)) {
            if (b.sessionSn.equals(sessionSn)) return b;
        }
        return null;
    }

    /**
     * The known student's own classes (one-on-one, outside the timetable's rules), in this order: attended two days
     * ago, attended last month, missed five days ago, in half an hour (-Dbackend.nextClassIn=MINUTES moves it), in two days.
     */
    public List<BookingArea.Booking> addHistory(Client client) {
        long now = System.currentTimeMillis();
        long hour = now - now % HOUR;
        List<BookingArea.Booking> list = new ArrayList<>();
        BookingArea.Booking attended = add(list, client, hour - 2 * DAY, 80, "1001", "Anna Smith");
        attended.attended = true;
        extra(attended).videoFileName = "session_" + attended.sessionSn;
        extra(attended).consultantComment = "Amy spoke up a lot today. Keep practising the fruit words!";
        BookingArea.Booking lastMonth = add(list, client, hour - 35 * DAY, 77, "1002", "Anna Smith");
        lastMonth.attended = true;
        extra(lastMonth).videoFileName = "session_" + lastMonth.sessionSn;
        for (BookingArea.Booking b : new BookingArea.Booking[] { attended, lastMonth }) {
            backend.area(FreeSessionArea.class).record(b.sessionSn, "1001", b.materialSn, new SimpleDateFormat("mm").format(new Date(b.startTime)));
        }
        add(list, client, hour - 5 * DAY, 80, "1002", "Ben Lee");
        add(list, client, now - now % MINUTE + Long.getLong("backend.nextClassIn", 30) * MINUTE, 80, "1002", "Anna Smith"); // <- minutes from now
        add(list, client, hour + 2 * DAY, 80, "1001", "Anna Smith");
        return list;
    }

    private BookingArea.Booking add(List<BookingArea.Booking> list, Client client, long start, int sessionType, String materialSn, String consultant) {
        BookingArea.Booking b = new BookingArea.Booking();
        b.clientSn = client.clientSn;
        b.sessionSn = String.valueOf(2019030110001001L + start / MINUTE % 1000000);
        b.sessionType = sessionType;
        b.startTime = start;
        b.endTime = start + 25 * MINUTE;
        b.lobbySn = "";
        b.materialSn = materialSn;
        b.title = SessionInfoArea.MATERIALS.get(materialSn).titleLocal;
        b.consultantName = consultant;
        b.usePoints = 1;
        backend.area(BookingArea.class).bookings.add(b);
        list.add(b);
        return b;
    }

    /** The client's classes that started from..to. */
    private List<BookingArea.Booking> held(Client client, long from, long to) {
        List<BookingArea.Booking> list = new ArrayList<>();
        for (BookingArea.Booking b : backend.area(BookingArea.class).bookings(client.clientSn)) {
            if (b.startTime >= from && b.startTime <= to) list.add(b);
        }
        return list;
    }

    private static long number(String value, long otherwise) {
        return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
    }

    /** The months (yyyy/MM) with classes up to now, the latest first. */
    private Object attendListDate(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        TreeSet<String> months = new TreeSet<>(Collections.reverseOrder());
        for (BookingArea.Booking b : held(client, 0, System.currentTimeMillis())) {
            months.add(new SimpleDateFormat("yyyy/MM", Locale.US).format(new Date(b.startTime)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Brand", String.valueOf(client.brandId));
        data.put("classDateList", new ArrayList<>(months));
        return Backend.ok(data);
    }

    private Object classList(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (BookingArea.Booking b : held(client, number(request.param("startTime"), 0), number(request.param("endTime"), now))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("sessionSn", b.sessionSn);
            e.put("canSetRating", canSetRating(b, now));
            e.put("completeStatus", extra(b).rating != null ? 1 : 0);
            list.add(e);
        }
        if ("true".equals(request.param("isDesc"))) Collections.reverse(list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rtnData", list);
        return Backend.ok(data);
    }

    /** What the schedule reads of a class besides what its booking says (the record, the consultant, the English title). */
    public Map<String, Object> videoInfo(BookingArea.Booking b) {
        Extra extra = extra(b);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("consultantSn", extra.consultantSn);
        v.put("titleEN", SessionInfoArea.material(b).titleEN);
        v.put("fileGenerated", extra.videoFileName != null);
        if (extra.videoFileName != null) v.put("recordingUrl", extra.videoFileName);
        return v;
    }
}
