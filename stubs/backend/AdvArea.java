package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main screen's pop-up notices: System/Adv/GetActivity lists the notices of a type that the client has not yet
 * confirmed; System/Config/SetAgreement records a confirmation.
 */
public class AdvArea implements Backend.Area {
    /** A notice shown once to each client until confirmed. */
    public static class Notice {
        public final String noticeNo;
        public final int activityType;
        public final String title;
        public final String content;

        public Notice(String noticeNo, int activityType, String title, String content) {
            this.noticeNo = noticeNo;
            this.activityType = activityType;
            this.title = title;
            this.content = content;
        }
    }

    public final List<Notice> notices = new ArrayList<>();
    /** The notices each client has confirmed, by clientSn. */
    public final Map<String, Set<String>> confirmed = new ConcurrentHashMap<>();

    public AdvArea() {
        notices.add(new Notice("N0001", 3, "Welcome to VJr", "Book your first class from the Home tab."));
    }

    @Override
    public void register(Backend backend) {
        backend.greenDay("System/Adv/GetActivity", this::activities);
        backend.greenDay("System/Config/SetAgreement", this::agree);
    }

    private Set<String> confirmedBy(String clientSn) {
        return confirmed.computeIfAbsent(String.valueOf(clientSn), k -> ConcurrentHashMap.newKeySet());
    }

    private Object activities(Backend.Request request) throws Exception {
        String type = request.value("ActivityType");
        Set<String> seen = confirmedBy(request.value("clientSn"));
        List<Object> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (String.valueOf(notice.activityType).equals(type) && !seen.contains(notice.noticeNo)) {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("NoticeNo", notice.noticeNo);
                detail.put("Title", notice.title);
                detail.put("Content", notice.content);
                Map<String, Object> activity = new LinkedHashMap<>();
                activity.put("ActivityDetailData", detail);
                list.add(activity);
            }
        }
        return Backend.greenDay(list);
    }

    private Object agree(Backend.Request request) throws Exception {
        String noticeNo = request.value("NoticeNo");
        if (noticeNo == null) return Backend.greenDayError(400, "NoticeNo is required");
        confirmedBy(request.value("clientSn")).add(noticeNo);
        return Backend.greenDay(true);
    }
}
