package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The free sessions, held in memory: freesession/1/getFreeVideoCategory (the categories), freesession/1/getFreeVideoList
 * (a category's videos, each the recording of a class) and aftersession/2/getVideoUrl (where a class's recording is
 * played from, for the recordings listed in {@link #recordings}).
 */
public class FreeSessionArea implements Backend.Area {

    /** A category of free videos. */
    public static class Category {
        public int index;
        public String title;
        public String titleLocal;
        public String titleEn;
        public String textColorCode;

        Category(int index, String titleLocal, String titleEn, String textColorCode) {
            this.index = index;
            this.title = titleLocal;
            this.titleLocal = titleLocal;
            this.titleEn = titleEn;
            this.textColorCode = textColorCode;
        }
    }

    /** A free video: the recording of a class (FreeVideoData). */
    public static class Video {
        public transient int category;
        public String titleLocal;
        public String titleEn;
        public String consultName;
        public String sessionSn;

        Video(int category, String titleLocal, String titleEn, String consultName, String sessionSn) {
            this.category = category;
            this.titleLocal = titleLocal;
            this.titleEn = titleEn;
            this.consultName = consultName;
            this.sessionSn = sessionSn;
        }
    }

    public final List<Category> categories = new ArrayList<>();
    public final List<Video> videos = new ArrayList<>();
    /**
     * The recorded classes getVideoUrl knows, by sessionSn: the fields of its classInfo (TutorMeetData.ClassInfo). The
     * free videos and the known student's recorded classes are here; RoomArea adds the classroom server that plays them.
     */
    public final Map<String, Map<String, Object>> recordings = new LinkedHashMap<>();

    public FreeSessionArea() {
        categories.add(new Category(1, "儿歌", "Songs", "#FF8800"));
        categories.add(new Category(2, "故事", "Stories", "#2E7D32"));
        categories.add(new Category(3, "自然拼读", "Phonics", "#1565C0"));
        video(new Video(1, "字母歌", "The Alphabet Song", "Anna", "2019010190001"), "9001", "10:00");
        video(new Video(1, "颜色歌", "The Colour Song", "Ben", "2019010290002"), "9002", "10:30");
        video(new Video(2, "三只小猪", "The Three Little Pigs", "Cathy", "2019010390003"), "9003", "11:00");
        video(new Video(3, "字母 A 到 E", "Letters A to E", "David", "2019010490004"), "9004", "11:30");
    }

    private void video(Video video, String sessionRoomId, String classStart) {
        videos.add(video);
        record(video.sessionSn, sessionRoomId, "1001", classStart.substring(3));
    }

    /** A class's recording that getVideoUrl hands out. */
    public void record(String sessionSn, String sessionRoomId, String materialSn, String classStartMin) {
        Map<String, Object> classInfo = new LinkedHashMap<>();
        classInfo.put("sessionSn", sessionSn);
        classInfo.put("sessionRoomId", sessionRoomId);
        classInfo.put("materialSn", materialSn);
        classInfo.put("classStartMin", classStartMin);
        classInfo.put("compStatus", "selvilia");
        recordings.put(sessionSn, classInfo);
    }

    @Override
    public void register(Backend backend) {
        backend.vip("freesession/1/getFreeVideoCategory", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("categoryInfo", categories);
            return Backend.ok(data);
        });
        backend.vip("freesession/1/getFreeVideoList", request -> {
            List<Video> list = new ArrayList<>();
            for (Video video : videos) {
                if (String.valueOf(video.category).equals(request.param("category"))) list.add(video);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("videos", list);
            return Backend.ok(data);
        });
        backend.vip("aftersession/2/getVideoUrl", request -> {
            Map<String, Object> classInfo = recordings.get(request.param("sessionSn"));
            Map<String, Object> data = new LinkedHashMap<>();
            if (classInfo != null) {
                Map<String, Object> info = new LinkedHashMap<>(classInfo);
                // the child as the app names it (its encrypted clientSn); none when signed out
                Client client = backend.clients.get(UserArea.decodeTree3(String.valueOf(request.param("clientSn"))));
                info.put("clientSn", client != null ? client.clientSn : "");
                info.putAll(backend.area(RoomArea.class).playback(info));
                data.put("classInfo", info);
            }
            return Backend.ok(data);
        });
    }
}
