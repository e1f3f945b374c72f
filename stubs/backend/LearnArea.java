package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weekly learning goals (LearnTarget/GetLearnTarget, SaveLearnTargetCount, ClearLearnTarget). A goal saved in a week
 * takes effect on the next Monday; until then it is the next week's goal and the one in force (if any) stays this
 * week's. A client without any goal gets the recommended one. Type 1 is English, 2 maths. BookRecordCount counts the
 * client's classes (BookingArea) of the goal's week.
 */
public class LearnArea implements Backend.Area {
    public static final int RECOMMENDED = 3;
    public static final int CODE_NO_CLIENT = 400001;
    public static final int CODE_NO_GOAL = 400002;

    /** A goal: the classes a week, in force from a Monday. */
    public static class Goal {
        public final int count;
        public final long from;

        Goal(int count, long from) {
            this.count = count;
            this.from = from;
        }
    }

    /** clientSn → type → [this week's goal, next week's goal] (either may be null). */
    public final Map<String, Map<Integer, Goal[]>> goals = new ConcurrentHashMap<>();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("LearnTarget/GetLearnTarget", this::get);
        backend.greenDay("LearnTarget/SaveLearnTargetCount", this::save);
        backend.greenDay("LearnTarget/ClearLearnTarget", this::clear);
    }

    /** The Monday 00:00 of the week that holds {@code time}. */
    public static long monday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() > time) calendar.add(Calendar.DAY_OF_MONTH, -7);
        return calendar.getTimeInMillis();
    }

    /** This week's and next week's goal of one type, after moving a goal whose Monday has come into this week. */
    private synchronized Goal[] of(String clientSn, int type, long now) {
        Goal[] pair = goals.computeIfAbsent(clientSn, k -> new ConcurrentHashMap<>()).computeIfAbsent(type, k -> new Goal[2]);
        if (pair[1] != null && pair[1].from <= now) {
            pair[0] = pair[1];
            pair[1] = null;
        }
        return pair;
    }

    private Object get(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("English", target(client, 1, now));
        Goal[] maths = goals.containsKey(client.clientSn) ? goals.get(client.clientSn).get(2) : null;
        if (maths != null && (maths[0] != null || maths[1] != null)) data.put("Maths", target(client, 2, now));
        return Backend.greenDay(data);
    }

    private Map<String, Object> target(Client client, int type, long now) {
        Goal[] pair = of(client.clientSn, type, now);
        Map<String, Object> target = new LinkedHashMap<>();
        if (pair[0] == null && pair[1] == null) {
            target.put("RecommandWeekTarget", info(client, type, new Goal(RECOMMENDED, monday(now)), -1));
        }
        if (pair[0] != null) target.put("CurrentWeekTarget", info(client, type, pair[0], 0));
        if (pair[1] != null) target.put("NextWeekTarget", info(client, type, pair[1], 1));
        return target;
    }

    private Map<String, Object> info(Client client, int type, Goal goal, int status) {
        long weekStart = monday(System.currentTimeMillis());
        int booked = 0;
        for (BookingArea.Booking b : backend.area(BookingArea.class).bookings(client.clientSn)) {
            if (b.startTime >= weekStart && b.startTime < weekStart + 7 * BookingArea.DAY) booked++;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("TargetCount", goal.count);
        info.put("Time", goal.from);
        info.put("Status", status);
        info.put("Type", type);
        info.put("BookRecordCount", booked);
        return info;
    }

    private Object save(Backend.Request request) throws Exception {
        JsonObject body = request.json();
        Client client = backend.clients.get(request.value("clientSn"));
        if (client == null) return result(CODE_NO_CLIENT, false, "no such client", 0);
        long now = System.currentTimeMillis();
        long nextMonday = monday(now) + 7 * SessionArea.DAY;
        JsonArray infos = body.has("infos") ? body.getAsJsonArray("infos") : new JsonArray();
        for (JsonElement element : infos) {
            JsonObject item = element.getAsJsonObject();
            Goal[] pair = of(client.clientSn, item.get("type").getAsInt(), now);
            pair[1] = new Goal(item.get("targetCount").getAsInt(), nextMonday);
        }
        return result(0, true, "success", nextMonday);
    }

    private Object clear(Backend.Request request) throws Exception {
        Client client = backend.clients.get(request.value("clientSn"));
        if (client == null) return result(CODE_NO_CLIENT, false, "no such client", 0);
        long now = System.currentTimeMillis();
        Goal[] pair = of(client.clientSn, (int) HomeArea.number(request.value("type"), 1), now);
        if (pair[1] == null) return result(CODE_NO_GOAL, false, "no goal for next week", 0);
        pair[1] = null;
        return result(0, true, "success", monday(now) + 7 * SessionArea.DAY);
    }

    /** LWeekTargetModifyResult: Code, Data (done), Message, TimeStamp (when the change takes effect). */
    private static Map<String, Object> result(int code, boolean done, String message, long timeStamp) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Code", code);
        reply.put("Data", done);
        reply.put("Message", message);
        reply.put("TimeStamp", timeStamp);
        return reply;
    }
}
