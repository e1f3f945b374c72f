package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The free live classes (cloud courses): Session/CloudCourse/List (the classes not yet over, each with the client's
 * state: 1 bookable, 2 booked, 3 booked and open to enter), Session/CloudCourse/getBookList (the client's booked ones)
 * Session/CloudCourse/bookCloundCourse and Session/CloudCourse/EnterCloundCourse (a booked class open to enter: its TM+
 * room's user token, whose memberInfo names the student and the room's socket.io stand-in, started on the first entry; the
 * room's whiteboard gets the pages of the course's material). The classes are set up when the stand-in starts: one live now, the others
 * in the days ahead.
 */
public class CloudCourseArea implements Backend.Area {
    public static final int CODE_NOT_FOUND = 300001;
    public static final int CODE_ALREADY_BOOKED = 300002;
    public static final int CODE_OVER = 300003;
    public static final int CODE_FULL = 300004;
    public static final int CODE_NOT_OPEN = 300005;
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /** A free live class. */
    public static class Course {
        public final int sessionId;
        public final String title;
        public final String consultant;
        public final long startTime;
        public final long endTime;
        public final int seats;
        /** Its material (SessionInfoArea's), whose pages the room's whiteboard shows. */
        public final String materialSn;
        /** The clientSns that booked it. */
        public final Set<String> students = ConcurrentHashMap.newKeySet();

        public Course(int sessionId, String title, String consultant, long startTime, long length, int seats, String materialSn) {
            this.sessionId = sessionId;
            this.title = title;
            this.consultant = consultant;
            this.startTime = startTime;
            this.endTime = startTime + length;
            this.seats = seats;
            this.materialSn = materialSn;
        }
    }

    public final Map<Integer, Course> courses = new ConcurrentHashMap<>();
    private Backend backend;

    public CloudCourseArea() {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        add(new Course(9001, "Live: Storytime with Ms. Lily", "Lily", now - 5 * MINUTE, 60 * MINUTE, 200, "5001"));
        add(new Course(9002, "Live: Science for kids", "Tom", now + DAY, 45 * MINUTE, 200, "5002"));
        add(new Course(9003, "Live: Let's sing together", "Mia", now + 3 * DAY, 45 * MINUTE, 200, "5003"));
        add(new Course(9004, "Live: Drawing in English", "Sam", now + 7 * DAY, 45 * MINUTE, 1, "5004"));
    }

    /**
     * A run's setting, -Dbackend.bookedCloudCourses=9001,...: the classes the signed-in client booked on the course's web
     * page (which the app opens for booking and which no WebView runs here).
     */
    private void bookedOnTheWeb(Client client) {
        if (client == null) return;
        for (String id : System.getProperty("backend.bookedCloudCourses", "").split(",")) {
            if (!id.trim().isEmpty() && courses.containsKey(Integer.valueOf(id.trim()))) courses.get(Integer.valueOf(id.trim())).students.add(client.clientSn);
        }
    }

    private void add(Course course) {
        courses.put(course.sessionId, course);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.greenDay("Session/CloudCourse/List", this::list);
        backend.greenDay("Session/CloudCourse/getBookList", this::bookList);
        backend.greenDay("Session/CloudCourse/bookCloundCourse", this::book);
        backend.greenDay("Session/CloudCourse/EnterCloundCourse", this::enter);
    }

    /** 1 bookable, 2 booked, 3 booked and open to enter (from ten minutes before the start until its end). */
    public int status(Course course, Client client, long now) {
        if (client == null || !course.students.contains(client.clientSn)) return 1;
        return now >= course.startTime - 10 * MINUTE ? 3 : 2;
    }

    private Object list(Backend.Request request) throws Exception {
        Client client = request.client();
        bookedOnTheWeb(client);
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Course course : sorted()) {
            if (course.endTime > now) list.add(item(course, status(course, client, now)));
        }
        return Backend.greenDay(list);
    }

    private Object bookList(Backend.Request request) throws Exception {
        Client client = request.client();
        bookedOnTheWeb(client);
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Course course : sorted()) {
            if (course.endTime > now && course.students.contains(client.clientSn)) list.add(item(course, status(course, client, now)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SessionList", list);
        return Backend.greenDay(data);
    }

    private Object book(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        Course course = courses.get((int) HomeArea.number(request.value("CourseId"), -1));
        long now = System.currentTimeMillis();
        if (course == null) return Backend.greenDayError(CODE_NOT_FOUND, "no such live class");
        synchronized (course) {
            if (course.students.contains(client.clientSn)) return Backend.greenDayError(CODE_ALREADY_BOOKED, "already booked");
            if (course.endTime <= now) return Backend.greenDayError(CODE_OVER, "this live class is over");
            if (course.students.size() >= course.seats) return Backend.greenDayError(CODE_FULL, "this live class is full");
            course.students.add(client.clientSn);
        }
        List<Object> booked = new ArrayList<>();
        booked.add(item(course, status(course, client, now)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SessionList", booked);
        return Backend.greenDay(data);
    }

    /** The TM+ room of a class the client booked, from ten minutes before its start until its end. */
    private Object enter(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        Course course = courses.get((int) HomeArea.number(request.value("CourseId"), -1));
        long now = System.currentTimeMillis();
        if (course == null) return Backend.greenDayError(CODE_NOT_FOUND, "no such live class");
        if (status(course, client, now) != 3 || course.endTime <= now) return Backend.greenDayError(CODE_NOT_OPEN, "this live class is not open");
        Map<String, Object> data = new LinkedHashMap<>();
        String token = "tmplus-" + course.sessionId + "-" + client.clientSn;
        backend.on("/tutormeetplus/webapi/1/enterRoom/memberInfo/" + token, r -> memberInfo(course, client));
        backend.on("/materials/cloud" + course.sessionId + "/index.json", r -> material(course));
        data.put("IsUseLorviDor", true);
        data.put("TmPlusToken", token);
        return Backend.greenDay(data);
    }

    /** The TM+ API's memberInfo for a class's room: the student (by her English name), and the room's socket.io stand-in as its hosts. */
    private Object memberInfo(Course course, Client client) throws Exception {
        String rooms = roomSocketServer();
        String name = backend.area(UserArea.class).accounts.get(client.clientSn).englishName;
        return "{data:{roomStatus:1,memberInfo:{role:'user',userName:'" + name + "',roomType:'conference',"
                + "sessionRoomId:'cloud" + course.sessionId + "',log:{userSn:" + client.clientSn + ",userType:1,sessionSn:'" + course.sessionId + "',compStatus:'0'}},"
                + "serverInfo:{consoleHost:'" + backend.url() + "',cagliariHost:'" + rooms + "',milanoHost:'" + backend.url() + "',"
                + "manarolaHost:'" + rooms + "',cagliariSock:'',cdnHost:'',relayIP:'',kmsIP:''}}}";
    }

    /** The room's material list (the whiteboard's index.json): the course material's pages, each served as a picture. */
    private Object material(Course course) {
        SessionInfoArea.Material m = SessionInfoArea.material(course.materialSn, course.title);
        List<Object> files = new ArrayList<>();
        for (int page = 1; page <= m.pages; page++) {
            int n = page;
            backend.on("/materials/cloud" + course.sessionId + "/" + n + ".png", r -> SessionInfoArea.picture(m, n));
            files.add(Collections.singletonMap("img", n + ".png"));
        }
        return Collections.singletonMap("files", files);
    }

    private String roomSocketServer;

    /** Starts the TM+ rooms' socket.io stand-in (stubs/socketio-server, on 127.0.0.1) once; its URL. */
    public synchronized String roomSocketServer() throws Exception {
        if (roomSocketServer == null) {
            Process process = new ProcessBuilder("node", new File("stubs/socketio-server/server.js").getAbsolutePath(), "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).readLine();
            if (line == null || !line.startsWith("listening ")) throw new IllegalStateException("socket.io stand-in did not start: " + line);
            roomSocketServer = "http://127.0.0.1:" + line.substring("listening ".length()).trim();
        }
        return roomSocketServer;
    }

    private List<Course> sorted() {
        List<Course> list = new ArrayList<>(courses.values());
        list.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        return list;
    }

    private Map<String, Object> item(Course course, int status) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("SessionId", course.sessionId);
        item.put("ClientCourseId", course.sessionId);
        item.put("CourseDate", HomeArea.format(course.startTime));
        item.put("Fromwhere", "cloud");
        item.put("CourseTitle", course.title);
        item.put("ConsultantName", course.consultant);
        item.put("CoursePic", backend.url() + "/img/cloud/" + course.sessionId + ".png");
        item.put("TodayCourseTipColor", "#00a0ec|Live");
        item.put("EnrollCount", String.valueOf(course.students.size()));
        item.put("UpperLimit", String.valueOf(course.seats));
        item.put("SessionStatus", status);
        return item;
    }
}
