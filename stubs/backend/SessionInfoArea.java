package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * What the app shows about one class (a {@link BookingArea} booking, with its {@link SessionArea} extras):
 * session/2/getSessionInfoBySessionSn, the consultant
 * (consultant/1/getconsultantinfobysn, consultant/1/setFavoriteConsultant: each client's favourites), the material
 * (material/1/getMaterialInfoBySn, material/1/getMaterials: its pages, OxfordLesson/StudyPlan/GetMaterialMp3: its
 * recordings), the consultant's feedback (aftersession/1/getConsultantFeeback), the homework
 * (aftersession/1/getHomeworkBySessionSn, aftersession/1/SubmitHomeworks: marked and kept) and the client's rating
 * (aftersession/1/setRating, aftersession/1/getClassRating). Pictures (material pages, consultants) are drawn here
 * and served under /images/ (a page shows one dot for each page number).
 */
public class SessionInfoArea implements Backend.Area {

    /** A class material: titles, introduction, levels, skills, pages, recordings by page and homework. */
    public static class Material {
        public final String materialSn;
        public final String titleEN;
        public final String titleLocal;
        public final String introduction;
        public final String[] levels;
        /** listening, grammar, sentence, reading, vocabulary, pronunciation (0-100) */
        public final int[] skills;
        public final int pages;
        /** page, title */
        public final String[][] recordings;
        /** question, the right option, the other options */
        public final String[][] homework;
        public final Color colour;

        Material(String materialSn, String titleEN, String titleLocal, String introduction, String[] levels, int[] skills,
                 int pages, String[][] recordings, String[][] homework, Color colour) {
            this.materialSn = materialSn;
            this.titleEN = titleEN;
            this.titleLocal = titleLocal;
            this.introduction = introduction;
            this.levels = levels;
            this.skills = skills;
            this.pages = pages;
            this.recordings = recordings;
            this.homework = homework;
            this.colour = colour;
        }
    }

    public static class Consultant {
        public final String consultantSn;
        public final String firstName;
        public final String lastName;
        public final String score;

        Consultant(String consultantSn, String firstName, String lastName, String score) {
            this.consultantSn = consultantSn;
            this.firstName = firstName;
            this.lastName = lastName;
            this.score = score;
        }

        String image(Backend backend) {
            return backend.url() + "/images/consultant/" + consultantSn + ".png";
        }
    }

    /** The materials, by materialSn (the same words as VocabularyHandler's). */
    public static final Map<String, Material> MATERIALS = new LinkedHashMap<>();
    public static final Map<String, Consultant> CONSULTANTS = new LinkedHashMap<>();
    /** What the rating's "overallRating" items after the first mean: the connection problems ticked (the app's feedback_zh-TW.txt). */
    static final Map<String, String> CONNECTION_PROBLEMS = new LinkedHashMap<>();

    static {
        MATERIALS.put("1001", new Material("1001", "Fruits We Like", "我们喜欢的水果",
                "Name the fruits you eat and say which ones you like.", new String[]{"2", "3", "4"},
                new int[]{70, 40, 60, 30, 80, 50}, 3,
                new String[][]{{"1", "Fruit words"}, {"2", "I like apples"}},
                new String[][]{{"Which one is a fruit?", "apple", "chair", "shoe"},
                        {"Which one is yellow?", "banana", "orange", "apple"},
                        {"What is cold and sweet?", "ice cream", "bread", "rice"}},
                new Color(0xFF, 0xB7, 0x4D)));
        MATERIALS.put("1002", new Material("1002", "Animals at the Zoo", "动物园的动物",
                "Meet the zoo animals and talk about what they can do.", new String[]{"3", "4"},
                new int[]{60, 50, 70, 40, 70, 60}, 3,
                new String[][]{{"1", "Zoo animals"}},
                new String[][]{{"Which animal is very big?", "elephant", "rabbit", "cat"},
                        {"What can a frog do?", "jump", "read", "sing"}},
                new Color(0x81, 0xC7, 0x84)));
        CONSULTANTS.put("101", new Consultant("101", "Anna", "Smith", "4.8"));
        CONSULTANTS.put("102", new Consultant("102", "Ben", "Lee", "4.6"));
        CONNECTION_PROBLEMS.put("1", "聲音延遲");
        CONNECTION_PROBLEMS.put("2", "沒有畫面");
        CONNECTION_PROBLEMS.put("3", "有回音");
    }

    /** The material of a class: from the list above, or one made from the class's title. */
    public static synchronized Material material(BookingArea.Booking b) {
        return material(b.materialSn, b.title);
    }

    /** The material of this number: from the list above, or one made from the title of its class. */
    public static synchronized Material material(String materialSn, String classTitle) {
        Material m = MATERIALS.get(materialSn);
        if (m == null) {
            String title = classTitle != null ? classTitle : "Class " + materialSn;
            m = new Material(materialSn, title, title, "Today's topic: " + title + ".", new String[]{"1", "2", "3"},
                    new int[]{50, 50, 50, 50, 50, 50}, 3, new String[][]{{"1", title}},
                    new String[][]{{"Which word is a colour?", "red", "dog", "run"}, {"Which word is an animal?", "cat", "blue", "sit"}},
                    new Color(0x90, 0xA4, 0xAE));
            MATERIALS.put(materialSn, m);
        }
        return m;
    }

    /** The consultant of this name (the first name is enough), added to the list the first time. */
    public static synchronized String consultantSn(String name) {
        for (Consultant c : CONSULTANTS.values()) {
            if ((c.firstName + " " + c.lastName).equals(name) || c.firstName.equals(name)) return c.consultantSn;
        }
        String sn = String.valueOf(101 + CONSULTANTS.size());
        String[] parts = (name == null || name.isEmpty() ? "Teacher" : name).split(" ", 2);
        CONSULTANTS.put(sn, new Consultant(sn, parts[0], parts.length > 1 ? parts[1] : "", "4.5"));
        return sn;
    }

    /** Each client's favourite consultants, by clientSn. */
    public final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("session/2/getSessionInfoBySessionSn", this::sessionInfo);
        backend.vip("consultant/1/getconsultantinfobysn", this::consultantInfo);
        backend.vip("consultant/1/setFavoriteConsultant", this::setFavourite);
        backend.vip("material/1/getMaterialInfoBySn", this::materialInfo);
        backend.vip("material/1/getMaterials", this::materialPages);
        backend.greenDay("OxfordLesson/StudyPlan/GetMaterialMp3", this::recordings);
        backend.vip("aftersession/1/getConsultantFeeback", this::consultantFeedback);
        backend.vip("aftersession/1/getHomeworkBySessionSn", this::homework);
        backend.vip("aftersession/1/SubmitHomeworks", this::submitHomework);
        // the app writes these two with a slash after the API base
        backend.vip("/aftersession/1/setRating", this::setRating);
        backend.vip("/aftersession/1/getClassRating", this::classRating);
    }

    /** Serves the pictures of a material (its cover and pages) and of a consultant. */
    private void pictures(Material m, String consultantSn) {
        for (int page = 0; page <= m.pages; page++) {
            backend.on("/images/material/" + m.materialSn + "/" + page + ".png", this::picture);
        }
        backend.on("/images/consultant/" + consultantSn + ".png", this::picture);
    }

    private SessionArea sessions() {
        return backend.area(SessionArea.class);
    }

    private Set<String> favouritesOf(Client client) {
        return favourites.computeIfAbsent(client.clientSn, k -> ConcurrentHashMap.newKeySet());
    }

    private static Map<String, Object> tokenExpired() {
        return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
    }

    /** session/2/getSessionInfoBySessionSn: a list of one, empty for a class the client does not have (or cancelled). */
    private Object sessionInfo(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = sessions().find(client, request.param("sessionSn"));
        List<Object> list = new ArrayList<>();
        if (b != null) {
            long now = System.currentTimeMillis();
            Material m = material(b);
            String consultantSn = sessions().extra(b).consultantSn;
            pictures(m, consultantSn);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sessionSn", b.sessionSn);
            info.put("sessionTypeSn", b.sessionType);
            info.put("sessionTypeEN", b.sessionType == 77 ? "Reading" : "1On1");
            info.put("sessionBeginDateTS", b.startTime);
            info.put("sessionEndDateTS", b.endTime);
            info.put("sessionPeriod", (int) ((b.endTime - b.startTime) / SessionArea.MINUTE));
            info.put("sessionTitleEN", m.titleEN);
            info.put("sessionTitleCN", m.titleLocal);
            info.put("sessionTitleTW", m.titleLocal);
            info.put("sessionTitleLocal", m.titleLocal);
            info.put("sessionIntroductionLocal", m.introduction);
            info.put("sessionLevel", Arrays.asList(m.levels));
            info.put("lobbySn", b.lobbySn == null ? "" : b.lobbySn);
            info.put("materialSn", m.materialSn);
            info.put("materialImg", backend.url() + "/images/material/" + m.materialSn + "/0.png");
            info.put("consultantSn", consultantSn);
            info.put("consultantImg", CONSULTANTS.get(consultantSn).image(backend));
            info.put("followConsultant", favouritesOf(client).contains(consultantSn) ? 1 : 0);
            info.put("attend", SessionArea.attend(b, now));
            info.put("canSetHomework", now >= b.endTime);
            list.add(info);
        }
        return Backend.ok(list);
    }

    private Object consultantInfo(Backend.Request request) throws Exception {
        Consultant c = CONSULTANTS.get(request.param("consultantSn"));
        if (c == null) return Backend.error(90001, "no such consultant");
        backend.on("/images/consultant/" + c.consultantSn + ".png", this::picture);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("consultantImage", c.image(backend));
        info.put("firstName", c.firstName);
        info.put("lastName", c.lastName);
        info.put("score", c.score);
        return Backend.ok(Arrays.asList(info));
    }

    /** action 1 makes the consultant a favourite, 0 no longer. */
    private Object setFavourite(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        String consultantSn = request.param("consultantSn");
        Map<String, Object> result = new LinkedHashMap<>();
        if (!CONSULTANTS.containsKey(consultantSn)) {
            result.put("success", false);
            result.put("info", "This consultant cannot be followed.");
        } else {
            if ("1".equals(request.param("action"))) {
                favouritesOf(client).add(consultantSn);
            } else {
                favouritesOf(client).remove(consultantSn);
            }
            result.put("success", true);
            result.put("info", "");
        }
        return Backend.ok(result);
    }

    private Object materialInfo(Backend.Request request) {
        Material m = MATERIALS.get(request.param("materialSn"));
        if (m == null) return Backend.ok(new ArrayList<>());
        Map<String, Object> info = new LinkedHashMap<>();
        String[] names = {"listening", "grammar", "sentence", "reading", "vocabulary", "pronunciation"};
        for (int i = 0; i < names.length; i++) info.put(names[i], m.skills[i]);
        return Backend.ok(Arrays.asList(info));
    }

    /** material/1/getMaterials: filePath is the materialSn. */
    private Object materialPages(Backend.Request request) {
        Material m = MATERIALS.get(request.param("filePath"));
        if (m == null) return Backend.error(90001, "no such material");
        List<String> urls = new ArrayList<>();
        for (int page = 1; page <= m.pages; page++) {
            urls.add(backend.url() + "/images/material/" + m.materialSn + "/" + page + ".png");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("materialUrl", urls);
        return Backend.ok(data);
    }

    /** GreenDay, posted as JSON (MaterialId, SessionPeriod): the recordings of each page. */
    private Object recordings(Backend.Request request) throws Exception {
        Material m = MATERIALS.get(request.value("MaterialId"));
        List<Object> list = new ArrayList<>();
        if (m != null) {
            for (String[] r : m.recordings) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Page", Integer.parseInt(r[0]));
                item.put("Title", r[1]);
                item.put("Time", "00:30");
                item.put("PageUrl", backend.url() + "/audio/material/" + m.materialSn + "/" + r[0] + ".mp3");
                list.add(item);
            }
        }
        return Backend.greenDay(list);
    }

    private Object consultantFeedback(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = sessions().find(client, request.param("sessionSn"));
        List<Object> list = new ArrayList<>();
        String comment = b == null ? null : sessions().extra(b).consultantComment;
        if (comment != null) {
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("participation", scoreItem(4, "Very active"));
            score.put("pronunciation", scoreItem(3, "Clear"));
            score.put("comprehension", scoreItem(4, "Understands quickly"));
            score.put("creativity", scoreItem(3, "Good ideas"));
            score.put("facility", scoreItem(3, "Speaks smoothly"));
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("feedbackScore", score);
            feedback.put("feedbackMSG", comment);
            list.add(feedback);
        }
        return Backend.ok(list);
    }

    private static Map<String, Object> scoreItem(int value, String descript) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("value", value);
        item.put("descript", descript);
        return item;
    }

    /** The homework of a class is numbered after it. */
    static int homeworkSn(BookingArea.Booking b) {
        return Math.abs(b.sessionSn.hashCode() % 1000000);
    }

    /** HomeworkData: the questions, with the answers and the mark once handed in. */
    private Object homework(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = sessions().find(client, request.param("sessionSn"));
        if (b == null) return Backend.error(90001, "no such class");
        return Backend.ok(homeworkData(b));
    }

    private Map<String, Object> homeworkData(BookingArea.Booking b) {
        Material m = material(b);
        SessionArea.Extra extra = sessions().extra(b);
        List<Object> questions = new ArrayList<>();
        for (int i = 0; i < m.homework.length; i++) {
            String[] q = m.homework[i];
            List<String> options = new ArrayList<>(Arrays.asList(q).subList(1, q.length));
            java.util.Collections.rotate(options, i); // the right answer is not always first
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("QuestionNumber", i + 1);
            question.put("QuestionSn", i + 1);
            question.put("sn", i + 1);
            question.put("Question", q[0]);
            question.put("QuestionTypeId", 1);
            question.put("QuestionSelect", options);
            if (extra.homeworkScore != null) {
                question.put("QuestionAnswer", q[1]);
                question.put("HomeworkAnswer", extra.homeworkAnswers.get(i + 1));
            }
            questions.add(question);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("source", "1");
        data.put("SessionSn", b.sessionSn);
        data.put("HomeworkSn", homeworkSn(b));
        data.put("MaterialSn", Integer.parseInt(m.materialSn));
        data.put("Valid", 1);
        data.put("Score", extra.homeworkScore == null ? null : String.valueOf(extra.homeworkScore));
        data.put("Questions", questions);
        return data;
    }

    /**
     * Questions: [{"Questions":[{"Number":1,"Answer":"..."}]}], each answer as the app encodes it (URL-encoded, its
     * spaces written %20 first). Marked: the share of right answers, out of 100.
     */
    private Object submitHomework(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = null;
        for (BookingArea.Booking each : backend.area(BookingArea.class).bookings(client.clientSn)) {
            if (String.valueOf(homeworkSn(each)).equals(request.param("HomeworkSn"))) b = each;
        }
        if (b == null) return Backend.error(90001, "no such homework");
        Map<Integer, String> answers = new LinkedHashMap<>();
        JsonArray sent = new JsonParser().parse(request.param("Questions")).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("Questions");
        for (JsonElement e : sent) {
            JsonObject a = e.getAsJsonObject();
            String answer = URLDecoder.decode(a.get("Answer").getAsString(), "UTF-8").replace("%20", " ");
            answers.put(a.get("Number").getAsInt(), answer);
        }
        String[][] homework = material(b).homework;
        int right = 0;
        for (int i = 0; i < homework.length; i++) {
            if (homework[i][1].equals(answers.get(i + 1))) right++;
        }
        SessionArea.Extra extra = sessions().extra(b);
        extra.homeworkAnswers = answers;
        extra.homeworkScore = Math.round(100f * right / homework.length);
        return Backend.ok(homeworkData(b));
    }

    /**
     * rating: the answers as JSON (question -> value; a value may carry the ticked sub-items after commas),
     * suggestion and compliment as texts. The three ratings must be given.
     */
    private Object setRating(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = sessions().find(client, request.param("sessionSn"));
        if (b == null || !sessions().canSetRating(b, System.currentTimeMillis())) return Backend.error(90003, "This class cannot be rated.");
        JsonObject answers = new JsonParser().parse(request.param("rating")).getAsJsonObject();
        Map<String, String> rating = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            if (e.getValue().isJsonPrimitive()) rating.put(e.getKey(), e.getValue().getAsString());
        }
        for (String needed : new String[]{"consultantRating", "materialRating", "overallRating"}) {
            String value = rating.get(needed);
            if (value == null || value.isEmpty() || "0".equals(value)) return Backend.error(90002, "Please rate the " + needed.replace("Rating", "") + ".");
        }
        rating.put("suggestion", request.param("suggestion"));
        rating.put("compliment", request.param("compliment"));
        rating.put("isContactClient", request.param("isContactClient"));
        sessions().extra(b).rating = rating;
        return Backend.ok(new JsonObject());
    }

    /** FeedbackData: the client's rating, and the classmates to rate (none in these one-on-one classes). */
    private Object classRating(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return tokenExpired();
        BookingArea.Booking b = sessions().find(client, request.param("sessionSn"));
        if (b == null) return Backend.error(90001, "no such class");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("classmateRating", new ArrayList<>());
        Map<String, String> r = sessions().extra(b).rating;
        if (r != null) {
            data.put("consultantRating", first(r.get("consultantRating")));
            data.put("materialRating", first(r.get("materialRating")));
            String[] overall = r.get("overallRating").split(",");
            data.put("overallRating", overall[0]);
            if (overall.length > 1) {
                List<Object> problems = new ArrayList<>();
                for (int i = 1; i < overall.length; i++) {
                    Map<String, Object> problem = new LinkedHashMap<>();
                    problem.put("desc", CONNECTION_PROBLEMS.get(overall[i]));
                    problems.add(problem);
                }
                Map<String, Object> connection = new LinkedHashMap<>();
                connection.put("desc", "連線問題");
                connection.put("subQuestion", problems);
                data.put("connection", connection);
            }
            data.put("suggestion", r.get("suggestion"));
            data.put("compliment", r.get("compliment"));
            data.put("isContactClient", Boolean.parseBoolean(r.get("isContactClient")));
        }
        return Backend.ok(data);
    }

    private static String first(String value) {
        return value.split(",")[0];
    }

    /** A picture: a material page (page 0 is its cover) or a consultant, drawn in the material's colour. */
    Object picture(Backend.Request request) throws Exception {
        String[] parts = request.path.split("/");
        Material m = "material".equals(parts[2]) ? MATERIALS.get(parts[3]) : null;
        return picture(m, m != null ? Integer.parseInt(parts[4].replace(".png", "")) : 0);
    }

    /** A material's page (its number in dots) or, with no material, a consultant. */
    static byte[] picture(Material m, int page) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(m != null ? m.colour : new Color(0x64, 0xB5, 0xF6));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        for (int i = 0; i < page; i++) g.fillOval(12 + i * 24, 12, 16, 16); // one dot a page
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
