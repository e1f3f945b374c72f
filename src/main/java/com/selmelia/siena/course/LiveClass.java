/*
 * Drives one user's session in a live class: it fetches the member and room record over HTTP,
 * copies server hosts into the static SienaConfig fields, then builds one media room (P2P, HLS
 * lobby or live) plus a socket wrapper for chat, material paging and the whiteboard. A second,
 * on-demand console connection carries help issues and remote control of camera, microphone,
 * volume, whiteboard and chat; it opens only while help issues are pending and closes once the
 * issue list is empty. Media-room events arrive through mRoomCallback and console events through
 * mLiveClassMidLayerCallback, and both forward to the app callback. The participant list, media
 * list, global volume, silence flags and material lock are shared by these paths. Calls run in the
 * order enter, then optional member fetch and initRoomInfo, then enterInternal and initialRoom;
 * leave tears everything down, and reload is leave, a two-second pause, then enter.
 */
package com.selmelia.siena.course;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.selmelia.siena.AppRTCAudioManager;
import com.selmelia.siena.LogDotDo;
import com.selmelia.siena.RoomInfo;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.LorviDorConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.apmlog.ApmLogDo;
import com.selmelia.siena.clients.RoomClientBase;
import com.selmelia.siena.course.struct.ChatHidden;
import com.selmelia.siena.course.struct.Enums;
import com.selmelia.siena.course.struct.FiresItem;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.course.struct.UserData;
import com.selmelia.siena.course.struct.UserMedia;
import com.selmelia.siena.helpIssue.HelpIssueItemInfo;
import com.selmelia.siena.helpIssue.HelpIssueManager;
import com.selmelia.siena.rooms.HLSLiveRoom;
import com.selmelia.siena.rooms.LiveRoom;
import com.selmelia.siena.rooms.P2PRoom;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.JsonHelper;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.SendLimitUtils;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;
import com.selmelia.siena.wrapper.SocketIOWrapper;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.voiceengine.WebRtcAudioRecord;

/**
 * At most one media room is active at a time: roomBase holds P2P and live rooms and mHlsRoom holds
 * lobby rooms, so most methods test both fields and do nothing when neither is set.
 */
public class LiveClass implements LiveClassAppLayerInterface {
    /**
     * Chat text is cut to this many characters after trimming; a 300-character message sends only
     * its first 250 characters.
     */
    private final static int MAX_CHAT_MESSAGE_LENGTH = 250;
    private static final String TAG = LiveClass.class.getSimpleName();

    private Context mContext;
    private LiveClassAppLayerCallback mCallback;
    private WhiteboardContainer mWhiteboardContainer;
    /**
     * A non-null roomBase or mHlsRoom means a room exists, and enter() uses that to turn a second
     * call into a reload.
     */
    private RoomBase roomBase = null;
    private HLSLiveRoom mHlsRoom = null;
    /**
     * Created only when a whiteboard container was supplied, so every paging, chat and
     * questionnaire call checks it for null first.
     */
    private SocketIOWrapper socketIOWrapper;
    /**
     * Rate limiter consulted for public chat in lobby rooms, for messages to the consultant and
     * for help issues.
     */
    private SendLimitUtils mSendLimitUtils;
    private UserInfo mUserInfo;
    /**
     * Set by the first enter() and cleared on each failure path or at the end of enterInternal;
     * while set, further enter() calls return without effect.
     */
    private AtomicBoolean mEntering;
    /**
     * Keeps reload() from starting a second leave-and-reenter cycle while one is still waiting out
     * its delay.
     */
    private AtomicBoolean mReloading;
    /**
     * Read only when an HLS room is constructed, so it must be set before enter() to affect the
     * video view.
     */
    private boolean mIsRoundVideo = false;

    private AppRTCAudioManager mAppRTCAudioManager;
    /**
     * Console connection; it stays null until connectConsoleServer runs and goes back to null when
     * the help-issue list empties or the connection fails. Every remote-control call silently
     * skips the console step while it is null.
     */
    private LiveClassMidLayerManager mMidLayerManager;

    /**
     * Set from the room's chat-silence event; while true, sendChatMessage and
     * sendMessageToConsultant send nothing.
     */
    private boolean mIsChatSilence;
    /**
     * Set from the room's per-user silence event and checked alongside mIsChatSilence before chat
     * is sent.
     */
    private boolean mIsMeSilence;
    /**
     * Updated by onMateriaLock; while true, the three paging methods do nothing.
     */
    private boolean mMaterialLock;

    /**
     * Other users in the room; the local user and screen-role users are never added here.
     */
    private List<UserInfo> mParticipantList;
    /**
     * One media entry per tracked participant, holding receive flags and volume; the whole list is
     * sent to the console after each join or leave.
     */
    private List<UserMedia> mUserMediaList;
    /**
     * Global playback level, starting at 10; it is passed with every per-participant volume so the
     * room can combine the two.
     */
    private int mGlobalVol = 10;

    /**
     * Cached after the first successful member fetch, so later enter() calls (including reloads)
     * skip the HTTP request; it is reset to null only when parsed data is incomplete.
     */
    private RoomInfo mRoomInfo;

    /**
     * Binds mHandler to the constructing thread's Looper, so the object must be built on a thread
     * that has one, normally the main thread.
     */
    public LiveClass(Context context, LiveClassAppLayerCallback callback, UserInfo userInfo, WhiteboardContainer whiteboardContainer) {
        printVersion();
        mContext = context;
        mCallback = callback;
        mUserInfo = userInfo;
        mUserInfo.isMe = true;
        mWhiteboardContainer = whiteboardContainer;
        // This flag is read back in connectConsoleServer as the whiteboard state reported to the
        // console.
        mWhiteboardContainer.whiteboard.hasServiceClientDrawEvent = true;

        mSendLimitUtils = new SendLimitUtils();

        mEntering = new AtomicBoolean(false);
        mReloading = new AtomicBoolean(false);
        mIsChatSilence = false;
        mIsMeSilence = false;
        mParticipantList = new ArrayList<>();
        mUserMediaList = new ArrayList<>();
        mHandler = new Handler();

        // The logging singletons are initialised here with the context and user id so that events
        // sent during enter already have a target.
        LogUploadUtils.initInstance(context);
        ApmLogDo.getInstance().init(userInfo.userId);
    }

    /**
     * Printed by printVersion when each instance is constructed.
     */
    public static String readVersion() {
        return "1.2.36";
    }

    public static void initLogConfig(String UUID, String logServerURL) {
        LogUploadUtils.initConfig(UUID, logServerURL);
    }

