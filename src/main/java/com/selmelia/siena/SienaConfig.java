package com.selmelia.siena;

import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Siena settings: service hosts (the room's hosts are filled in from memberInfo by LiveClass), socket channels,
 * roles, room types and the event names written to the session log.
 */
public class SienaConfig {
    // TutorMeet+ API (memberInfo, records, live stream, console fires, session log), on the host set in HostManager if any
    public static String LOG_SERVICE_URI = HostManager.getInstance().getHostUrl("https://tutormeetplus.example/").replaceAll("/$", "");
    public static String APM_SERVICE_URI = HostManager.getInstance().getHostUrl("https://apm.tutormeetplus.example/apm/log?");
    public static final String LOG_SERVICE_API = "/tutormeetplus/webapi/1/log/session";
    public static final String LOG_SERVICE_CHAT_API = "/tutormeetplus/webapi/1/log/chat";
    public static final String LOG_SERVICE_HELP_API = "/tutormeetplus/webapi/1/log/help";
    public static final String LOG_SERVICE_FEEDBACK_API = "/tutormeetplus/webapi/1/log/feedback";

    // from memberInfo's serverInfo
    public static String CAGLIARI_SERVER_URI = "";
    public static String CAGLIARI_SOCK_URI = "";
    public static String MANAROLA_SERVER_URI = "";
    public static String MILANO_SERVER_URI = "";
    public static String CONSOLE_SERVER_URI = "";
    public static String KMS_SERVICE_URI = "";
    public static final List<PeerConnection.IceServer> ICE_SERVERS = new ArrayList<>();

    public static final int MANAROLA_RECONNECTION_TIMES = 3;
    public static final boolean TCP_ONLY_CANDIDATE = false;

    // Cagliari socket channels
    public static final String TUTORMEETS_LIVE = "tutormeets_live";
    public static final String TUTORMEETS_PLAYBACK = "tutormeets_playback";

    public static final String ROLE_COORDINATOR = "coordinator";
    public static final String ROLE_COHOST = "cohost";
    public static final String ROLE_IT = "it";
    public static final String ROLE_SCREEN = "screen";
    public static final String ROLE_USER = "student";

    public static final String ROOM_P2P = "p2p";
    public static final String ROOM_CONFERENCE = "conference";
    public static final String ROOM_LOBBY = "lobby";
    public static final String ROOM_LOBBY_HLS = "lobby_hls";

    public static final String MEDIA_TYPE_VIDEO = "VIDEO";
    public static final String MEDIA_TYPE_AUDIO = "AUDIO";

    public static final String LEAVE_TYPE_EXIT = "exit";
    public static final String LEAVE_TYPE_RELOAD = "reload";
    public static final String LEAVE_TYPE_KICK = "kick";
    public static final String LEAVE_TYPE_FINISH = "finish";
    public static final String LEAVE_TYPE_ERROR = "error";
    public static final String LEAVE_TYPE_REPEAT = "repeat";

    public static final String LOG_EVENT_LOGIN = "login";
    public static final String LOG_EVENT_LOGOUT = "logout";
    public static final String LOG_EVENT_INPUT_PARAMS = "inputParams";
    public static final String LOG_EVENT_PUBLISH = "publish";
    public static final String LOG_EVENT_WEBRTC_STATS = "webrtcStats";
    public static final String LOG_EVENT_RECONNECT = "reconnect";
    public static final String LOG_EVENT_SERVER_ERROR = "serverError";
    public static final String LOG_EVENT_MIC_MUTE = "micMute";
    public static final String LOG_EVENT_VOLUME = "volume";
    public static final String LOG_EVENT_GLOBAL_VOLUME = "globalVolume";
    public static final String LOG_EVENT_VIDEO_ON = "videoOn";
    public static final String LOG_EVENT_VIDEO_OFF = "videoOff";
    public static final String LOG_EVENT_WB_ON = "whiteboardOn";
    public static final String LOG_EVENT_WB_OFF = "whiteboardOff";
    public static final String LOG_EVENT_CHAT_ON = "chatOn";
    public static final String LOG_EVENT_CHAT_OFF = "chatOff";
}
