package com.selmelia.sessionroommodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.License;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.NetStream;
import com.quanoria.uv.client.rtmp.SharedObject;
import com.selmelia.sessionroommodule.SharedObjectListener.ARMaskSOListener;
import com.selmelia.sessionroommodule.SharedObjectListener.PagesSharedObjectListener;
import com.selmelia.sessionroommodule.SharedObjectListener.UsersSharedObjectListener;
import com.selmelia.sessionroommodule.StreamPublish.StreamPublishCamera;
import com.selmelia.sessionroommodule.StreamPublish.publishMicrophone_nellymoser;
import com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler;
import com.selmelia.whiteboardmodule.WhiteboardContainer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The classroom's connection: joins the room on the TutorMeet RTMP server, follows its users ("users_so"),
 * pages and whiteboard (WB_PREFIX shared objects) and chat, plays the consultant's and the other students' streams,
 * publishes the user's microphone and camera, and reports to the room's screen through the {@link ListenerObject}.
 */
public class Connection implements INetConnection.IListener, publishMicrophone_nellymoser.MicEvent, TalkTimeManager.TalkTimeEvent {

    public static boolean DEBUG = false;
    public static boolean DEBUG_TALK_TIME = false;

    public static ListenerObject listenerObject;
    public static String userName = "";
    public static int roomType;
    public static String sessionSn = "";
    public static ClassObject paramsObject;
    public static VideoView hostVideoView;
    public static boolean isVideoOn = true;
    public static boolean isEnableWB = false;
    public static boolean startLoadingPpt = false;
    public static String host = TutorMeetConstants.ROLE_COORDINATOR;
    public static int dualVideoFlag = 1;
    public static String consultantUserName = "";
    public static ConsultantMask consultantMask;
    public static boolean ARMaskMode = false;

    /** Prefix of the whiteboard's shared objects ("wb_pages", "wb_p0"...) and calls ("wb_p", "wb_u"...). */
    public static final String WB_PREFIX = "wb_";

    private static final String TAG = "sessionroommodule";

    protected ConnectionParams connectionParams;
    protected String sessionRoomId;
    protected String connectUrl;
    public NetConnection netConnection;

    private Context context;
    private VideoView userVideoView;
    private WhiteboardContainer whiteboardContainer;
    private WhiteboardHandler whiteboardHandler;
    private ChatMessageHandler chatMessageHandler;
    private PagesSharedObjectListener pagesSharedObjectListener;
    private SharedObject users_so;
    private SharedObject pages_so;
    private SharedObject ar_mask_so;
    private TalkTimeManager talkTimeManager;
    private publishMicrophone_nellymoser microphone;
    private NetStream microphoneStream;
    private StreamPublishCamera camera;
    private NetStream cameraStream;
    private final ClientHandler clientHandler;
    private final ArrayList<NetStreamItem> netStreamItems = new ArrayList<NetStreamItem>();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Executor logExecutor = Executors.newSingleThreadExecutor();
    private final Utils utils = new Utils();
    private int microphoneGain = 5;
    private boolean isMute = false;
    private boolean isShowHostVideo = true;
    private volatile boolean isClosing = false;

    public static String readVersion() {
        return "2.0.71";
    }

    /**
     * A user of the room with the stream the room plays for them.
     */
    public class NetStreamItem {
        public String userName;
        public String role;
        public String publishName;
        public NetStream netStream;
        private int volumeLevel = 5;

        public NetStreamItem(String userName, String role, String publishName) {
            this.userName = userName;
            this.role = role;
            this.publishName = publishName;
        }

        public String getRole() {
            return role;
        }

        public String getDisplayName() {
            return userName.contains("~") ? userName.substring(0, userName.indexOf("~")) : userName;
        }

        public int getVolumeLevel() {
            return volumeLevel;
        }
    }

