package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trial class: Session/Demo/getDemoPlan (the half-hour slots of a day, open from an hour ahead while seats last),
 * Session/Demo/bookDemo (one trial per client) and Session/Demo/getBookedDemo. These calls name the client by its
 * encryptedClientSn. The home page shows the trial's state ({@link #demoInfo}).
 */
public class DemoArea implements Backend.Area {
    public static final long SLOT = 30 * 60 * 1000L;
    public static final int FIRST_HOUR = 9;
    public static final int LAST_HOUR = 21;
    public static final int SEATS = 3;
    public static final int CODE_FAIL = 200014;
    public static final int CODE_DUPLICATION = 200015;
    private static final int DEMO_TYPE_ENGLISH = 1;

    /** A booked trial class. */
    public static class Trial {
        public final long startTime;
        public final String degree;

        Trial(long startTime, String degree) {
            this.startTime = startTime;
            this.degree = degree;
        }
    }

    /** Booked trials by clientSn. */
    public final Map<String, Trial> trials = new ConcurrentHashMap<>();

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("Session/Demo/getDemoPlan", this::plan);
        backend.greenDay("Session/Demo/bookDemo", this::book);
        backend.greenDay("Session/Demo/getBookedDemo", this::booked);
    }

    private int taken(long startTime) {
        int n = 0;
        for (Trial trial : trials.values()) if (trial.startTime == startTime) n++;
        return n;
    }

    private boolean open(long startTime, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return startTime % SLOT == 0 && hour >= FIRST_HOUR && hour < LAST_HOUR
                && startTime >= now + 60 * 60 * 1000L && taken(startTime) < SEATS;
    }

    /** The slots of the day of startDate: {StartTime, AllowBooking}. */
    private Object plan(Backend.Request request) throws Exception {
        JsonObject body = request.json();
        if (!body.has("startDate")) return reply(CODE_FAIL, "startDate is required", null);
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(body.get("startDate").getAsLong());
        day.set(Calendar.HOUR_OF_DAY, FIRST_HOUR);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<Object> slots = new ArrayList<>();
        for (long time = day.getTimeInMillis(); slots.size() < (LAST_HOUR - FIRST_HOUR) * 2; time += SLOT) {
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("StartTime", time);
            slot.put("AllowBooking", open(time, now));
            slots.add(slot);
        }
        return reply(Backend.CODE_SUCCESS, "", slots);
    }

    private Object book(Backend.Request request) throws Exception {
        JsonObject body = request.json();
        Client client = backend.byEncryptedSn(body.has("encryptedClientSn") ? body.get("encryptedClientSn").getAsString() : null);
        if (client == null) return reply(Backend.CODE_TOKEN_EXPIRED, "token expired", false);
        long now = System.currentTimeMillis();
        Trial trial = trials.get(client.clientSn);
        if (trial != null && trial.startTime + SLOT > now) return reply(CODE_DUPLICATION, "a trial class is already booked", false);
        long startTime = body.has("scheduleTime") ? body.get("scheduleTime").getAsLong() : 0;
        String degree = body.has("degree") ? body.get("degree").getAsString() : "";
        if (degree.isEmpty() || !open(startTime, now)) return reply(CODE_FAIL, "this time cannot be booked", false);
        trials.put(client.clientSn, new Trial(startTime, degree));
        return reply(Backend.CODE_SUCCESS, "", true);
    }

    private Object booked(Backend.Request request) throws Exception {
        JsonObject body = request.json();
        Client client = backend.byEncryptedSn(body.has("EncryptedClientSn") ? body.get("EncryptedClientSn").getAsString() : null);
        if (client == null) return reply(Backend.CODE_TOKEN_EXPIRED, "token expired", null);
        List<Object> list = new ArrayList<>();
        Trial trial = trials.get(client.clientSn);
        if (trial != null) {
            long now = System.currentTimeMillis();
            Map<String, Object> demo = new LinkedHashMap<>();
            demo.put("DemoStartTime", trial.startTime / 1000);
            demo.put("DemoStatus", status(trial, now));
            demo.put("ClientSn", Integer.parseInt(client.clientSn));
            demo.put("AllowEnter", status(trial, now) == 5);
            demo.put("DemoType", DEMO_TYPE_ENGLISH);
            demo.put("DemoReportCreated", false);
            list.add(demo);
        }
        return reply(Backend.CODE_SUCCESS, "", list);
    }

    /** 2 booked, 5 the room is open (from ten minutes before), 4 the time has passed. */
    private static int status(Trial trial, long now) {
        if (now >= trial.startTime + SLOT) return 4;
        return now >= trial.startTime - 10 * 60 * 1000L ? 5 : 2;
    }

    /**
     * The home page's DemoInfo: the client's trial, or the offer to book one (signed out or not yet a paying student);
     * null for paying students without a trial.
     */
    public Object demoInfo(Client client, int price, long now) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("DemoPrice", price);
        Trial trial = client == null ? null : trials.get(client.clientSn);
        if (trial != null) {
            info.put("DemoStatus", status(trial, now));
            info.put("DemoStartDate", trial.startTime);
            info.put("DemoEndDate", trial.startTime + SLOT);
        } else if (client == null || client.clientStatus != 1) {
            info.put("DemoStatus", 0);
        } else {
            return null;
        }
        return info;
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Code", code);
        reply.put("Message", message);
        reply.put("Data", data);
        reply.put("TimeStamp", System.currentTimeMillis() / 1000);
        return reply;
    }
}
