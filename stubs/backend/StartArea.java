package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The calls of the app's start: track/2/start (hosts and upgrade mode for the app's version), config/1/getConfig
 * (localised texts), contract/2/getEffectiveContract (the signed-in client's contracts), System/Config/GetAPPSetting
 * (GreenDay token, upgrade state, H5 host and pages) and Health/GetServerTime.
 */
public class StartArea implements Backend.Area {
    /**
     * The newest app version, and the oldest that may still run (older ones must upgrade). A run offers an upgrade to the
     * app (2.1.7) with -Dbackend.latestVersion=2.2.0 (optional), forces it with -Dbackend.minimumVersion=2.2.0 as well.
     */
    public String latestVersion = System.getProperty("backend.latestVersion", "2.1.7");
    public String minimumVersion = System.getProperty("backend.minimumVersion", "2.0.0");
    /** The devices that have started the app (track/2/start). */
    public final Set<String> devices = new LinkedHashSet<>();
    /** Session type names by locale (config/1/getConfig "lang.local"). */
    public final Map<String, Map<String, String>> sessionTypeNames = new LinkedHashMap<>();

    private Backend backend;

    public StartArea() {
        names("en", "Lobby Class", "Oxford English", "1 on 1 Class", "Reading", "Writing");
        names("zh-CN", "大厅课", "牛津英语", "一对一", "阅读课", "写作课");
        names("zh-TW", "大廳課", "牛津英語", "一對一", "閱讀課", "寫作課");
        names("ja-JP", "ロビークラス", "オックスフォード英語", "マンツーマン", "リーディング", "ライティング");
    }

    private void names(String locale, String lobby, String oxford, String oneOnOne, String reading, String writing) {
        Map<String, String> names = new LinkedHashMap<>();
        names.put("99", lobby);
        names.put("70", oxford);
        names.put("80", oneOnOne);
        names.put("77", reading);
        names.put("79", writing);
        sessionTypeNames.put(locale, names);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("track/2/start", this::trackStart);
        backend.vip("config/1/getConfig", this::config);
        backend.vip("contract/2/getEffectiveContract", this::effectiveContract);
        backend.greenDay("System/Config/GetAPPSetting", this::appSetting);
        backend.greenDay("Health/GetServerTime", request -> Backend.greenDay(System.currentTimeMillis()));
    }

    /** 0 no upgrade, 1 suggested, 2 forced. */
    public int upgradeMode(String version) {
        if (compareVersions(version, minimumVersion) < 0) return 2;
        return compareVersions(version, latestVersion) < 0 ? 1 : 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object trackStart(Backend.Request request) {
        String deviceId = request.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) return Backend.error(90002, "deviceId is required");
        devices.add(deviceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("apkLink", backend.url() + "/download/vjr.apk");
        data.put("upgradeMode", upgradeMode(request.param("version")));
        data.put("logHost", backend.url());
        data.put("apiHost", backend.url());
        data.put("tutormeetHost", backend.url());
        data.put("collectReport", 1);
        data.put("isForApproval", false);
        return Backend.ok(data);
    }

    private Object config(Backend.Request request) {
        String locale = request.param("locale");
        Map<String, String> names = sessionTypeNames.get(locale);
        if (names == null && locale != null) {
            for (Map.Entry<String, Map<String, String>> entry : sessionTypeNames.entrySet()) {
                if (entry.getKey().startsWith(locale.split("-")[0])) {
                    names = entry.getValue();
                    break;
                }
            }
        }
        if (names == null) names = sessionTypeNames.get("en");
        Map<String, Object> lang = new LinkedHashMap<>();
        lang.put("local", names);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lang", lang);
        return Backend.ok(data);
    }

    private Object effectiveContract(Backend.Request request) throws Exception {
        Client client = request.client();
        if (client == null) return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> effective = new ArrayList<>();
        Set<Integer> sessionTypes = new TreeSet<>();
        boolean history = false;
        for (Client.Contract contract : client.contracts) {
            if (!contract.inService(now)) {
                history |= contract.serviceEndDate <= now;
                continue;
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("clientSn", Integer.parseInt(client.clientSn));
            c.put("contractSn", contract.contractSn);
            c.put("productSn", contract.productSn);
            c.put("productName", contract.productName);
            c.put("productNameLocal", contract.productName);
            c.put("serviceStartDate", contract.serviceStartDate);
            c.put("serviceEndDate", contract.serviceEndDate);
            c.put("contractTotalSessions", contract.totalSessions);
            c.put("sessions", contract.sessionsLeft());
            c.put("availableSessions", contract.sessionsLeft());
            c.put("pastBookingSessions", contract.usedSessions);
            c.put("productStatus", 1);
            c.put("isInService", true);
            c.put("availableSessionType", contract.sessionTypes);
            effective.add(c);
            for (int type : contract.sessionTypes) sessionTypes.add(type);
        }
        int[] types = new int[sessionTypes.size()];
        int i = 0;
        for (int type : sessionTypes) types[i++] = type;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("effectiveContract", effective);
        data.put("availableSessionType", types);
        data.put("effectiveSessionType", types);
        data.put("historyContract", history);
        data.put("powerSession", false);
        return Backend.ok(data);
    }

    private Object appSetting(Backend.Request request) throws Exception {
        // the app version is in the body: the "version" header is the API version
        String version = request.json().has("version") ? request.json().get("version").getAsString() : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("APIToken", UUID.randomUUID().toString());
        data.put("UpgradeState", String.valueOf(upgradeMode(version)));
        data.put("UpgradeURL", backend.url() + "/download/vjr.apk");
        data.put("H5Host", backend.url() + "/h5/");
        data.put("PreferenceSetting", backend.url() + PersonalArea.PREFERENCE_PAGE);
        data.put("H5OxfordTimeTable", backend.url() + OxfordArea.TIMETABLE_PAGE);
        data.put("OxfordLearnPlanH5", backend.url() + OxfordArea.PLAN_PAGE);
        return Backend.greenDay(data);
    }
}