    /**
     * Adds a line to the session's log on the TutorMeet web server.
     */
    public static class AddSessionLog implements Runnable {
        private final String type;
        private final String msg;

        public AddSessionLog(String type, String msg) {
            this.type = type;
            this.msg = msg;
        }

        public void run() {
            if (paramsObject == null) {
                return;
            }
            try {
                String data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("addSessionLog", "UTF-8");
                data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(paramsObject.propertyValues.get("sessionSn")), "UTF-8");
                data += "&" + URLEncoder.encode("userSn", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(paramsObject.propertyValues.get("userSn")), "UTF-8");
                data += "&" + URLEncoder.encode("userType", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(paramsObject.propertyValues.get("userType")), "UTF-8");
                data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(paramsObject.propertyValues.get("compStatus")), "UTF-8");
                data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8");
                data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8");
                new Utils().httpPost(TutorMeetConstants.WEB_PROTOCOL + "://" + TutorMeetConstants.LOG_HOST + "/"
                        + TutorMeetConstants.WEB_APP_NAME + "/log.do", data);
            } catch (Exception e) {
                Log.e(TAG, "addSessionLog " + e);
            }
        }
    }

    public Connection(VideoView videoView, Context context, ListenerObject listener) {
        listenerObject = listener;
        hostVideoView = videoView;
        this.context = context;
        this.clientHandler = new ClientHandler(this);
    }

    public Connection(ConnectionParams connectionParams, VideoView hostVideoView, VideoView userVideoView, Context context, ListenerObject listener) {
        this(hostVideoView, context, listener);
        License.setKey("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
        this.connectionParams = connectionParams;
        this.userVideoView = userVideoView;
        paramsObject = connectionParams.getParams();
        sessionSn = connectionParams.sessionSn;
        sessionRoomId = connectionParams.sessionRoomId;
        roomType = connectionParams.roomType;
        userName = connectionParams.userName;
        connectUrl = connectionParams.getRtmpUrl() + sessionRoomId + "_" + sessionSn;
        consultantUserName = "";
        Language.load(context);
    }

    /**
     * Connects to the room; the server's hosts come from the TutorMeet init data.
     */
    public void start(WhiteboardContainer whiteboardContainer, TutorMeetInit tutorMeetInit) {
        this.whiteboardContainer = whiteboardContainer;
        if (!TextUtils.isEmpty(tutorMeetInit.consoleHost)) {
            TutorMeetConstants.TUTOR_CONSOLE_APP_HOST = tutorMeetInit.consoleHost;
        }
        if (!TextUtils.isEmpty(tutorMeetInit.logHost)) {
            TutorMeetConstants.LOG_HOST = tutorMeetInit.logHost;
        }
        if (!TextUtils.isEmpty(tutorMeetInit.mobApiHost)) {
            TutorMeetConstants.MOB_API_HOST = tutorMeetInit.mobApiHost;
        }
        if (!TextUtils.isEmpty(tutorMeetInit.materialHost)) {
            TutorMeetConstants.MATERIAL_HOST = tutorMeetInit.materialHost;
        }
        TutorMeetConstants.PLAYBACK_WEB_HOST = tutorMeetInit.playbackWebHost;

        isClosing = false;
        isVideoOn = true;
        whiteboardHandler = new WhiteboardHandler(whiteboardContainer);
        netConnection = new NetConnection();
        netConnection.configuration().put("IOTimeout", 60);
        netConnection.configuration().put("inactivityTimeout", 70);
        netConnection.client(clientHandler);
        netConnection.addEventListener(this);
        chatMessageHandler = new ChatMessageHandler(netConnection);
        logExecutor.execute(new AddSessionLog(TutorMeetConstants.LOG_LOGIN, connectionParams.getSysInfo(context)));
        netConnection.connect(connectUrl, paramsObject, connectionParams.getSysInfo(context));
    }

    @Override
    public void onNetStatus(INetConnection nc, Map<String, Object> info) {
        final String code = (String) info.get("code");
        if (DEBUG) Log.d(TAG, "onNetStatus " + code);
        if (INetConnection.CONNECT_SUCCESS.equals(code)) {
            if (netConnection != null && nc == netConnection) {
                onConnected();
            }
            if (listenerObject.remoteControlInterface != null) {
                listenerObject.remoteControlInterface.NotifyMsg(RemoteControlInterface.CONNECT_SUCCESS);
            }
        } else if (INetConnection.CONNECT_REJECTED.equals(code)) {
            errorCode(ErrorMsgInterface.CONNECT_REJECTED);
        } else if (INetConnection.CONNECT_FAILED.equals(code)) {
            errorCode(ErrorMsgInterface.CONNECT_FAILED);
        } else if (INetConnection.CONNECT_APPSHUTDOWN.equals(code)) {
            errorCode(ErrorMsgInterface.CONNECT_APP_SHUTDOWN);
        } else if (INetConnection.CONNECT_INVALID_APPLICATION.equals(code)) {
            errorCode(ErrorMsgInterface.CONNECT_INVALID_APPLICATION);
        } else if (INetConnection.CONNECT_CLOSED.equals(code) && !isClosing) {
            errorCode(ErrorMsgInterface.CONNECT_CLOSED);
        }
    }

    @Override
    public void onIOError(INetConnection nc, String ex) {
        if (DEBUG) Log.d(TAG, "onIOError " + ex);
    }

    @Override
    public void onSecurityError(INetConnection nc, String ex) {
        if (DEBUG) Log.d(TAG, "onSecurityError " + ex);
    }

    @Override
    public void onAsyncError(INetConnection nc, String info, Exception exception) {
        if (DEBUG) Log.d(TAG, "onAsyncError " + info);
    }

    private void errorCode(int code) {
        if (listenerObject.errorMsgInterface != null) {
            listenerObject.errorMsgInterface.errorCode(code);
        }
    }

    /**
     * Joins the room's shared objects once the server has let the user in.
     */
    private void onConnected() {
        users_so = new SharedObject("users_so");
        users_so.addEventListener(new UsersSharedObjectListener(this));
        users_so.connect(netConnection, "users_so");
        users_so.client(new Users_soHandler(netStreamItems, hostVideoView.view1, hostVideoView.view2, hostVideoView.view3,
                netConnection, context, whiteboardContainer.whiteboard, whiteboardHandler));

        pagesSharedObjectListener = new PagesSharedObjectListener(whiteboardContainer.whiteboard, whiteboardHandler, netConnection, WB_PREFIX);
        pages_so = new SharedObject(WB_PREFIX + "pages");
        pages_so.addEventListener(pagesSharedObjectListener);
        pages_so.connect(netConnection, WB_PREFIX + "pages");

        if (connectionParams.armask) {
            ar_mask_so = new SharedObject("ar_mask_so");
            ar_mask_so.addEventListener(new ARMaskSOListener(this));
            ar_mask_so.connect(netConnection, "ar_mask_so");
        }

        talkTimeManager = new TalkTimeManager(netConnection, paramsObject);
        talkTimeManager.setEvent(this);
        talkTimeManager.start();

        if (!isMute) {
            startMicrophone();
        }
        if (listenerObject.remoteControlInterface != null) {
            listenerObject.remoteControlInterface.isLoadingFinish(true);
        }
    }

    public void onUserIn(HashMap user) {
        final String name = (String) user.get("userName");
        final String role = (String) user.get("role");
        if (name == null || role == null) {
            return;
        }
        if (name.equals(userName)) {
            onUpdateUser(user);
            return;
        }
        final NetStreamItem item = new NetStreamItem(name, role, (String) user.get("publishName"));
        final boolean isHost = role.equals(TutorMeetConstants.ROLE_COORDINATOR) || role.equals(TutorMeetConstants.ROLE_COHOST);
        if (!TextUtils.isEmpty(item.publishName) && (!isHost || role.equals(host))) {
            item.netStream = new NetStream(netConnection);
            item.netStream.play(new AVReceiver(hostVideoView.view1, hostVideoView.view2, hostVideoView.view3), item.publishName, -1);
            item.netStream.receiveVideo(isHost && isShowHostVideo);
            item.netStream.receiveAudio(true);
            item.netStream.client(new ClientHandler());
        }
        synchronized (netStreamItems) {
            netStreamItems.add(item);
        }
        if (isHost) {
            consultantUserName = name;
            if (listenerObject.remoteControlInterface != null) {
                listenerObject.remoteControlInterface.updateConsultantName(item.getDisplayName());
            }
        }
        if (listenerObject.userSOInterface != null) {
            listenerObject.userSOInterface.onUserIn(name, role, isHost ? hostVideoView : null);
        }
    }

    public void onUserOut(HashMap user) {
        final String name = (String) user.get("userName");
        final String role = (String) user.get("role");
        if (name == null || name.equals(userName)) {
            return;
        }
        NetStreamItem gone = null;
        synchronized (netStreamItems) {
            for (NetStreamItem item : netStreamItems) {
                if (item.userName.equals(name)) {
                    gone = item;
                }
            }
            netStreamItems.remove(gone);
        }
        if (gone != null && gone.netStream != null) {
            gone.netStream.close();
            ((AVReceiver) gone.netStream.getVideo()).release();
            gone.netStream = null;
        }
        if (name.equals(consultantUserName)) {
            consultantUserName = "";
            if (listenerObject.userSOInterface != null) {
                listenerObject.userSOInterface.onConsultantLost(name);
            }
        }
        if (listenerObject.userSOInterface != null) {
            listenerObject.userSOInterface.onUserOut(name, role);
        }
    }

    /**
     * A user's entry changed: for the user's own entry, whether the whiteboard's tools are given to them.
     */
    public void onUpdateUser(HashMap user) {
        if (userName.equals(user.get("userName")) && user.get("enableWB") instanceof Boolean) {
            isEnableWB = (Boolean) user.get("enableWB");
            if (listenerObject.remoteControlInterface != null) {
                listenerObject.remoteControlInterface.isWhiteboardToolboxEnable(isEnableWB);
            }
        }
    }

    public void onARMaskEnable(boolean enable) {
        ARMaskMode = enable;
        if (listenerObject.arMaskSOInterface != null) {
            listenerObject.arMaskSOInterface.onARMaskEnable(enable);
        }
    }

    public ArrayList<NetStreamItem> getNetStreamItems() {
        synchronized (netStreamItems) {
            return new ArrayList<NetStreamItem>(netStreamItems);
        }
    }

    // ---- chat and help messages

    public void sendMessage(String msg) {
        final String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        final String displayName = getDisplayName();
        final String formatted = "<h1>" + displayName + " " + time + "</h1><h3>" + msg + "</h3>";
        executor.execute(chatMessageHandler.new sendMessage(formatted, displayName, TutorMeetConstants.EVERYONE, "", userName, paramsObject, true));
        if (listenerObject.chatMsgChangeListener != null) {
            listenerObject.chatMsgChangeListener.chatChange(utils.new ChatMessage(displayName, time, msg, connectionParams.userSn));
        }
    }

    public void sendTalkToConsultant(String index, String msg) {
        executor.execute(chatMessageHandler.new sendTalkToConsultant(msg, getDisplayName(), consultantUserName, userName, index));
    }

    /**
     * A question to IT support, over the customer support server's connection.
     */
    public void sendTalkToIT(String msg) {
        chatMessageHandler.createCustSuptConnection(userName, sessionRoomId + "_" + sessionSn, connectionParams.role, false, msg,
                TutorMeetConstants.HELP_MSG_USER, 0, "", "", connectionParams.compStatus, true);
        if (listenerObject.chatMsgChangeListener != null) {
            final String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
            listenerObject.chatMsgChangeListener.chatChangeFromIT(utils.new ChatMessage(getDisplayName(), time, msg, connectionParams.userSn));
        }
    }

    public void sendHelpMsgData(int type, String msg) {
        executor.execute(chatMessageHandler.new sendHelpMsgData(paramsObject, type, 0, msg, false));
    }

    public void helpMsgDoneConfirmed(String msgId, int flag) {
        executor.execute(chatMessageHandler.new recordDConfirmHelpMsg(msgId, String.valueOf(flag)));
    }

    private String getDisplayName() {
        return userName.contains("~") ? userName.substring(0, userName.indexOf("~")) : userName;
    }

    // ---- pages

    public void gotoPage(int pageNumber) {
        if (pagesSharedObjectListener != null && pageNumber >= 0
                && (pagesSharedObjectListener.pageCount == 0 || pageNumber < pagesSharedObjectListener.pageCount)) {
            pagesSharedObjectListener.changePageNum(pageNumber);
            pagesSharedObjectListener.gotoPage(pageNumber);
        }
    }

    public void gotoNextPage() {
        if (pagesSharedObjectListener != null) {
            gotoPage(pagesSharedObjectListener.pageNumber + 1);
        }
    }

    public void gotoPrePage() {
        if (pagesSharedObjectListener != null) {
            gotoPage(pagesSharedObjectListener.pageNumber - 1);
        }
    }

    // ---- microphone, camera and the streams played

    private void startMicrophone() {
        if (microphone != null || context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        microphone = new publishMicrophone_nellymoser();
        microphone.setEvent(this);
        microphone.gain = microphoneGain / 5f;
        microphone.start(connectionParams.audioSampleRate);
        microphoneStream = new NetStream(netConnection);
        microphoneStream.attachAudio(microphone);
        microphoneStream.publish(userName, "live");
        logExecutor.execute(new AddSessionLog(TutorMeetConstants.LOG_MIC_ON, String.valueOf(connectionParams.audioSampleRate)));
    }

    public void mute() {
        isMute = true;
        if (microphone != null) {
            microphone.isMute = true;
        }
    }

    public void unmute() {
        isMute = false;
        if (microphone != null) {
            microphone.isMute = false;
        } else if (netConnection != null && netConnection.connected()) {
            startMicrophone();
        }
    }

    public int getMicrophoneGain() {
        return microphoneGain;
    }

    public void setMicrophoneGain(int gain) {
        microphoneGain = gain;
        if (microphone != null) {
            microphone.gain = gain / 5f;
        }
    }

    public void setUserVolumeGain(String publishName, int level) {
        for (NetStreamItem item : getNetStreamItems()) {
            if (item.publishName != null && item.publishName.equals(publishName) && item.netStream != null) {
                item.volumeLevel = level;
                ((AVReceiver) item.netStream.getVideo()).setGainLevel(level);
            }
        }
    }

    public void receiveVideo(boolean receive) {
        isShowHostVideo = receive;
        for (NetStreamItem item : getNetStreamItems()) {
            if (item.netStream != null && (item.role.equals(TutorMeetConstants.ROLE_COORDINATOR) || item.role.equals(TutorMeetConstants.ROLE_COHOST))) {
                item.netStream.receiveVideo(receive);
            }
        }
    }

    /**
     * Shows or stops the camera's picture in the user's own video view.
     */
    public void setCameraView(boolean show) {
        if (show && camera == null && userVideoView != null
                && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera = new StreamPublishCamera(context, userVideoView.view1.getHolder());
            camera.start();
        } else if (!show && camera != null) {
            if (cameraStream != null) {
                cameraStream.close();
                cameraStream = null;
            }
            camera.close();
            camera.release();
            camera = null;
        }
    }

    public void publishVideo(boolean publish) {
        if (publish && camera != null && cameraStream == null) {
            cameraStream = new NetStream(netConnection);
            cameraStream.attachCamera(camera, -1);
            cameraStream.publish(userName + "_video", "live");
        } else if (!publish && cameraStream != null) {
            cameraStream.close();
            cameraStream = null;
        }
        if (netConnection != null && netConnection.connected()) {
            netConnection.call("publishSelfVideoFromClient", null, userName, publish);
        }
        logExecutor.execute(new AddSessionLog(publish ? TutorMeetConstants.LOG_VIDEO_ON : TutorMeetConstants.LOG_VIDEO_OFF, ""));
    }

    /**
     * Answers the consultant's request to open the user's camera.
     */
    public void sendOpenVideoResponse(boolean open) {
        if (netConnection != null && netConnection.connected()) {
            netConnection.call("openVideoResponseFromClient", null, userName, open);
        }
    }

    /**
     * Tells the room the user left for a moment, or is back.
     */
    public void setAway(boolean away) {
        if (netConnection != null && netConnection.connected()) {
            netConnection.call("setAwayFromClient", null, userName, away);
        }
    }

    @Override
    public void onMicAmplitudeChanged(double amplitude) {
        if (talkTimeManager != null) {
            talkTimeManager.update(amplitude);
        }
    }

    @Override
    public void onAudioTimestampChagned(long timestamp) {
    }

    @Override
    public void getTalkTimeMap(HashMap<String, Integer> map) {
        if (listenerObject.remoteControlInterface != null) {
            listenerObject.remoteControlInterface.getTalkTimeMap(map);
        }
    }

    // ---- the screen going away and coming back

    public void pause() {
        if (microphone != null) {
            microphone.isMute = true;
        }
        for (NetStreamItem item : getNetStreamItems()) {
            if (item.netStream != null) {
                item.netStream.receiveAudio(false);
                item.netStream.receiveVideo(false);
            }
        }
    }

    public void resume() {
        if (microphone != null) {
            microphone.isMute = isMute;
        }
        for (NetStreamItem item : getNetStreamItems()) {
            if (item.netStream != null) {
                item.netStream.receiveAudio(true);
                item.netStream.receiveVideo(isShowHostVideo
                        && (item.role.equals(TutorMeetConstants.ROLE_COORDINATOR) || item.role.equals(TutorMeetConstants.ROLE_COHOST)));
            }
        }
    }

    /**
     * Leaves the room; closeType is logged (5 leaving, -1 reconnecting).
     */
    public void close(int closeType) {
        isClosing = true;
        logExecutor.execute(new AddSessionLog(TutorMeetConstants.LOG_LOGOUT, String.valueOf(closeType)));
        if (talkTimeManager != null) {
            talkTimeManager.stop();
            talkTimeManager = null;
        }
        if (microphone != null) {
            microphone.close();
            microphone = null;
        }
        if (microphoneStream != null) {
            microphoneStream.close();
            microphoneStream = null;
        }
        if (cameraStream != null) {
            cameraStream.close();
            cameraStream = null;
        }
        setCameraView(false);
        for (NetStreamItem item : getNetStreamItems()) {
            if (item.netStream != null) {
                item.netStream.close();
                ((AVReceiver) item.netStream.getVideo()).release();
                item.netStream = null;
            }
        }
        synchronized (netStreamItems) {
            netStreamItems.clear();
        }
        new com.selmelia.sessionroommodule.CustomerSupport.CustSuptClientHandler().closeCustSupConnection();
        if (users_so != null) {
            users_so.close();
            users_so = null;
        }
        if (pages_so != null) {
            pages_so.close();
            pages_so = null;
        }
        if (ar_mask_so != null) {
            ar_mask_so.close();
            ar_mask_so = null;
        }
        if (netConnection != null) {
            netConnection.close();
        }
    }
}