    @Override
    public void enter() {
        // Entering while already in a room becomes a reload: leave, wait two seconds, then enter
        // again.
        if (roomBase != null || mHlsRoom != null) {
            reload();
            return;
        }

        // getAndSet lets only the first of several concurrent calls proceed; later calls return
        // silently until the flag is cleared.
        if (!mEntering.getAndSet(true)) {
            Log.d("siena", TAG + " [enter]");

            // With cached room info the HTTP fetch is skipped and the cached status decides
            // directly.
            if (mRoomInfo != null) {
                // A room status of 4 makes the code report the room as closed and build no room.
                if (mRoomInfo.roomStatus == 4) {
                    if (mCallback != null) {
                        mCallback.onRoomClose();
                    }
                } else {
                    enterInternal();
                }
            } else {
                ApmLogDo.getInstance().sendLog(3, 3, "apiServer", SienaConfig.LOG_SERVICE_URI, "");
                // The URL is built from the log service base and the user id; the tag set below
                // lets leave() cancel this request through cancelTag(this).
                String serviceURL = SienaConfig.LOG_SERVICE_URI + "/tutormeetplus/webapi/1/enterRoom/memberInfo/" + mUserInfo.userId;
                OkhttpUtils
                        .get()
                        .url(serviceURL)
                        .id(100)
                        .tag(this)
                        .build()
                        .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // Clearing the flag on failure lets the caller retry enter().
                                mEntering.set(false);
                                if (mCallback != null) {
                                    mCallback.onError("003", "enter room failed");
                                    ApmLogDo.getInstance().sendLog(3, 21, "memberInfo", "failed", "onError");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // A non-empty body is parsed by initRoomInfo, which also decides
                                // whether to enter; an empty body is reported as error 003.
                                if (!TextUtils.isEmpty(response)) {
                                    initRoomInfo(response);
                                } else {
                                    mEntering.set(false);
                                    if (mCallback != null) {
                                        mCallback.onError("003", "enter room failed");
                                        ApmLogDo.getInstance().sendLog(3, 21, "memberInfo", "failed", "response is null");
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Parses the member record and fills mUserInfo with name, role, room ids, relay address and
     * log fields, then rewrites the static server URIs that other components read from
     * SienaConfig. Each failure clears mEntering and reports error 003.
     */
    private void initRoomInfo(String strInfo) {
        try {
            JSONObject jsonObject = new JSONObject(strInfo);
            // The response must carry a "data" member; its string form is deserialised into
            // RoomInfo.
            if (jsonObject != null && jsonObject.has("data")) {
                ApmLogDo.getInstance().sendLog(3, 21, "memberInfo", "succeed", "");
                mRoomInfo = JsonHelper.getInstance().fromJson(jsonObject.getString("data"), RoomInfo.class);
                // All four nested parts must be present; if any is missing, the cache is dropped
                // and entry fails.
                if (mRoomInfo != null && mRoomInfo.memberInfo != null && mRoomInfo.memberInfo.log != null && mRoomInfo.serverInfo != null) {
                    mUserInfo.name = mRoomInfo.memberInfo.userName;
                    mUserInfo.role = mRoomInfo.memberInfo.role;
                    mUserInfo.sessionRoomId = mRoomInfo.memberInfo.sessionRoomId;
                    mUserInfo.roomType = mRoomInfo.memberInfo.roomType;
                    mUserInfo.relayIP = mRoomInfo.serverInfo.relayIP;
                    mUserInfo.userSn = mRoomInfo.memberInfo.log.userSn;
                    mUserInfo.userType = mRoomInfo.memberInfo.log.userType;
                    mUserInfo.sessionSn = mRoomInfo.memberInfo.log.sessionSn;
                    mUserInfo.compStatus = mRoomInfo.memberInfo.log.compStatus;
                    // These static URIs are overwritten on every successful fetch and are shared
                    // by all users of SienaConfig.
                    SienaConfig.CAGLIARI_SERVER_URI = mRoomInfo.serverInfo.cagliariHost;
                    SienaConfig.MANAROLA_SERVER_URI = mRoomInfo.serverInfo.manarolaHost;
                    SienaConfig.MILANO_SERVER_URI = mRoomInfo.serverInfo.milanoHost;
                    // A non-empty CDN host replaces the regular host for the same URI.
                    if(!TextUtils.isEmpty(mRoomInfo.serverInfo.cdnHost)){
                        SienaConfig.MILANO_SERVER_URI = mRoomInfo.serverInfo.cdnHost;
                    }
                    SienaConfig.CONSOLE_SERVER_URI = mRoomInfo.serverInfo.consoleHost;
                    // A fixed path suffix is appended unless the host string already contains it;
                    // the scheme check below then applies to the combined value.
                    if(!mRoomInfo.serverInfo.consoleHost.contains("TutorConsolePlus")) {
                        SienaConfig.CONSOLE_SERVER_URI = mRoomInfo.serverInfo.consoleHost + "/TutorConsolePlus";
                    }
                    SienaConfig.KMS_SERVICE_URI = mRoomInfo.serverInfo.kmsIP;
                    SienaConfig.CAGLIARI_SOCK_URI = mRoomInfo.serverInfo.cagliariSock;
                    if(!SienaConfig.CAGLIARI_SERVER_URI.startsWith("https://") && !SienaConfig.CAGLIARI_SERVER_URI.startsWith("http://")) {
                        SienaConfig.CAGLIARI_SERVER_URI = "https://" + SienaConfig.CAGLIARI_SERVER_URI;
                    }
                    if(!SienaConfig.MANAROLA_SERVER_URI.startsWith("https://") && !SienaConfig.MANAROLA_SERVER_URI.startsWith("http://")) {
                        SienaConfig.MANAROLA_SERVER_URI = "https://" + SienaConfig.MANAROLA_SERVER_URI;
                    }
                    if(!SienaConfig.MILANO_SERVER_URI.startsWith("https://") && !SienaConfig.MILANO_SERVER_URI.startsWith("http://")) {
                        SienaConfig.MILANO_SERVER_URI = "https://" + SienaConfig.MILANO_SERVER_URI;
                    }

                    if(!SienaConfig.CONSOLE_SERVER_URI.startsWith("https://") &&  !SienaConfig.CONSOLE_SERVER_URI.startsWith("http://")) {
                        SienaConfig.CONSOLE_SERVER_URI = "https://" + SienaConfig.CONSOLE_SERVER_URI;
                    }

                    // The app receives the room info before the status check, so it sees it even
                    // for a closed room.
                    if (mCallback != null) {
                        mCallback.onRoomInfo(mRoomInfo);
                    }

                    if (mRoomInfo.roomStatus == 4) {
                        if (mCallback != null) {
                            mCallback.onRoomClose();
                        }
                    } else {
                        enterInternal();
                    }
                } else {
                    // Dropping the cache makes the next enter() fetch the record again.
                    mRoomInfo = null;
                    mEntering.set(false);
                    if (mCallback != null) {
                        mCallback.onError("003", "enter room failed");
                    }
                }
            } else {
                mEntering.set(false);
                if (mCallback != null) {
                    mCallback.onError("003", "enter room failed");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mEntering.set(false);
            if (mCallback != null) {
                mCallback.onError("003", "enter room failed");
            }
        }
    }

    /**
     * Chooses what the local user publishes: coordinators and co-hosts always send audio and
     * video, other roles only in conference rooms. It then starts the asynchronous help-issue
     * fetch, builds the room if none exists and releases the entering flag.
     */
    private void enterInternal() {
        Log.d("siena", "enterInternal");
        LogUploadUtils.initAlarms();
        if (mUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR) || mUserInfo.role.equals(SienaConfig.ROLE_COHOST)) {
            mUserInfo.publishAudio = true;
            mUserInfo.publishVideo = true;
        } else {
            if (mUserInfo.roomType.equals(SienaConfig.ROOM_CONFERENCE)) {
                mUserInfo.publishAudio = true;
                mUserInfo.publishVideo = true;
            } else {
                mUserInfo.publishAudio = false;
                mUserInfo.publishVideo = false;
            }
        }
        // Session id and user id are handed to the log uploader before any room events are logged.
        LogUploadUtils.setSessionInfo(mUserInfo.sessionRoomId, mUserInfo.userId);
        getConsoleFires();
        // This guard stops a second room from being built if one already exists.
        if (roomBase == null && mHlsRoom == null) {
            initialRoom(mUserInfo);
        }
        // The flag is cleared even when initialRoom returned early because the session room id or
        // room type was empty, in which case no room exists but enter() may be called again.
        mEntering.set(false);
    }

    /**
     * Logs the leave and forces the performance log out first, so those entries are sent before
     * teardown. It then cancels requests tagged with this object and closes the socket, media
     * room, audio manager and console connection, nulling each one. mRoomInfo is kept, so a later
     * enter() reuses it.
     */
    @Override
    public void leave(String type) {
        Log.d("siena", TAG + " [leave] " + type);
        LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_LOGOUT, type);
        ApmLogDo.getInstance().sendLog(3, 5, "type", "leave", type);
        ApmLogDo.getInstance().forceSend();
        OkhttpUtils.getInstance().cancelTag(this);
        if (socketIOWrapper != null) {
            socketIOWrapper.close();
            socketIOWrapper = null;
        }
        if (roomBase != null) {
            roomBase.close();
            roomBase = null;
        }
        if (mHlsRoom != null) {
            mHlsRoom.close();
            mHlsRoom = null;
        }
        if (mAppRTCAudioManager != null) {
            mAppRTCAudioManager.close();
            mAppRTCAudioManager = null;
        }
        if (mMidLayerManager != null) {
            mMidLayerManager.close();
            mMidLayerManager = null;
        }
        if (mParticipantList != null) {
            mParticipantList.clear();
        }
        if (mUserMediaList != null) {
            mUserMediaList.clear();
        }
        if (mWhiteboardContainer != null) {
            mWhiteboardContainer.clearCache();
        }
        // Removing the pending auto-answer keeps it from firing against a closed console
        // connection.
        if(mHandler != null){
            mHandler.removeCallbacks(autoAnswerIssueRunable);
        }

        // Stops the periodic log uploads started by LogUploadUtils.initAlarms in enterInternal.
        LogUploadUtils.stopAlarms();
    }

    /**
     * leave runs synchronously, then a background task sleeps two seconds and onPostExecute calls
     * enter on the main thread. An interrupted sleep still leads to enter, because the Boolean
     * result is not read.
     */
    @Override
    public void reload() {
        Log.d("siena", TAG + " [reload]");
        LogUploadUtils.sendEvent("10", "100", "", "", false);
        if (!mReloading.getAndSet(true)) {
            leave(SienaConfig.LEAVE_TYPE_RELOAD);

            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean bl) {
                    // leave has already nulled both rooms, so this enter() takes the normal path
                    // instead of calling reload again, and it runs before the reload flag is
                    // released.
                    enter();
                    mReloading.set(false);
                }

            }.execute();
        }
    }

    /**
     * Returns the live list itself; room callbacks add and remove entries in it while the session
     * runs.
     */
    public List<UserInfo> getParticipantList() {
        return mParticipantList;
    }

    public UserInfo getSelfInfo() {
        return mUserInfo;
    }

    /**
     * Blocked while material is locked. Coordinators and co-hosts use the shared page call; other
     * roles use the local variant.
     */
    @Override
    public void gotoNextPage() {
        if (socketIOWrapper != null && !mMaterialLock) {
            if (mUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR) || mUserInfo.role.equals(SienaConfig.ROLE_COHOST)) {
                LogUploadUtils.sendEvent("10", "101", "", "", false);
                socketIOWrapper.gotoNextPage();
            } else {
                LogUploadUtils.sendEvent("10", "102", "", "", false);
                socketIOWrapper.gotoNextPageLocal();
            }
        }
    }

    /**
     * Same role split and lock rule as gotoNextPage, for the previous page.
     */
    @Override
    public void gotoPrePage() {
        if (socketIOWrapper != null && !mMaterialLock) {
            if (mUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR) || mUserInfo.role.equals(SienaConfig.ROLE_COHOST)) {
                LogUploadUtils.sendEvent("10", "103", "", "", false);
                socketIOWrapper.gotoPrePage();
            } else {
                LogUploadUtils.sendEvent("10", "104", "", "", false);
                socketIOWrapper.gotoPrePageLocal();
            }
        }
    }

    /**
     * Same role split and lock rule as paging, for a direct page index.
     */
    @Override
    public void setMaterialPosition(int index) {
        if (socketIOWrapper != null && !mMaterialLock) {
            if (mUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR) || mUserInfo.role.equals(SienaConfig.ROLE_COHOST)) {
                LogUploadUtils.sendEvent("10", "105", "", "", false);
                socketIOWrapper.setMaterialPosition(index);
            } else {
                LogUploadUtils.sendEvent("10", "106", "", "", false);
                socketIOWrapper.setLocalMaterialPosition(index);
            }
        }
    }

    /**
     * Returns false only when the lobby rate limit rejects the message; silenced users and blank
     * text get true with nothing sent. The chat log and performance log record the message even
     * when no socket exists.
     */
    @Override
    public boolean sendChatMessage(String message) {
        if (!mIsChatSilence && !mIsMeSilence && message != null && !TextUtils.isEmpty(message.trim())) {
            message = message.trim();
            int length = message.length();
            if (length > MAX_CHAT_MESSAGE_LENGTH) {
                message = message.substring(0, MAX_CHAT_MESSAGE_LENGTH);
            }
            // The send limit applies only in the two lobby room types; other room types send
            // without it.
            if (mUserInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS) || mUserInfo.roomType.equals(SienaConfig.ROOM_LOBBY)) {
                if (!mSendLimitUtils.checkSendLimit(Enums.EnumSendLimit.SEND_PUBLICCHAT)) {
                    return false;
                }
            }

            if (socketIOWrapper != null) {
                LogUploadUtils.sendEvent("10", "107", "msg", message, false);
                socketIOWrapper.sendChatMessage(message);
            }
            LogDotDo.getInstance().addChatLog(mUserInfo, message);
            ApmLogDo.getInstance().sendLog(1, 20, "msg", message, "");
        }
        return true;
    }

