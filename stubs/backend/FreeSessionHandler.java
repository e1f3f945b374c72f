package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: the free sessions, held in memory. freesession/1/getFreeVideoCategory (the categories),
 * freesession/1/getFreeVideoList (a category's videos) and freesession/1/getDetail (where a video's recording is
 * played from: the classroom server's recorded classes).
 */
public class FreeSessionHandler {

    /** index, title (local), English title, colour */
    private static final String[][] CATEGORIES = {
            {"1", "儿歌", "Songs", "#FF8800"},
            {"2", "故事", "Stories", "#2E7D32"},
            {"3", "自然拼读", "Phonics", "#1565C0"},
    };
    /** category index, title (local), English title, consultant, recording file name */
    private static final String[][] VIDEOS = {
            {"1", "字母歌", "The Alphabet Song", "Anna", "free_songs_alphabet"},
            {"1", "颜色歌", "The Colour Song", "Ben", "free_songs_colours"},
            {"2", "三只小猪", "The Three Little Pigs", "Cathy", "free_stories_pigs"},
            {"3", "字母 A 到 E", "Letters A to E", "David", "free_phonics_a_e"},
    };

    /** The classroom server that plays the recordings ("host:port"), or null when none is running. */
    private final String recordingHost;

    public FreeSessionHandler(String recordingHost) {
        this.recordingHost = recordingHost;
    }

    /** Answers a free-session call: the reply's data, or null if the path is not one of these. */
    public Object handle(String path, Map<String, String> params) {
        switch (path) {
            case "freesession/1/getFreeVideoCategory": {
                JsonArray categoryInfo = new JsonArray();
                for (String[] c : CATEGORIES) {
                    JsonObject category = new JsonObject();
                    category.addProperty("index", Integer.parseInt(c[0]));
                    category.addProperty("title", c[1]);
                    category.addProperty("titleLocal", c[1]);
                    category.addProperty("titleEn", c[2]);
                    category.addProperty("textColorCode", c[3]);
                    categoryInfo.add(category);
                }
                JsonObject data = new JsonObject();
                data.add("categoryInfo", categoryInfo);
                return data;
            }
            case "freesession/1/getFreeVideoList": {
                JsonArray videos = new JsonArray();
                for (String[] v : VIDEOS) {
                    if (v[0].equals(params.get("category"))) {
                        JsonObject video = new JsonObject();
                        video.addProperty("titleLocal", v[1]);
                        video.addProperty("titleEn", v[2]);
                        video.addProperty("consultName", v[3]);
                        video.addProperty("fileName", v[4]);
                        videos.add(video);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("videos", videos);
                return data;
            }
            case "freesession/1/getDetail": {
                String fileName = params.get("fileName");
                JsonObject detail = new JsonObject();
                boolean known = false;
                for (String[] v : VIDEOS) {
                    known |= v[4].equals(fileName);
                }
                detail.addProperty("valid", known && recordingHost != null ? "Y" : "N");
                detail.addProperty("videoName", fileName);
                detail.addProperty("serverIP", recordingHost);
                detail.addProperty("server", 1);
                detail.addProperty("recordType", "1");
                return detail;
            }
            default:
                return null;
        }
    }
}
