package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Oxford study plan (session type 70): OxfordLesson/StudyPlan/StudyPlanConfigInfo (whether the client has a plan),
 * StudyPlan/ValidOxfordPlan (the plan's classes), Booking/GetBookingTime (free times of the next two weeks),
 * Booking/ChangeClass (a make-up or review class at a new time, or a class moved) and StudyPlan/DelayOneWeek (every
 * coming class a week later), and the plan's H5 pages ({@link #TIMETABLE_PAGE}, {@link #PLAN_PAGE}, GetAPPSetting's
 * H5OxfordTimeTable and OxfordLearnPlanH5). A client whose contract includes type 70 gets a plan the first time it is asked for: a
 * class on {@link #planDays} at {@link #planTime}, from {@link #WEEKS_BEFORE} weeks ago for {@link #WEEKS} weeks; the
 * plan's classes are bookings of {@link BookingArea}.
 */
public class OxfordArea implements Backend.Area {
    public static final int OXFORD = 70;
    public static final int WEEKS_BEFORE = 2;
    public static final int WEEKS = 8;
    /** ChangeClass types, as JrDateDialog sends them. */
    public static final int MISS = 0, CHANGE = 1, REPEAT = 2;
    public static final String TIMETABLE_PAGE = "/h5/oxford/timetable", PLAN_PAGE = "/h5/oxford/plan";

    public final List<Integer> planDays = Arrays.asList(Calendar.TUESDAY, Calendar.THURSDAY);
    public String planTime = "19:00";
    /** The times an Oxford class can be booked at. */
    public final List<String> times = Arrays.asList("10:00", "16:00", "18:00", "19:00", "20:00");
    /** Clients whose plan is made, by clientSn. */
    public final Map<String, Boolean> planned = new ConcurrentHashMap<>();
    private Backend backend;
    private BookingArea bookings;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("OxfordLesson/StudyPlan/StudyPlanConfigInfo", this::configInfo);
        backend.greenDay("OxfordLesson/StudyPlan/ValidOxfordPlan", this::validPlan);
        backend.greenDay("OxfordLesson/Booking/GetBookingTime", this::bookingTime);
        backend.greenDay("OxfordLesson/Booking/ChangeClass", this::changeClass);
        backend.greenDay("OxfordLesson/StudyPlan/DelayOneWeek", this::delayOneWeek);
        backend.on(TIMETABLE_PAGE, request -> page(request, "Oxford timetable"));
        backend.on(PLAN_PAGE, request -> page(request, "Oxford study plan"));
    }

    private BookingArea bookings() {
        if (bookings == null) bookings = backend.area(BookingArea.class);
        return bookings;
    }

    /** The client's Oxford contract in service, or null. */
    static Client.Contract contract(Client client, long now) {
        for (Client.Contract contract : client.contracts) {
            if (!contract.inService(now)) continue;
            for (int type : contract.sessionTypes) {
                if (type == OXFORD) return contract;
            }
        }
        return null;
    }

    /** The client's plan classes (made the first time), or null without an Oxford contract. */
    public List<BookingArea.Booking> plan(Client client) {
        long now = System.currentTimeMillis();
        Client.Contract contract = contract(client, now);
        if (contract == null) return null;
        if (planned.putIfAbsent(client.clientSn, true) == null) {
            long day = BookingArea.dayStart(now) - WEEKS_BEFORE * 7 * BookingArea.DAY;
            for (int i = 0; i < WEEKS * 7; i++, day += BookingArea.DAY) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(day);
                if (planDays.contains(c.get(Calendar.DAY_OF_WEEK))) {
                    add(client, contract, day + BookingArea.minutesOf(planTime) * BookingArea.MINUTE);
                }
            }
        }
        List<BookingArea.Booking> list = new ArrayList<>();
        for (BookingArea.Booking b : bookings().bookings(client.clientSn)) {
            if (b.sessionType == OXFORD) list.add(b);
        }
        return list;
    }

    private BookingArea.Booking add(Client client, Client.Contract contract, long start) {
        BookingArea.Booking b = new BookingArea.Booking();
        b.clientSn = client.clientSn;
        b.sessionSn = "OX" + start / BookingArea.MINUTE;
        b.sessionType = OXFORD;
        b.startTime = start;
        b.endTime = start + 25 * BookingArea.MINUTE;
        b.contractSn = contract.contractSn;
        b.consultantName = "Olivia";
        b.materialSn = String.valueOf(70000 + start / BookingArea.DAY % 1000);
        b.title = "Oxford English " + (bookings().bookings.stream().filter(x -> x.clientSn.equals(client.clientSn) && x.sessionType == OXFORD).count() + 1);
        bookings().bookings.add(b);
        return b;
    }

    private Client client(Backend.Request request) throws Exception {
        String clientSn = request.value("ClientSn");
        return clientSn == null ? null : backend.clients.get(clientSn);
    }

    private Object configInfo(Backend.Request request) throws Exception {
        Client client = client(request);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        Map<String, Object> data = new LinkedHashMap<>();
        // 0: a plan is in progress (its timetable), 1: no plan
        data.put("StudyPlanCode", plan(client) != null ? 0 : 1);
        return Backend.greenDay(data);
    }

    private Object validPlan(Backend.Request request) throws Exception {
        Client client = client(request);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        List<BookingArea.Booking> plan = plan(client);
        long from = request.value("beginDate") != null ? date("yyyy-MM-dd", request.value("beginDate")) : 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (BookingArea.Booking b : plan != null ? plan : new ArrayList<BookingArea.Booking>()) {
            if (b.startTime < from) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ClassStartTime", String.valueOf(b.startTime));
            c.put("SstNumber", b.sessionType);
            list.add(c);
        }
        return Backend.greenDay(list);
    }

    /** From tomorrow, two weeks of days, each with the times the client has no class at. */
    private Object bookingTime(Backend.Request request) throws Exception {
        Client client = client(request);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        plan(client);
        long day = BookingArea.dayStart(System.currentTimeMillis()) + BookingArea.DAY;
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 14; i++, day += BookingArea.DAY) {
            List<String> free = new ArrayList<>();
            for (String t : times) {
                if (bookings().booking(client.clientSn, day + BookingArea.minutesOf(t) * BookingArea.MINUTE) == null) free.add(t);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("DateStr", format("yyyy-MM-dd", day));
            d.put("TimeList", free);
            days.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AvailableDateTimes", days);
        return Backend.greenDay(data);
    }

    private Object changeClass(Backend.Request request) throws Exception {
        Client client = client(request);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        JsonObject body = request.json();
        int type = body.get("Type").getAsInt();
        long now = System.currentTimeMillis();
        long newTime = date("yyyy-MM-dd HH:mm", body.get("NewSessionTime").getAsString());
        long oldTime = date("yyyy-MM-dd HH:mm", body.get("OldSessionTime").getAsString());
        Client.Contract contract = contract(client, now);
        String refused = null;
        BookingArea.Booking old = bookings().booking(client.clientSn, oldTime);
        if (contract == null || plan(client) == null) {
            refused = "You have no Oxford study plan.";
        } else if (!times.contains(BookingArea.hhmm(newTime)) || newTime < BookingArea.dayStart(now) + BookingArea.DAY) {
            refused = "Please choose one of the times offered.";
        } else if (bookings().booking(client.clientSn, newTime) != null) {
            refused = "You already have a class at this time.";
        } else if (old == null || old.sessionType != OXFORD) {
            refused = "There is no Oxford class at " + body.get("OldSessionTime").getAsString() + ".";
        } else if (type == CHANGE) {
            if (old.startTime - now < BookingArea.CANCEL_CLOSES) {
                refused = "It is too late to change this class.";
            } else {
                old.startTime = newTime;
                old.endTime = newTime + 25 * BookingArea.MINUTE;
            }
        } else if (type == MISS && old.startTime > now) {
            refused = "This class has not taken place yet.";
        } else {
            // a missed class made up, or a class reviewed: a new class of the same lesson
            add(client, contract, newTime).title = old.title;
        }
        Map<String, Object> reply = Backend.greenDay(refused == null ? "true" : "false");
        if (refused != null) reply.put("Message", refused);
        return reply;
    }

    private Object delayOneWeek(Backend.Request request) throws Exception {
        Client client = client(request);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "unknown client");
        int contractSn = request.json().has("ContractSn") ? request.json().get("ContractSn").getAsInt() : 0;
        Client.Contract contract = contract(client, System.currentTimeMillis());
        if (contract == null || contract.contractSn != contractSn) {
            Map<String, Object> reply = Backend.greenDayError(40001, "No Oxford contract " + contractSn);
            reply.put("Data", false);
            return reply;
        }
        long now = System.currentTimeMillis();
        BookingArea.Booking first = null;
        for (BookingArea.Booking b : plan(client)) {
            if (b.startTime - now < BookingArea.CANCEL_CLOSES) continue;
            b.startTime += 7 * BookingArea.DAY;
            b.endTime += 7 * BookingArea.DAY;
            if (first == null || b.startTime < first.startTime) first = b;
        }
        Map<String, Object> reply = Backend.greenDay(true);
        if (first != null) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("Time", format("yyyy-MM-dd HH:mm", first.startTime));
            detail.put("ClassName", first.title);
            reply.put("DetailOneWeek", detail);
        }
        return reply;
    }

    /**
     * The app opens the pages with token = Base64 three times of "encrypted clientSn|due" (unescaped: a '+' comes as a
     * space) and the page in url: the coming classes of the client's plan.
     */
    private String page(Backend.Request request, String title) {
        String token = request.param("token");
        Client client = token == null ? null : backend.byEncryptedSn(UserArea.decodeTree3(token.replace(' ', '+')).split("\\|")[0]);
        List<BookingArea.Booking> plan = client == null ? null : plan(client);
        StringBuilder body = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        if (client == null) body.append("<p>Please sign in.</p>");
        else if (plan == null) body.append("<p>No Oxford study plan.</p>");
        for (BookingArea.Booking b : plan != null ? plan : new ArrayList<BookingArea.Booking>()) {
            if (b.startTime > System.currentTimeMillis()) body.append("<p>").append(format("yyyy-MM-dd HH:mm", b.startTime)).append(' ').append(b.title).append("</p>");
        }
        return body.append("</body></html>").toString();
    }

    static long date(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ROOT).parse(text).getTime();
    }

    static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(ms);
    }
}