    /**
     * Applies no silence or rate-limit checks; the text is trimmed and cut to 250 characters
     * before going to the socket.
     */
    @Override
    public void sendPrivateChatMessage(String message, UserInfo participant) {
        if (message != null && !TextUtils.isEmpty(message.trim())) {
            message = message.trim();
            if (!TextUtils.isEmpty(message.trim())) {
                message = message.trim();
                int length = message.length();
                if (length > MAX_CHAT_MESSAGE_LENGTH) {
                    message = message.substring(0, MAX_CHAT_MESSAGE_LENGTH);
                }
                if (socketIOWrapper != null) {
                    LogUploadUtils.sendEvent("10", "108", "msg", message, false);
                    socketIOWrapper.sendChatMessage(message, participant);
                }
            }
        }
    }

    /**
     * Returns false only when the limit rejects a code other than 1000 or 1001. The status code
     * goes to the first coordinator found in the participant list, and nothing is sent if no
     * coordinator is present.
     */
    @Override
    public boolean sendMessageToConsultant(String statusCode, String messageUTF8) {
        if (!mIsChatSilence && !mIsMeSilence) {
            // Status codes 1000/1001 bypass the send limit
            if (!mSendLimitUtils.checkSendLimit(Enums.EnumSendLimit.SEND_CHATTOCONSULTANT)) {
                if (!statusCode.equals("1000") && !statusCode.equals("1001")) {
                    return false;
                }
            }
            for (UserInfo participant : mParticipantList) {
                if (participant.role.equals(SienaConfig.ROLE_COORDINATOR)) {
                    if (socketIOWrapper != null) {
                        LogUploadUtils.sendEvent("10", "109", "", "", false);
                        socketIOWrapper.sendChatMsgToConsultant(statusCode, participant.userId);
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * AWAY maps to code 1001 and INLINE to 1000; both codes skip the send limit, and any other
     * state sends nothing.
     */
    @Override
    public void setUserState(UserInfo.UserState state) {
        if (state == UserInfo.UserState.AWAY) {
            sendMessageToConsultant("1001", "");
        } else if (state == UserInfo.UserState.INLINE) {
            sendMessageToConsultant("1000", "");
        }
    }

    @Override
    public void fillQuestionnaire(String lessonDetailId, Questionnaire.Answer answer) {
        if (socketIOWrapper != null) {
            socketIOWrapper.fillQuestionnaire(lessonDetailId, answer);
        }
    }

    /**
     * Rejects a help issue when the rate limit refuses it or when an issue with the same item id
     * is already recorded. Otherwise the issue is recorded as ISSUESTAGE_NONE. If no console
     * connection exists yet, connectConsoleServer starts one, and a successful connection sends
     * every ISSUESTAGE_NONE issue; for example, item 5 raised while disconnected is sent right
     * after login.
     */
    @Override
    public boolean sendHelpIssue(String fromUserId, String toUserId, int helpItemID, String msg) {
        if (!mSendLimitUtils.checkSendLimit(Enums.EnumSendLimit.SEND_HELPISSUE)) {
            return false;
        }

        if(HelpIssueManager.getInstance().isHasSendIssue(helpItemID)){
            Log.d("help", "helpId is exist");
            return false;
        }

        LogUploadUtils.sendEvent("10", "110", "index", String.valueOf(helpItemID), false);
        if (mMidLayerManager != null) {
            Log.d("help", "sendHelpIssueFromClient:" + helpItemID);
            mMidLayerManager.sendHelpIssueFromClient(fromUserId, toUserId, helpItemID, msg);
            // Recording after the send makes isHasSendIssue reject a repeat of the same item id.
            HelpIssueManager.getInstance().addHelpIssue(helpItemID, fromUserId, toUserId, Enums.IssuState.ISSUESTAGE_NONE, msg);
        } else {
            Log.d("help", "console sever is not connect,begin to connect");
            HelpIssueManager.getInstance().addHelpIssue(helpItemID, fromUserId, toUserId, Enums.IssuState.ISSUESTAGE_NONE, msg);
            connectConsoleServer();
        }

        ApmLogDo.getInstance().sendLog(2, 25, "sendHelpIssue", msg, "" + helpItemID);
        LogDotDo.getInstance().addHelpMsg(mUserInfo, helpItemID, msg);
        return true;
    }

    /**
     * The three answer methods differ only in the answer word and the confirm code (YES/Y, SOSO/A,
     * NO/N); without a console connection only the upload event is sent.
     */
    @Override
    public void sendHelpIssueAnswerYes(String from, String toIT, String requester, int helpItemID, String msg, String helpSn) {
        LogUploadUtils.sendEvent("10", "114", "msg", msg, false);
        if (mMidLayerManager != null) {
            mMidLayerManager.answerIssueResolvedFromClient(from, toIT, requester, "YES", helpItemID, msg, helpSn);
            LogDotDo.getInstance().updateConfirmHelpMsg(helpItemID, "Y");
            ApmLogDo.getInstance().sendLog(2, 25, "answerIssue", "YES", "" + helpItemID);
        }
    }

    @Override
    public void sendHelpIssueAnswerSoso(String from, String toIT, String requester, int helpItemID, String msg, String helpSn) {
        LogUploadUtils.sendEvent("10", "116", "msg", msg, false);
        if (mMidLayerManager != null) {
            mMidLayerManager.answerIssueResolvedFromClient(from, toIT, requester, "SOSO", helpItemID, msg, helpSn);
            LogDotDo.getInstance().updateConfirmHelpMsg(helpItemID, "A");
            ApmLogDo.getInstance().sendLog(2, 25, "answerIssue", "SOSO", "" + helpItemID);
        }
    }

    @Override
    public void sendHelpIssueAnswerNo(String from, String toIT, String requester, int helpItemID, String msg, String helpSn) {
        LogUploadUtils.sendEvent("10", "115", "msg", msg, false);
        if (mMidLayerManager != null) {
            mMidLayerManager.answerIssueResolvedFromClient(from, toIT, requester, "NO", helpItemID, msg, helpSn);
            // A NO answer passes the serial to the same HelpIssueManager confirm handling used
            // when the server confirms, and cancels the pending auto-answer.
            HelpIssueManager.getInstance().sendHelpIssueConfirmFromServer(helpSn);
            mHandler.removeCallbacks(autoAnswerIssueRunable);
            LogDotDo.getInstance().updateConfirmHelpMsg(helpItemID, "N");
            ApmLogDo.getInstance().sendLog(2, 25, "answerIssue", "NO", "" + helpItemID);
        }
    }

    /**
     * Live and HLS rooms answer from their receive state; a P2P room or no room gives false.
     */
    @Override
    public boolean getParticipantVideoEnable(UserInfo participant) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            return ((LiveRoom) roomBase).getClientVideoReceive(participant.userId);
        }
        if(mHlsRoom != null){
            return mHlsRoom.getClientVideoReceive(participant.userId);
        }
        return false;
    }

    /**
     * The console is told only when the room reports that the local change succeeded.
     */
    @Override
    public void setParticipantVideoEnable(UserInfo participant, UserInfo requester, boolean enable, String helpSn) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            boolean success = ((LiveRoom) roomBase).setClientVideoReceive(participant.userId, enable);
            if (mMidLayerManager != null && success) {
                mMidLayerManager.receiveMediaFromClient(mUserInfo.userId, participant.userId, requester.userId, SienaConfig.MEDIA_TYPE_VIDEO, enable, helpSn);
            }
        }else if(mHlsRoom != null){
            boolean success = mHlsRoom.setClientVideoReceive(participant.userId, enable);
            if (mMidLayerManager != null && success) {
                mMidLayerManager.receiveMediaFromClient(mUserInfo.userId, participant.userId, requester.userId, SienaConfig.MEDIA_TYPE_VIDEO, enable, helpSn);
            }
        }
    }

    /**
     * Only a live room tracks audio receive state; every other case returns false.
     */
    @Override
    public boolean getParticipantAudioEnable(UserInfo participant) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            return ((LiveRoom) roomBase).getClientAudioReceive(participant.userId);
        }
        return false;
    }

    @Override
    public void setParticipantAudioEnable(UserInfo participant, UserInfo requester, boolean enable, String helpSn) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            boolean success = ((LiveRoom) roomBase).setClientAudioReceive(participant.userId, enable);
            if (mMidLayerManager != null && success) {
                mMidLayerManager.receiveMediaFromClient(mUserInfo.userId, participant.userId, requester.userId, SienaConfig.MEDIA_TYPE_AUDIO, enable, helpSn);
            }
        }
    }

    /**
     * Only a live room reports camera state; otherwise the camera counts as off.
     */
    @Override
    public boolean getCameraEnable() {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            return ((LiveRoom) roomBase).getVideoEnable();
        }
        return false;
    }

    /**
     * The console report and session log are written only after the room accepts the change; the
     * reported facing comes from getCameraFacing.
     */
    @Override
    public void setCameraEnable(UserInfo requester, boolean enable, String helpSn) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            boolean success = ((LiveRoom) roomBase).setVideoEnable(enable);
            if (success) {
                if (mMidLayerManager != null) {
                    mMidLayerManager.adjustCameraFromClient(mUserInfo.userId, requester.userId, getCameraFacing() ? "FRONT" : "BACK", enable, helpSn);
                }
                String s = enable ? SienaConfig.LOG_EVENT_VIDEO_ON : SienaConfig.LOG_EVENT_VIDEO_OFF;
                String content = "from " + requester.name + "~" + requester.userId;
                LogDotDo.getInstance().addSessionLog(mUserInfo, s, content);
            }
        }
    }

    /**
     * Only asks the peer through the console; nothing changes locally, and nothing is sent without
     * a console connection.
     */
    @Override
    public void setParticipantCameraEnable(UserInfo participant, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerAdjustCameraFromClient(mUserInfo.userId, participant.userId, getCameraFacing() ? "FRONT" : "BACK", enable, helpSn);
        }
    }

    /**
     * Always reports the front camera, so every facing value built from it is "FRONT".
     */
    @Override
    public boolean getCameraFacing() {
        return true;
    }

    @Override
    public void setCameraFacing(UserInfo requester, boolean facingFront, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.adjustCameraFromClient(mUserInfo.userId, requester.userId, facingFront ? "FRONT" : "BACK", getCameraEnable(), helpSn);
        }
    }

    @Override
    public void setParticipantCameraFacing(UserInfo participant, boolean facingFront, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerAdjustCameraFromClient(mUserInfo.userId, participant.userId, facingFront ? "FRONT" : "BACK", getCameraEnable(), helpSn);
        }
    }

    @Override
    public void requestParticipantCameraControl(UserInfo participant, boolean enable, boolean facingFront, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerAdjustCameraFromClient(mUserInfo.userId, participant.userId, facingFront ? "FRONT" : "BACK", enable, helpSn);
        }
    }

    @Override
    public void rejectParticipantCameraControl(UserInfo participant, boolean enable, boolean facingFront, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.rejectPeerAdjustCameraFromClient(mUserInfo.userId, participant.userId, facingFront ? "FRONT" : "BACK", enable, helpSn);
        }
    }

    /**
     * Mute state is derived from the static gain level shared through RoomBase, so it reflects the
     * last setMicrophoneMute call in any room.
     */
    @Override
    public boolean getMicrophoneMute() {
        return (RoomBase.micGainLevel == 0);
    }

    @Override
    public void setMicrophoneMute(UserInfo requester, boolean muted, String helpSn) {
        // Muting sets the shared gain to 0 and unmuting restores 5; the WebRTC recorder is muted
        // in step with it.
        RoomBase.micGainLevel = muted ? 0 : 5;
        WebRtcAudioRecord.setMicrophoneMute(muted);
        if (mMidLayerManager != null) {
            mMidLayerManager.muteMicFromClient(mUserInfo.userId, requester.userId, muted, helpSn);
        }
        String content = (muted ? "1" : "0") + " from " + requester.name + "~" + requester.userId;
        LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_MIC_MUTE, content);
    }

    @Override
    public void setParticipantMicrophoneMute(UserInfo participant, boolean muted, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerMuteMicFromClient(mUserInfo.userId, participant.userId, muted, helpSn);
        }
    }

    /**
     * Enable is the inverse of mute, so both pairs of methods act on the same gain level.
     */
    @Override
    public boolean getMicrophoneEnable() {
        return !getMicrophoneMute();
    }

    @Override
    public void setMicrophoneEnable(UserInfo requester, boolean enable, String helpSn) {
        setMicrophoneMute(requester, !enable, helpSn);
    }

    @Override
    public void setParticipantMicrophoneEnable(UserInfo participant, boolean enable, String helpSn) {
        setParticipantMicrophoneMute(participant, !enable, helpSn);
    }

    @Override
    public void requestParticipantMicrophoneControl(UserInfo participant, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerEnableMicFromClient(mUserInfo.userId, participant.userId, enable, helpSn);
        }
    }

    @Override
    public void rejectParticipantMicrophoneControl(UserInfo participant, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.rejectPeerEnableMicFromClient(mUserInfo.userId, participant.userId, enable, helpSn);
        }
    }

    /**
     * Returns -1 when there is neither a live room nor an HLS room to ask.
     */
    @Override
    public int getParticipantVolumeLevel(UserInfo user) {
        if (roomBase != null && roomBase instanceof LiveRoom) {
            return ((LiveRoom) roomBase).getClientAudioVolume(user.userId);
        }else if(mHlsRoom != null){
            return mHlsRoom.getClientAudioVolume(user.userId);
        }
        return -1;
    }

    /**
     * The room applies the participant level together with the current global level; the console
     * report and session log follow only on success, for live and HLS rooms alike.
     */
    @Override
    public void setParticipantVolumeLevel(UserInfo participant, UserInfo requester, int level, String helpSn) {
        LogUploadUtils.sendEvent("10", "118", "userName", participant.name, false);
        if (roomBase != null && roomBase instanceof LiveRoom) {
            boolean success = ((LiveRoom) roomBase).setClientAudioVolume(participant.userId, level, mGlobalVol);
            if (success) {
                if (mMidLayerManager != null) {
                    mMidLayerManager.adjustVolumeFromClient(mUserInfo.userId, participant.userId, requester.userId, level, helpSn);
                }
                String content = "from " + requester.name + "~" + requester.userId + " to " + mUserInfo.name + "~" + mUserInfo.userId + " adjust " + participant.name + "~" + participant.userId + " vol " + level;
                LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_VOLUME, content);
            }
        }else if(mHlsRoom != null){
            boolean success = mHlsRoom.setClientAudioVolume(participant.userId, level, mGlobalVol);
            if (success) {
                if (mMidLayerManager != null) {
                    mMidLayerManager.adjustVolumeFromClient(mUserInfo.userId, participant.userId, requester.userId, level, helpSn);
                }
                String content = "from " + requester.name + "~" + requester.userId + " to " + mUserInfo.name + "~" + mUserInfo.userId + " adjust " + participant.name + "~" + participant.userId + " vol " + level;
                LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_VOLUME, content);
            }
        }
    }

    @Override
    public int getGlobalVolumeLevel() {
        return mGlobalVol;
    }

    /**
     * Stores the new global level, then reapplies each participant's current level together with
     * it through the active room. After that it reports to the console and logs; for example,
     * moving from 10 to 5 reapplies every participant's stored level with 5.
     */
    @Override
    public void setGlobalVolumeLevel(UserInfo user, int level, String helpSn) {
        LogUploadUtils.sendEvent("10", "117", "vol", String.valueOf(level), false);
        mGlobalVol = level;
        if (roomBase != null && roomBase instanceof LiveRoom) {
            for (UserInfo p : mParticipantList) {
                int vol = getParticipantVolumeLevel(p);
                ((LiveRoom) roomBase).setClientAudioVolume(p.userId, vol, mGlobalVol);
            }
        }else if(mHlsRoom != null){
            for (UserInfo p : mParticipantList) {
                int vol = getParticipantVolumeLevel(p);
                mHlsRoom.setClientAudioVolume(p.userId, vol, mGlobalVol);
            }
        }
        if (mMidLayerManager != null) {
            mMidLayerManager.adjustGlobalVolumeFromClient(mUserInfo.userId, user.userId, mGlobalVol, helpSn);
        }
        String content = "from " + user.name + "~" + user.userId + " vol " + level;
        LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_GLOBAL_VOLUME, content);
    }

    /**
     * Writes the static gain field of the WebRTC recorder, so the value applies process-wide; the
     * local user's own enter sets it to 5.
     */
    @Override
    public void setMyMicVolumeLevel(int volume) {
        WebRtcAudioRecord.micGainValue = volume;
    }

    @Override
    public int getMaxMyMicVolumeLevel() {
        return WebRtcAudioRecord.MAX_GAIN_VALUE;
    }

    @Override
    public int getMyMicVolumeLevel() {
        return WebRtcAudioRecord.micGainValue;
    }

    /**
     * Turns drawing on or off locally first, then reports to the console and logs with the
     * requester.
     */
    @Override
    public void setWhiteboardEnable(UserInfo requester, boolean enable, String helpSn) {
        if (enable) {
            if (mWhiteboardContainer != null) {
                mWhiteboardContainer.enableDrawFunAtClient();
            }
        } else {
            if (mWhiteboardContainer != null) {
                mWhiteboardContainer.disableDrawFunAtClient();
            }
        }
        if (mMidLayerManager != null) {
            mMidLayerManager.enableWhiteboardFromClient(mUserInfo.userId, requester.userId, enable, helpSn);
        }
        String s = enable ? SienaConfig.LOG_EVENT_WB_ON : SienaConfig.LOG_EVENT_WB_OFF;
        String content = "from " + requester.name + "~" + requester.userId;
        LogDotDo.getInstance().addSessionLog(mUserInfo, s, content);
    }

    @Override
    public void setParticipantWhiteboardEnable(UserInfo participant, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerEnableWhiteboardFromClient(mUserInfo.userId, participant.userId, enable, helpSn);
        }
    }

    /**
     * Material lock state itself comes only from the room's onMateriaLock event.
     */
    @Override
    public void setMaterialLock(UserInfo requester, boolean enable, String helpSn) {
    }

    /**
     * Only reports to the console and logs; local chat sending is governed by the silence flags,
     * not by this method.
     */
    @Override
    public void setChatEnable(UserInfo requester, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.enableChatFromClient(mUserInfo.userId, requester.userId, enable, helpSn);
        }
        String s = enable ? SienaConfig.LOG_EVENT_CHAT_ON : SienaConfig.LOG_EVENT_CHAT_OFF;
        String content = "from " + requester.name + "~" + requester.userId;
        LogDotDo.getInstance().addSessionLog(mUserInfo, s, content);
    }

    @Override
    public void setParticipantChatEnable(UserInfo participant, boolean enable, String helpSn) {
        if (mMidLayerManager != null) {
            mMidLayerManager.askPeerEnableChatFromClient(mUserInfo.userId, participant.userId, enable, helpSn);
        }
    }

    /**
     * Has an effect only in an HLS room.
     */
    @Override
    public void reloadPlayVideo() {
        if(mHlsRoom != null){
            mHlsRoom.reloadVideo();
        }
    }

    /**
     * Takes effect the next time an HLS room is built.
     */
    @Override
    public void setVideoViewShape(boolean isRound) {
        mIsRoundVideo = isRound;
    }

    /**
     * Returns without a callback when the session room id or room type is empty. When a relay
     * address is known, the static ICE server list is replaced by two TURN entries. The room type
     * then picks the room class and audio stream, and the socket wrapper is created when a
     * whiteboard container exists.
     */
    private void initialRoom(UserInfo userInfo) {
        Log.d("siena", "initialRoom");
        if (TextUtils.isEmpty(userInfo.sessionRoomId)) {
            Log.d("siena", "initialRoom failure due to empty sessionRoomId");
            return;
        }

        if (TextUtils.isEmpty(userInfo.roomType)) {
            Log.d("siena", "initialRoom failure due to empty roomType");
            return;
        }

        // With relay address R the list becomes "turn:R:3478" and "turn:R:3479", both using the
        // configured TURN credentials.
        if (!TextUtils.isEmpty(userInfo.relayIP)) {
            SienaConfig.ICE_SERVERS.clear();
            PeerConnection.IceServer iceServer1 = new PeerConnection.IceServer("turn:" + userInfo.relayIP + ":3478", LorviDorConfig.TURN_SERVER_USERNAME, LorviDorConfig.TURN_SERVER_PASSWORD);
            PeerConnection.IceServer iceServer2 = new PeerConnection.IceServer("turn:" + userInfo.relayIP + ":3479", LorviDorConfig.TURN_SERVER_USERNAME, LorviDorConfig.TURN_SERVER_PASSWORD);
            SienaConfig.ICE_SERVERS.add(iceServer1);
            SienaConfig.ICE_SERVERS.add(iceServer2);
        }

        // P2P and live rooms route audio as a voice call, while lobby rooms use the music stream
        // for playback.
        if (userInfo.roomType.equals(SienaConfig.ROOM_P2P)) {
            initAudioManager(AudioManager.STREAM_VOICE_CALL);
            roomBase = new P2PRoom(mContext, mUserInfo, mRoomCallback);
        } else if(userInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS) || userInfo.roomType.equals(SienaConfig.ROOM_LOBBY)){
            initAudioManager(AudioManager.STREAM_MUSIC);
            mHlsRoom = new HLSLiveRoom(mContext, mUserInfo, mIsRoundVideo, mRoomCallback);
            // The HLS room reports entry here at once; the other rooms report it later through
            // onEnteredCallback.
            if (mCallback != null) {
                mCallback.onEnter();
            }
        } else {
            initAudioManager(AudioManager.STREAM_VOICE_CALL);
            roomBase = new LiveRoom(mContext, mUserInfo, mRoomCallback);
        }

        if (mWhiteboardContainer != null) {
            socketIOWrapper = new SocketIOWrapper(mUserInfo, mWhiteboardContainer, mRoomCallback, false);
            // The socket wrapper is told it serves an HLS room for both lobby types.
            if(userInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS) || userInfo.roomType.equals(SienaConfig.ROOM_LOBBY)){
                socketIOWrapper.setHLSRoom(true);
            }
        } else {
            Log.d("siena", "WhiteboardContainer is null.");
        }
        // Coordinators get drawing enabled as soon as the room is built.
        if (mUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR)) {
            mWhiteboardContainer.enableDrawFunAtClient();
        }
    }

    private void printVersion() {
        Log.d("siena", "WhiteboardContainer " + WhiteboardContainer.readVersion());
        Log.d("siena", "Siena " + LiveClass.readVersion());
    }

    /**
     * Each room build creates a new audio manager with a state-change hook and initialises it for
     * the given stream type; leave closes it.
     */
    private void initAudioManager(int streamType) {
        mAppRTCAudioManager = AppRTCAudioManager.create(mContext, new Runnable() {
            @Override
            public void run() {
                onAudioManagerChangedState();
            }
        });
        mAppRTCAudioManager.init(streamType);
    }

    private void onAudioManagerChangedState() {
    }

    /**
     * Bound to the constructing thread in the constructor; used only to schedule and cancel
     * autoAnswerIssueRunable.
     */
    private Handler mHandler;
    /**
     * Handles console events. Most handlers look up the sending user in mParticipantList by id;
     * when the user is absent, they build a placeholder UserInfo with only that id and the IT
     * role, then forward to the app callback.
     */
    private LiveClassMidLayerCallback mLiveClassMidLayerCallback = new LiveClassMidLayerCallback() {
        @Override
        public void getRoomDetailFromServer(String fromUserId, String sessionRoomId, int broadcastRate, List<UserData> allUsers, List<ChatHidden> chatHiddens, boolean materialLock) {
            for (ChatHidden chatHidden : chatHiddens) {
                if (mCallback != null) {
                    mCallback.onChatHiddenChange(chatHidden.userId, true, "");
                }
            }
        }

        @Override
        public void getUserInfoFromServer(String from, String who, UserData userData) {
            if(userData.userId.equals(mUserInfo.userId)){
                if (mCallback != null) {
                    mCallback.onWhiteboardEnable(mUserInfo, userData.whiteboard, "");
                }
            }
        }

        @Override
        public void updateUserInfoFromServer(String who, String data) {
            Log.d("siena", "updateUserInfoFromServer:" + data);
            try {
                JSONObject dataObj = new JSONObject(data);
                if (dataObj != null && dataObj.has("camFacing") && dataObj.has("camEnable")) {
                    String camFacing = dataObj.getString("camFacing");
                    boolean camEnabel = dataObj.getBoolean("camEnable");
                    if (mCallback != null) {
                        mCallback.onUpdateUserCameraInfo(who, camFacing, camEnabel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void logoutFromServer(String from, String sessionRoomId, String sn) {
            if (mCallback != null) {
                mCallback.onLogout();
            }
        }

        @Override
        public void broadcastFromServer(String from, String sessionRoomId, String msg, String sn) {
            if (mCallback != null) {
                mCallback.onBroadcast(msg);
            }
        }

        // Posting to the main Looper makes onRefresh run on the UI thread whatever thread the
        // console uses.
        @Override
        public void refreshFromServer(String from, String sessionRoomId, String sn) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onRefresh();
                    }
                }
            });
        }

        @Override
        public void reenterRoomFromServer(String from, String sessionRoomId, String sn) {
            LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_RECONNECT, "from " + from);
            if (mCallback != null) {
                mCallback.onReenterRoom();
            }
        }

        // An unknown participant falls back to the local user, while an unknown requester becomes
        // an IT placeholder. The media type must be exactly "VIDEO" or "AUDIO"; any other value
        // sends no callback.
        @Override
        public void receiveMediaFromServer(String requesterId, String receiverId, String participantId, String mediaType, boolean enable, String helpSn) {
            UserInfo participant = null;
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (participant == null && userInfo.userId.equals(participantId)) {
                    participant = userInfo;
                }
                if (requester == null && userInfo.userId.equals(requesterId)) {
                    requester = userInfo;
                }
            }
            if(participant == null){
                participant = mUserInfo;
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = requesterId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mediaType.equals("VIDEO") && mCallback != null) {
                mCallback.onParticipantVideoEnable(participant, requester, enable, helpSn);
            }
            if (mediaType.equals("AUDIO") && mCallback != null) {
                mCallback.onParticipantAudioEnable(participant, requester, enable, helpSn);
            }
        }

        // Any facing string other than "FRONT" is passed on as the back camera.
        @Override
        public void requestCameraFromServer(String fromUserId, String toUserId, String cameraFacing, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onCameraControlRequest(requester, enable, cameraFacing.equals("FRONT"), helpSn);
            }
        }

        @Override
        public void rejectCameraFromServer(String fromUserId, String toUserId, String cameraFacing, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onCameraControlReject(requester, enable, cameraFacing.equals("FRONT"), helpSn);
            }
        }

        // The incoming flag is passed on as the mute value to onMicrophoneMute.
        @Override
        public void muteMicFromServer(String fromUserId, String toUserId, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onMicrophoneMute(requester, enable, helpSn);
            }
        }

        @Override
        public void requestMicFromServer(String fromUserId, String toUserId, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onMicrophoneEnableRequest(requester, enable, helpSn);
            }
        }

        @Override
        public void rejectMicFromServer(String fromUserId, String toUserId, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onMicrophoneEnableReject(requester, enable, helpSn);
            }
        }

        // Here both the participant and the requester may be placeholders when their ids are not
        // in the list.
        @Override
        public void adjustVolumeFromServer(String fromUserId, String toUserId, String participantId, int volume, String helpSn) {
            UserInfo participant = null;
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (participant == null && userInfo.userId.equals(participantId)) {
                    participant = userInfo;
                }
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (participant == null) {
                participant = new UserInfo();
                participant.userId = participantId;
                participant.role = SienaConfig.ROLE_IT;
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onParticipantVolumeChange(participant, requester, volume, helpSn);
            }
        }

        // Only the stored level changes; per-participant room volumes are not reapplied in this
        // handler, unlike in setGlobalVolumeLevel.
        @Override
        public void adjustGlobalVolumeFromServer(String fromUserId, String requesterId, int volume, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            mGlobalVol = volume;
            if (mCallback != null) {
                mCallback.onGlobalVolumeChange(requester, mGlobalVol, helpSn);
            }
        }

        @Override
        public void enableWhiteboardFromServer(String fromUserId, String requesterId, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onWhiteboardEnable(requester, enable, helpSn);
            }
        }

        @Override
        public void lockMaterialFromServer(String fromUserId, String sessionRoomId, boolean enable, String helpSn) {
        }

        @Override
        public void enableChatFromServer(String fromUserId, String requesterId, boolean enable, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onChatEnable(requester, enable, helpSn);
            }
        }

        // The clear is echoed back to the console only when an app callback exists and the console
        // is still connected.
        @Override
        public void clearChatFromServer(String fromUserId, String requesterId, String sessionRoomId, String helpSn) {
            UserInfo requester = null;
            for (UserInfo userInfo : mParticipantList) {
                if (requester == null && userInfo.userId.equals(fromUserId)) {
                    requester = userInfo;
                }
            }
            if (requester == null) {
                requester = new UserInfo();
                requester.userId = fromUserId;
                requester.role = SienaConfig.ROLE_IT;
            }
            if (mCallback != null) {
                mCallback.onChatClear(requester, helpSn);
                if (mMidLayerManager != null) {
                    mMidLayerManager.clearAllChatFromClient(mUserInfo.userId, requester.userId, sessionRoomId, helpSn);
                }
            }
        }

        @Override
        public void getPrivateChatTargetFromServer(String toUserId, String fromUserId) {
        }

        // The requester id, not the sender id, is reported as the user whose chat visibility
        // changed.
        @Override
        public void hideTargetChatFromServer(String fromUserId, String requesterId, String sessionRoomId, boolean enable, String helpSn) {
            if (mCallback != null) {
                mCallback.onChatHiddenChange(requesterId, enable, helpSn);
            }
        }

        // The server has queued an issue: the app sees it, and HelpIssueManager links the item id
        // to the server-issued serial.
        @Override
        public void sendHelpIssueFromServer(String from, int helpItemID, String msg, String helpSn) {
            Log.d("help", "sendHelpIssueFromServer helpId:" + helpItemID + " helpSn:" + helpSn);
            if (mCallback != null) {
                mCallback.onHelpIssueQueue(helpItemID, msg, helpSn);
                LogUploadUtils.sendEvent("10", "111", "msg", msg, false);
            }
            LogDotDo.getInstance().addHelpMsg(mUserInfo, helpItemID, msg);
            HelpIssueManager.getInstance().sendHelpIssueFromServer(helpItemID, helpSn);
            ApmLogDo.getInstance().sendLog(2, 25, "sendHelpIssueFromServer", helpSn, "");
        }

        // The app callback, manager update and logs all run only when an app callback is set.
        @Override
        public void sendHelpIssueConfirmFromServer(String helpSn) {
            Log.d("help", "sendHelpIssueConfirmFromServer:" + helpSn);
            if (mCallback != null) {
                mCallback.onHelpIssueConfirm(helpSn);
                HelpIssueManager.getInstance().sendHelpIssueConfirmFromServer(helpSn);
                LogUploadUtils.sendEvent("10", "112", "helpSn", helpSn, false);
                ApmLogDo.getInstance().sendLog(2, 25, "sendHelpIssueConfirmFromServer", helpSn, "");
            }
        }

        // When HelpIssueManager reports the console may be closed, a YES auto-answer is scheduled
        // 60 000 ms (1000 × 60) later unless a user answer or teardown cancels it first.
        @Override
        public void issueResolvedFromServer(String fromUserId, String toUserId, String helpSn) {
            Log.d("help", "issueResolvedFromServer:" + helpSn);
            if (mCallback != null) {
                mCallback.onHelpIssueResolve(fromUserId, helpSn);
                HelpIssueManager.getInstance().issueResolvedFromServer(helpSn, fromUserId);
                if(HelpIssueManager.getInstance().isCanCloseServer()) {
                    mHandler.postDelayed(autoAnswerIssueRunable, 1000 * 60);
                }
                LogUploadUtils.sendEvent("10", "113", "helpSn", helpSn, false);
                ApmLogDo.getInstance().sendLog(2, 25, "issueResolvedFromServer", helpSn, "");
            }
        }

        @Override
        public void answerIssueResolvedFromServer(String from, String requester, String answer, int helpItemID, String msg, String helpSn) {

        }

        // A NO answer keeps the issue open. Any other answer closes it and removes it from the
        // manager, and when the list becomes empty the console connection is closed and the
        // pending auto-answer cancelled.
        @Override
        public void answerIssueResolvedAck(String helpSn, String answer) {
            Log.d("help", "answerIssueResolvedAck:" + helpSn + " answer:" + answer);
            ApmLogDo.getInstance().sendLog(2, 25, "answerIssueResolvedAck", helpSn, answer);
            if(!answer.equals("NO")) {
                if (mCallback != null) {
                    mCallback.onHelpIssueClose(mUserInfo.userId, helpSn, "");
                }
                HelpIssueManager.getInstance().removeIssueItem(helpSn);
                if ( HelpIssueManager.getInstance().getHelpList() != null &&
                        HelpIssueManager.getInstance().getHelpList().size() == 0 && mMidLayerManager != null ) {
                    Log.d("help", "close console server");
                    mMidLayerManager.close();
                    mMidLayerManager = null;
                    mHandler.removeCallbacks(autoAnswerIssueRunable);
                    ApmLogDo.getInstance().sendLog(2, 25, "consoleServer", "close", "");
                }
            }
        }

        // Uses the same removal and console-closing steps as a non-NO acknowledgement, whatever
        // the reason given.
        @Override
        public void forceCloseIssueFromServer(String from, String toUserId, String helpSn, String reason) {
            ApmLogDo.getInstance().sendLog(2, 25, "forceCloseIssueFromServer", helpSn, "");
            if (mCallback != null) {
                mCallback.onHelpIssueClose(from, helpSn, reason);
            }
            HelpIssueManager.getInstance().removeIssueItem(helpSn);
            if ( HelpIssueManager.getInstance().getHelpList() != null &&
                    HelpIssueManager.getInstance().getHelpList().size() == 0 && mMidLayerManager != null ) {
                Log.d("help", "close console server");
                mMidLayerManager.close();
                mMidLayerManager = null;
                mHandler.removeCallbacks(autoAnswerIssueRunable);
                ApmLogDo.getInstance().sendLog(2, 25, "consoleServer", "close", "");
            }
        }
    };

    /**
     * Package-visible; removed in leave, in the NO answer and whenever the console connection
     * closes after the list empties.
     */
    Runnable autoAnswerIssueRunable = new Runnable() {
        @Override
        public void run() {
            autoAnswerIssue();
        }
    };

    /**
     * Handles events from the media room and the socket wrapper, keeps the participant and media
     * lists and the lock and silence flags up to date, and forwards each event to the app
     * callback.
     */
    private RoomBase.RoomCallback mRoomCallback = new RoomBase.RoomCallback() {
        @Override
        public void onUserEnter(UserInfo user, View view) {
            // The local user is recognised by matching both id and role. That path logs the
            // session inputs and login line, warns when no wired headset is found, sets mic gain
            // to 5 and asks the console for the user's own record.
            if (user.userId.equals(mUserInfo.userId) && user.role.equals(mUserInfo.role)) {
                String content = mUserInfo.sessionSn + "|" + mUserInfo.userSn + "|" + mUserInfo.sessionRoomId + "|" + mUserInfo.userType + "|" + mUserInfo.compStatus;
                LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_INPUT_PARAMS, content);

                String loginContent = parseLoginContent();
                LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_LOGIN, loginContent);

                LogUploadUtils.sendEvent("10", "8", "loginInfo", loginContent, false);

                if(mAppRTCAudioManager != null && !mAppRTCAudioManager.isHasWiredHeadset()) {
                    if (mCallback != null) {
                        mCallback.onHeadsetNotIn();
                    }
                }
                setMyMicVolumeLevel(5);

                if (mMidLayerManager != null) {
                    mMidLayerManager.getUserInfoFromClient(mUserInfo.userId, mUserInfo.userId);
                }
            }else {
                // Screen-role users are reported to the app but never tracked, and a participant
                // whose id is already listed is not added again.
                if(!user.role.equals(SienaConfig.ROLE_SCREEN)) {
                    boolean isExistInParticipantList = false;
                    for (UserInfo userItem : mParticipantList) {
                        if (userItem.userId.equals(user.userId)) {
                            isExistInParticipantList = true;
                            break;
                        }
                    }
                    if (!isExistInParticipantList) {
                        mParticipantList.add(user);
                    }

                    // In a live room the matching client's receive flags and volume are copied,
                    // and its volume is reapplied with the current global level so a newcomer
                    // follows the global setting.
                    if (roomBase instanceof LiveRoom) {
                        for (RoomClientBase client : roomBase.clients) {
                            if (client.name.equals(user.userId)) {
                                UserMedia userMedia = new UserMedia();
                                userMedia.userId = user.userId;
                                userMedia.video = client.receiveVideo;
                                userMedia.audio = client.receiveAudio;
                                userMedia.vol = client.speakerVolume;
                                mUserMediaList.add(userMedia);
                                if (roomBase != null && roomBase instanceof LiveRoom) {
                                    boolean success = ((LiveRoom) roomBase).setClientAudioVolume(user.userId, client.speakerVolume, mGlobalVol);
                                    if (success) {
                                        Log.d("siena", "reset volume succeed");
                                    }
                                }
                            }
                        }
                    }else if(mHlsRoom != null){
                        // HLS rooms have no per-client state, so entries default to video and
                        // audio on at volume 10.
                        UserMedia userMedia = new UserMedia();
                        userMedia.userId = user.userId;
                        userMedia.video = true;
                        userMedia.audio = true;
                        userMedia.vol = 10;
                        mUserMediaList.add(userMedia);
                        if(mAppRTCAudioManager != null && !mAppRTCAudioManager.isHasWiredHeadset()) {
                            if (mCallback != null) {
                                mCallback.onHeadsetNotIn();
                            }
                        }
                    }

                    if (mMidLayerManager != null) {
                        mMidLayerManager.syncParticipantsFromClient(mUserInfo.userId, mUserMediaList);
                    }
                }
            }

            if (mCallback != null) {
                mCallback.onUserEnter(user, view);
            }
        }

        @Override
        public void onUserLeave(UserInfo user, View view) {
            // The index found in the copy is used to remove from the real list; the copy keeps the
            // same order, so the first matching entry is removed.
            List<UserInfo> tmpListInfo = new ArrayList<>();
            for(UserInfo l : mParticipantList){
                tmpListInfo.add(l);
            }
            for (int it = 0; it < tmpListInfo.size(); ++it) {
                if (tmpListInfo.get(it).userId.equals(user.userId)) {
                    mParticipantList.remove(it);
                    break;
                }
            }

            List<UserMedia> tmpListMedia = new ArrayList<>();
            for(UserMedia l : mUserMediaList){
                tmpListMedia.add(l);
            }
            for (int it = 0; it < tmpListMedia.size(); ++it) {
                if (tmpListMedia.get(it).userId.equals(user.userId)) {
                    mUserMediaList.remove(it);
                    break;
                }
            }

            if (mMidLayerManager != null) {
                mMidLayerManager.syncParticipantsFromClient(mUserInfo.userId, mUserMediaList);
            }

            if (mCallback != null) {
                mCallback.onUserLeave(user, view);
            }

            // Seeing the local user leave forces a kick-type leave, posted to the main Looper so
            // teardown does not run inside the room's own callback.
            if (user.userId.equals(mUserInfo.userId)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        leave(SienaConfig.LEAVE_TYPE_KICK);
                    }
                });
            }
        }

        @Override
        public void onEnteredCallback() {
            if (mCallback != null) {
                mCallback.onEnter();
            }
            if (mMidLayerManager != null) {
                // After entry is confirmed, room details are requested from the console, but only
                // while a console connection exists.
                mMidLayerManager.getRoomDetailFromClient(mUserInfo.userId, mUserInfo.sessionRoomId, 7);
            }
        }

        @Override
        public void onLeaveCallback() {
            if (mCallback != null) {
                mCallback.onLeave();
            }
        }

        // The error JSON must contain both code and msg; if either is missing, the exception is
        // printed and the app gets no callback.
        @Override
        public void onError(JSONObject jsonObject) {
            Log.d("siena", "[onError] " + jsonObject);
            if (mCallback != null) {
                try {
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    mCallback.onError(code, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRoomClosed() {
            // post only queues the work, so the app receives onRoomClose below before leave
            // actually runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    leave(SienaConfig.LEAVE_TYPE_FINISH);
                }
            });
            if (mCallback != null) {
                mCallback.onRoomClose();
            }
        }

        @Override
        public void onChatMessageUpdate(List<ChatMessage> messageList) {
            if (mCallback != null) {
                mCallback.onChatMessage(messageList);
            }
        }

        @Override
        public void onPrivateChatMsg(PrivateChatMessage privateChatMessage) {
            if (mCallback != null) {
                mCallback.onPrivateMessage(privateChatMessage);
            }
        }

        @Override
        public void onMaterialCurrentPageUpdate(int toPage) {
            if (mCallback != null) {
                mCallback.onPageChange(toPage);
            }
        }

        @Override
        public void onMaterialTotalPageUpdate(int totalPage) {
            if (mCallback != null) {
                mCallback.onTotalPage(totalPage);
            }
        }

        @Override
        public void onPositionCallback(long position) {

        }

        @Override
        public void onGetDurationCallback(long totalPosition) {

        }

        @Override
        public void onPlayEnd(long totalPosition) {

        }

        @Override
        public void onPlaySessionRoomId(String sessionRoomId) {

        }

        @Override
        public void onQuestionnaireStart(Questionnaire.Detail questionnaireDetail) {
            if (mCallback != null) {
                mCallback.onQuestionnaireStart(questionnaireDetail);
            }
        }

        @Override
        public void onQuestionnaireStop(Questionnaire.Result questionnaireResult) {
            if (mCallback != null) {
                mCallback.onQuestionnaireStop(questionnaireResult);
            }
        }

        @Override
        public void onCoordinatorIn(UserInfo user) {
            if(mHlsRoom != null){
                mHlsRoom.onCoordinatorIn(user);
            }
        }

        @Override
        public void onCoordinatorOut() {
            if(mHlsRoom != null){
                mHlsRoom.onCoordinatorOut();
            }
        }

        @Override
        public void onPlayerStartSucceed() {
            if (mCallback != null) {
                mCallback.onPlayerOnSucceed();
            }
        }

        @Override
        public void onPlayerLoading(boolean playing) {
            if (mCallback != null) {
                mCallback.onPlayerLoading(playing);
            }
        }

        @Override
        public void onPlayerOnError() {
            if (mCallback != null) {
                mCallback.onPlayerOnError();
            }
        }

        // The room's measured delay is passed to the socket wrapper.
        @Override
        public void onMsgDelay(int ms) {
            if(socketIOWrapper != null){
                socketIOWrapper.setMsgDelay(ms);
            }
        }

        @Override
        public void onMediaStats(MediaStats mediaStats) {
            if (mCallback != null) {
                mCallback.onMediaStats(mediaStats);
            }
        }

        // Besides notifying the app, this flag gates sendChatMessage and sendMessageToConsultant.
        @Override
        public void onChatSilence(boolean isSilence) {
            mIsChatSilence = isSilence;
            if (mCallback != null) {
                mCallback.onChatSilence(isSilence);
            }
            if(isSilence){
                ApmLogDo.getInstance().sendLog(3, 16, "silence", "true", "");
            }else{
                ApmLogDo.getInstance().sendLog(3, 15, "silence", "false", "");
            }
        }

        @Override
        public void onPeopleCount(int peopleCount) {
            if (mCallback != null) {
                mCallback.onPeopleCount(peopleCount);
            }
        }

        // As with onRoomClosed, the kick-type leave is queued and the app callback fires first.
        @Override
        public void onRoomIsFull() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    leave(SienaConfig.LEAVE_TYPE_KICK);
                }
            });
            if (mCallback != null) {
                mCallback.onRoomIsFull();
            }
        }

        @Override
        public void onUserIsBanned() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    leave(SienaConfig.LEAVE_TYPE_KICK);
                }
            });
            if (mCallback != null) {
                mCallback.onUserIsBanned();
            }
        }

        // Unlike the close and kick events, this leaves the session alone and only asks the app to
        // refresh on the UI thread.
        @Override
        public void onForceRefresh() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onRefresh();
                    }
                }
            });
        }

        @Override
        public void onSystemBroadcast(String msg) {
            if (mCallback != null) {
                mCallback.onSystemBroadcast(msg);
            }
        }

        @Override
        public void onUserSilenceStateChanged(boolean bl) {
            // Gates outgoing chat together with the room-wide silence flag.
            mIsMeSilence = bl;
            if (mCallback != null) {
                mCallback.onUserSilenceStateChanged(bl);
            }
        }

        @Override
        public void onMateriaLock(boolean bl) {
            // The lock is stored even without an app callback, so paging stays blocked either way;
            // only the notification and log need the callback.
            mMaterialLock = bl;
            if (mCallback != null) {
                mCallback.onMaterialLock(mMaterialLock);
                ApmLogDo.getInstance().sendLog(2, 23, "materiaLock", "" + bl, "");
            }
        }
    };

    /**
     * Builds the login line "WebRTC <ip>-><relay>-><kms> Mobile:Android <lang> <status> OPUS
     * camera-><bool> mic-><bool>". The address is the last non-loopback one enumerated, formatted
     * from its hash code; it stays empty if none is found or enumeration throws.
     */
    private String parseLoginContent() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = Formatter.formatIpAddress(inetAddress.hashCode());
                    }
                }
            }
        } catch (SocketException SE) {
            Log.e("siena", "Local IP: " + SE.toString());
            SE.printStackTrace();
        }

        String lan = Locale.getDefault().getLanguage();
        String space = " ";
        String protocol = "WebRTC";

        String turn = mUserInfo.relayIP;
        String kms = mUserInfo.kmsIP;
        String status = mUserInfo.compStatus;
        String codec = "OPUS";
        boolean isOpenCamera = selfPermissionGranted(Manifest.permission.CAMERA);
        boolean isOpenMic = selfPermissionGranted(Manifest.permission.RECORD_AUDIO);

        return protocol + space + ip + "->" + turn + "->" + kms + " Mobile:" + "Android" + space + lan + space + status + space + codec + " camera->" + String.valueOf(isOpenCamera) + " mic->" + String.valueOf(isOpenMic);
    }

    /**
     * Below API 23 permissions are granted at install time, so the result stays true. On 23 and
     * above, apps targeting 23 or higher use Context.checkSelfPermission, and older targets use
     * the support library's PermissionChecker.
     */
    private boolean selfPermissionGranted(String permission) {
        // For Android 6.0 (API level 23) or higher, it is needed to check permission dynamically.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int targetSdkVersion = getTargetSdkVersion(mContext);
            if (targetSdkVersion >= 23) {
                result = mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(mContext, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * Falls back to 23 when the package lookup fails, which sends the permission check to
     * checkSelfPermission.
     */
    private int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 23;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Clears every recorded help issue, then fetches the user's open issues. Each parsed item is
     * recorded and shown to the app, and if any issue keeps the manager from allowing close, the
     * console connection is opened so those issues can continue. A request error or empty body
     * leaves the cleared list empty.
     */
    private void getConsoleFires(){
        HelpIssueManager.getInstance().removeAll();
        String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v1/console/users/" + mUserInfo.userId + "/fires";
        OkhttpUtils
                .get()
                .url(serviceURL)
                .id(107)
                .build()
                .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject resObj = new JSONObject(response);
                                if(resObj != null && resObj.has("data")) {
                                    JSONArray jsonArray = resObj.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Items that deserialise to null are skipped without
                                        // stopping the loop.
                                        FiresItem firesItem = JsonHelper.getInstance().fromJson(jsonArray.get(i).toString(), FiresItem.class);
                                        if (firesItem != null) {
                                            HelpIssueManager.getInstance().addHelpIssue(firesItem.helpItemID, firesItem.helpSn, firesItem.from, firesItem.who, firesItem.msg);
                                            if (mCallback != null) {
                                                Log.d("help", "getConsoleFires helpId:" + firesItem.helpItemID + " helpSn:" + firesItem.helpSn);
                                                mCallback.onHelpIssueQueue(firesItem.helpItemID, firesItem.msg, firesItem.helpSn);
                                            }
                                        }
                                    }
                                    if(!HelpIssueManager.getInstance().isCanCloseServer()) {
                                        connectConsoleServer();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing while a manager already exists. A failed connect closes and nulls the manager
     * so the next call can retry; a connect error is only logged and keeps the manager.
     */
    private void connectConsoleServer(){
        if (mMidLayerManager == null) {
            mMidLayerManager = new LiveClassMidLayerManager(mUserInfo, mLiveClassMidLayerCallback, new LiveClassMidLayerManager.Event() {
                @Override
                public void onConnectResult(boolean success) {
                    if (success) {
                        Log.d("help", "console sever is connected");
                        UserData userData = new UserData();
                        userData.userId = mUserInfo.userId;
                        userData.name = mUserInfo.name;
                        userData.role = mUserInfo.role;
                        userData.sessionRoomId = mUserInfo.sessionRoomId;
                        userData.relay = mUserInfo.relayIP;
                        userData.device = "Android";
                        userData.browser = "";
                        // The login snapshot reports publishVideo as camera state, a front camera,
                        // an unmuted mic and chat on, whatever the current local settings are.
                        userData.camEnable = mUserInfo.publishVideo;
                        userData.camFacing = "FRONT";
                        userData.globalVol = mGlobalVol;
                        userData.micMute = false;
                        // Reports the flag set in the constructor when a container exists, so the
                        // console sees the whiteboard as on.
                        userData.whiteboard = mWhiteboardContainer != null && mWhiteboardContainer.whiteboard.hasServiceClientDrawEvent;
                        userData.chat = true;

                        ApmLogDo.getInstance().sendLog(2, 25, "consoleServer", "connected", "");

                        if(mMidLayerManager != null) {
                            mMidLayerManager.loginFromClient(userData);
                        }

                        // Send help issues queued while the console server was not connected
                        List<HelpIssueItemInfo> helpList =  HelpIssueManager.getInstance().getHelpList();
                        if(helpList != null){
                            for(HelpIssueItemInfo itemInfo: helpList){
                                // Only issues still at ISSUESTAGE_NONE are sent, so ones the
                                // server already knows are not raised twice.
                                if(itemInfo.state == Enums.IssuState.ISSUESTAGE_NONE && mMidLayerManager != null){
                                    Log.d("help", "sendHelpIssueFromClient:" + itemInfo.helpId);
                                    mMidLayerManager.sendHelpIssueFromClient(itemInfo.fromUserId, itemInfo.toUserId, itemInfo.helpId, itemInfo.msg);
                                }
                            }
                        }

                        LogUploadUtils.sendEvent("14", "513", "", "", true);
                    } else {
                        Log.d("help", "console sever is connect failed");
                        if(mMidLayerManager != null) {
                            mMidLayerManager.close();
                            mMidLayerManager = null;
                            ApmLogDo.getInstance().sendLog(2, 25, "consoleServer", "disconnected", "");
                            LogUploadUtils.sendEvent("14", "514", "", "", true);
                        }
                    }
                }

                @Override
                public void onConnectError() {
                    Log.d("help", "console sever is connect error");
                    ApmLogDo.getInstance().sendLog(2, 25, "consoleServer", "connectError", "");
                    LogUploadUtils.sendEvent("14", "512", "", "", true);
                }

                @Override
                public void onError(String code, String msg) {
                    String error = code + ":" + msg;
                    LogDotDo.getInstance().addSessionLog(mUserInfo, SienaConfig.LOG_EVENT_SERVER_ERROR, error);
                    LogUploadUtils.sendEvent("14", "515", "code", code, true);
                }
            });
        }
    }

    /**
     * Runs on mHandler after the 60-second delay and answers YES for every issue at
     * ISSUESTAGE_RESOLVED; without a console connection nothing is sent, but the log line is still
     * written.
     */
    private void autoAnswerIssue(){
        List<HelpIssueItemInfo> helpList =  HelpIssueManager.getInstance().getHelpList();
        if(helpList != null){
            for(HelpIssueItemInfo itemInfo: helpList){
                if(itemInfo.state == Enums.IssuState.ISSUESTAGE_RESOLVED && mMidLayerManager != null){
                    mMidLayerManager.answerIssueResolvedFromClient(itemInfo.fromUserId, itemInfo.toUserId, itemInfo.itUserId,
                            "YES", itemInfo.helpId, itemInfo.msg, itemInfo.helpSn);
                }
            }
        }
        ApmLogDo.getInstance().sendLog(2, 25, "autoAnswerIssue", "", "");
    }
}
