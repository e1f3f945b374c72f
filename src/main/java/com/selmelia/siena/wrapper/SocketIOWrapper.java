/*
 * Connects a live or playback classroom session to a whiteboard view and a room callback. Incoming
 * material, whiteboard, chat and signal events arrive through socket listener methods. Most of
 * them are queued on mHandler for msgDelay milliseconds, then parsed into whiteboard items, page
 * changes or callback calls on the main looper. Local drawing, paging and chat actions go the
 * other way: they become JSON payloads, get a sender/receiver/time header, and are sent over the
 * socket. The page triple positionH/positionS/positionV is state shared by all these paths. Page
 * methods change it, outgoing shape events embed it, and incoming items tagged with another h are
 * dropped. Material images come from an HTTP index that the constructor fetches and that is
 * fetched again every five seconds after an error. close() stops queued work, the socket, the
 * request and audio.
 */
package com.selmelia.siena.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvanix.siena.log_upload.utils.StringUtils;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.apmlog.ApmLogDo;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.JsonHelper;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.MediaUtils;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;
import com.selmelia.socketio.EventInterfaces.ChatInterface;
import com.selmelia.socketio.EventInterfaces.MaterialInterface;
import com.selmelia.socketio.EventInterfaces.SignalInterface;
import com.selmelia.socketio.EventInterfaces.WBInterface;
import com.selmelia.socketio.SocketIO;
import com.lorvidor.whiteboardmodule.Components.Circle;
import com.lorvidor.whiteboardmodule.Components.Image;
import com.lorvidor.whiteboardmodule.Components.Line;
import com.lorvidor.whiteboardmodule.Components.Marker;
import com.lorvidor.whiteboardmodule.Components.Mouse;
import com.lorvidor.whiteboardmodule.Components.Rectangle;
import com.lorvidor.whiteboardmodule.Components.Text;
import com.lorvidor.whiteboardmodule.Components.Triangle;
import com.lorvidor.whiteboardmodule.Components.VirtualRectangle;
import com.lorvidor.whiteboardmodule.Components.WbImageView;
import com.lorvidor.whiteboardmodule.Components.WbItem;
import com.lorvidor.whiteboardmodule.Utils.MaterialParser;
import com.lorvidor.whiteboardmodule.WBEventInterface;
import com.lorvidor.whiteboardmodule.Whiteboard;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the whiteboard's event listener and as every socket listener, because the
 * constructor registers this object on both sides. Outgoing events therefore read the same page
 * fields that incoming events overwrite.
 */
public class SocketIOWrapper implements WBEventInterface, MaterialInterface, WBInterface, SignalInterface, ChatInterface, WBConnectInterface {

    /**
     * Stays null in playback mode, and also if building the connection URL fails. Every send
     * method checks for null first, so in those cases sending, history requests and item requests
     * do nothing.
     */
    private SocketIO socketIO;
    /**
     * Holds the user id, not the display name. It is the sender of every header and the only
     * receiver of history and item requests, so replies to those come back to this user alone.
     */
    private String userName = "";
    private String userRole = "";
    private String showName = "";
    /**
     * Used as a path segment of the materials index URL and the image URLs. Changing it affects
     * only fetches started afterwards.
     */
    private String sessionRoomId = "";
    /**
     * Only positionH is clamped and navigated locally. positionS and positionV keep their default
     * of 0 until a RELOAD or position event overwrites them, and they are otherwise echoed back
     * unchanged in outgoing payloads.
     */
    private int positionV, positionS;
    /**
     * Zero-based page index. Wherever it is reported to mRoomCallback it becomes one-based, so
     * index 0 is shown as page 1.
     */
    private int positionH = 0; // 初始化页码都为0  页码可能为 0,1,2, ，，，
    /**
     * When true, the constructor creates no socket, and a material UPDATE or FLIP does not ask for
     * whiteboard items.
     */
    private boolean isPlayback = false; // true:录像回放，false：实时聊天室
    /**
     * Milliseconds added to queued coordinator content so that it lines up with a delayed stream.
     * Zero still defers handling to the handler's looper.
     */
    private int msgDelay = 0; // 消息同步延迟时间，单位毫秒
    /**
     * Counts consecutive connection errors since the last success or the last error report.
     * onConnectError compares it with the reconnection limit.
     */
    private int connectErrorTimes = 0;
    /**
     * When true, public chat messages from the coordinator role are delayed by msgDelay like the
     * other synchronized content. Other senders' messages are delivered at once.
     */
    private boolean isHLSRoom = false;

    /**
     * Empty until an onUserIn signal for the coordinator role carries a token. onUserOut matches
     * against it, and playMedia uses it to choose between delayed and immediate playback.
     */
    private String coordinatorToken = "";
    /**
     * Used in place of strokeColor or fillColor when the field is present but not convertible to
     * an int. As a decimal this is 16711680, which reaches the shape constructors through
     * Integer.parseInt.
     */
    private final int DEFAULT_LINE_COLOR = 0xFF0000;
    /**
     * Delay before retrying the material index after an HTTP error. Because every failure
     * schedules another retry, attempts repeat every five seconds until one succeeds or close()
     * removes the pending message.
     */
    private final int RELOAD_MATERIAL_INTERVAL = 5000;

    /**
     * Message codes for mHandler. close() removes every one of them so that no delayed work fires
     * after shutdown.
     */
    private static final int COORDINATOR_WHITEBOARD_MSG = 1;
    private static final int COORDINATOR_MATERIALS_MSG = 2;
    private static final int COORDINATOR_CHAT_MSG = 3;
    private static final int COORDINATOR_PLAY_MUSIC = 4;
    private static final int RELOAD_MATERIAL = 5;
    private static final int ON_ROOM_CLOSED = 6;
    private static final int COORDINATOR_OUT = 7;

    // 延迟处理老师端同步过来的消息
    private final Handler mHandler = new Handler() {
        // The Handler was built with the no-argument constructor, so it is bound to the looper of
        // the thread that created the wrapper. Each case below runs there once its delay has
        // passed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COORDINATOR_WHITEBOARD_MSG:
                    // Whiteboard, material and chat payloads are stored raw in msg.obj and parsed
                    // only here, after the delay.
                    processWhiteboardMessage(msg.obj);
                    break;
                case COORDINATOR_MATERIALS_MSG:
                    processMaterialMessage(msg.obj);
                    break;
                case COORDINATOR_CHAT_MSG:
                    processChatMessage(msg.obj);
                    break;
                case COORDINATOR_PLAY_MUSIC:
                    // The payload is the URL string put there by the playMedia signal case.
                    processPlayMisc((String) msg.obj);
                    break;
                case RELOAD_MATERIAL:
                    // getMaterialsList queues this same message again on failure, which keeps the
                    // retry loop going.
                    getMaterialsList();
                    break;
                case ON_ROOM_CLOSED:
                    // Neither room-closed nor coordinator-out carries data. They go through the
                    // queue with the same msgDelay, so they fire after content that was queued
                    // earlier with that delay.
                    if (mRoomCallback != null) {
                        mRoomCallback.onRoomClosed();
                    }
                    break;
                case COORDINATOR_OUT:
                    if (mRoomCallback != null) {
                        mRoomCallback.onCoordinatorOut();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private RoomBase.RoomCallback mRoomCallback;
    private WhiteboardContainer whiteboardContainer;
    private MaterialParser materialParser;

    /**
     * Copies the user fields before doing anything else, because the material fetch below builds
     * its URL from sessionRoomId. The material fetch runs in both live and playback mode. The
     * socket and its listener registrations exist only in live mode.
     */
    public SocketIOWrapper(UserInfo userInfo, WhiteboardContainer whiteboardContainer, RoomBase.RoomCallback roomCallback, final boolean isPlayback) {
        userName = userInfo.userId;
        userRole = userInfo.role;
        showName = userInfo.name;
        sessionRoomId = userInfo.sessionRoomId;

        this.whiteboardContainer = whiteboardContainer;
        // Registers this object for local drawing callbacks such as createShape and deleteShape,
        // so a shape drawn by this user becomes an outgoing whiteboard event.
        this.whiteboardContainer.setWBEventInterface(this);
        mRoomCallback = roomCallback;

        this.isPlayback = isPlayback;

        // Asynchronous. The response may arrive before or after the socket connects, and
        // initMaterialList draws the current page either way.
        getMaterialsList();

        if (!isPlayback) {

            Log.d("socketio", "connect to Manarola: " + userInfo.sessionRoomId);
            String url;
            try {
                // Each query value is form-encoded. For example, a session id "a b" becomes "a+b"
                // and "x&y" becomes "x%26y", so spaces or ampersands in names cannot split the
                // query string.
                url = SienaConfig.MANAROLA_SERVER_URI + "/" + "tutormeet?sessionSn=" + URLEncoder.encode(userInfo.sessionRoomId, "UTF-8") +
                        "&name=" + URLEncoder.encode(userInfo.name, "UTF-8") +
                        "&userToken=" + URLEncoder.encode(userInfo.userId, "UTF-8");
                Log.d("socketio", "url:" + url);
                // The same reconnection count is used as the error threshold in onConnectError.
                socketIO = new SocketIO(url, true, SienaConfig.MANAROLA_RECONNECTION_TIMES);
            } catch (UnsupportedEncodingException e) {
                Log.d("socketio", "connect to Manarola failure");
                // UTF-8 is always available to URLEncoder, so in practice this branch is not
                // reached. If it were, socketIO would stay null and no listeners would be
                // registered.
                return;
            }
            // The same instance handles every event kind, so all incoming traffic ends up in this
            // class's new*Message methods and connection callbacks.
            socketIO.setMaterialInterface(this);
            socketIO.setWbInterface(this);
            socketIO.setSignalInterface(this);
            socketIO.setChatInterface(this);
            socketIO.setWbConnectInterface(this);

        }
    }

    /**
     * Does not refetch anything. The new id is used by the next getMaterialsList call, such as a
     * RELOAD action or an error retry.
     */
    public void setSessionRoomId(String sessionRoomId) {
        this.sessionRoomId = sessionRoomId;
    }

    /**
     * Should be set before chat arrives. Only messages handled after the change are delayed.
     */
    public void setHLSRoom(boolean hlsRoom) {
        isHLSRoom = hlsRoom;
    }

    /**
     * Takes seconds and stores milliseconds. For example, 3 becomes 3000, which is then passed to
     * every sendMessageDelayed for synchronized content.
     */
    public void setMsgDelay(int msgDelay) {
        this.msgDelay = msgDelay * 1000; // s to ms
    }

    /**
     * Clears the whiteboard including the material image and notifies nobody. Nothing is redrawn
     * until the next page change or reload.
     */
    public void removeAllShaps(){
        if (whiteboardContainer != null) {
            whiteboardContainer.whiteboard.removeAllIncludeMaterial();
        }
    }

    /**
     * 关闭连接
     */
    public void close() {
        // Runnables posted to main-looper Handlers by the handle* methods belong to separate
        // Handler objects, so the removals below do not touch them.
        LogUploadUtils.sendEvent("12", "200", "", "", false);

        mHandler.removeMessages(COORDINATOR_WHITEBOARD_MSG);
        mHandler.removeMessages(COORDINATOR_MATERIALS_MSG);
        mHandler.removeMessages(COORDINATOR_CHAT_MSG);
        mHandler.removeMessages(COORDINATOR_PLAY_MUSIC);
        mHandler.removeMessages(RELOAD_MATERIAL);
        mHandler.removeMessages(ON_ROOM_CLOSED);
        mHandler.removeMessages(COORDINATOR_OUT);

        // close socket
        if (null != socketIO) {
            // The HTTP fetch in getMaterialsList is tagged with this same instance, which is what
            // the cancelTag call after this step uses to find it.
            socketIO.close();
        }

        // cancel http request
        OkhttpUtils.getInstance().cancelTag(this);

        // stop mp3 play
        MediaUtils.closeAudioPlayer();
    }

    /**
     * 资料区事件处理
     *
     * @param jsonObject json数据
     */
    public void handleMaterialEvent(final JSONObject jsonObject) {
        // Returns quietly if the view or payload is missing. Any work is then done on the main
        // looper, because it removes and adds views.
        if (null == whiteboardContainer || null == whiteboardContainer.whiteboard || null == jsonObject) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // RELOAD and position are checked one after the other. The position check
                    // reads action as an object, while the RELOAD check reads it as a string.
                    if (jsonObject.has("action")) {
                        // 资料重新加载
                        if (jsonObject.getString("action").equals("RELOAD")) {
                            if (jsonObject.has("data")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                // Example: data {h:2, s:0, v:0} sets positionH to 2 and reports
                                // page 3. Without all three keys the position is kept, but the
                                // reload still happens.
                                if (dataObj != null && dataObj.has("h") && dataObj.has("s") && dataObj.has("v")) {
                                    // 将座标赋值回去
                                    positionH = dataObj.getInt("h");
                                    positionS = dataObj.getInt("s");
                                    positionV = dataObj.getInt("v");

                                    // 回调给调用者页码变化
                                    if (mRoomCallback != null) {
                                        mRoomCallback.onMaterialCurrentPageUpdate(positionH+1);
                                    }
                                }
                            }

                            // Clears every view, refetches the index (whose response draws the
                            // page image again), and asks the server for the items on positionH.
                            whiteboardContainer.whiteboard.removeAllViews();

                            getMaterialsList();

                            getWhiteboardItems();
                        }
                        // 翻页事件
                        if (jsonObject.getJSONObject("action").has("position")) {
                            JSONObject posObj = jsonObject.getJSONObject("action").getJSONObject("position");
                            if (posObj.has("h") && posObj.has("s") && posObj.has("v")) {
                                positionH = posObj.getInt("h");
                                positionS = posObj.getInt("s");
                                positionV = posObj.getInt("v");

                                // 边界处理
                                if (positionH == whiteboardContainer.whiteboard.getMaterialTotalNum()) {
                                    positionH = positionH - 1;
                                }
                                if (positionH < 0) {
                                    positionH = 0;
                                }

                                // Only UPDATE and FLIP redraw. Any other type just moves the
                                // position fields and refreshes the page numbers.
                                if (jsonObject.getJSONObject("action").has("type")) {
                                    // 当type为UPDATE和FLIP时刷新页面
                                    if (jsonObject.getJSONObject("action").getString("type").equals("UPDATE")
                                            || jsonObject.getJSONObject("action").getString("type").equals("FLIP")) {
                                        whiteboardContainer.whiteboard.removeAllViews();

                                        // If the index has not arrived yet, no image is drawn.
                                        // initMaterialList draws the page for the stored positionH
                                        // once it loads.
                                        if (whiteboardContainer.whiteboard.getMaterialTotalNum() != 0) {
                                            initMaterialsImg();
                                        }

                                        // 获取白板上画的item
                                        if (!isPlayback) {
                                            // Items from other pages were removed along with every
                                            // view above, so the items for the new page have to be
                                            // requested again.
                                            getWhiteboardItems();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 更新页码
                    updateMaterialsPages();

                } catch (JSONException e) {
                    // A parse error stops the rest of the event, but position fields already
                    // assigned keep their new values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 白板元素事件处理
     */
    public void handleWhiteboardItem(final JSONObject jsonObject) {
        // Applies one whiteboard item on the main looper. A missing action becomes the empty
        // string, which matches no case and does nothing.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String action = "";
                    if (jsonObject.has("action")) {
                        action = jsonObject.getString("action");
                    }
                    switch (action) {
                        case "CLEAR_ALL":
                            // Clears drawn shapes but keeps the material image.
                            whiteboardContainer.whiteboard.removeAllExceptMaterial();
                            LogUploadUtils.sendEvent("12", "228", "", "", false);
                            break;
                        case "ADD":
                        case "UPDATE":
                            // ADD and UPDATE take the same path, because updateWbItem reuses an
                            // existing view with the same id and creates one otherwise.
                            if (jsonObject.has("shape")) {
                                String shape = "";
                                if (jsonObject.getJSONObject("shape").has("name")) {
                                    shape = jsonObject.getJSONObject("shape").getString("name");

                                    Map parseData = parseWhiteboardJson(jsonObject);
                                    // An empty map means the item belongs to another page, so it
                                    // is neither drawn nor logged.
                                    if (!parseData.isEmpty()) {
                                        updateWbItem(shape, parseData);
                                        LogUploadUtils.sendEvent("12", "227", "shape", shape, false);
                                    }
                                }
                            }
                            break;
                        case "REMOVE":
                            if (jsonObject.has("objId")) {
                                String objId = jsonObject.getString("objId");

                                // Removal is by id alone, whatever page the REMOVE event names.
                                whiteboardContainer.whiteboard.removeChild(objId);

                                LogUploadUtils.sendEvent("12", "229", "", "", false);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析收到的白板事件json
     *
     * @param jsonObject json数据
     */
    private Map parseWhiteboardJson(JSONObject jsonObject) {
        // Flattens one item into a map with renamed keys: objId to id, w/h to width/height,
        // strokeColor to lineColor, strokeWidth to lineSize, url to imgUrl, and the font fields to
        // font, textColor and fontSize. Most absent fields get defaults so that updateWbItem finds
        // a value. Numbers are mostly kept as strings.
        Map<String, Object> result = new HashMap<>();
        try {
            if (jsonObject.has("objId")) {
                result.put("id", jsonObject.getString("objId"));
            }
            if (jsonObject.has("shape")) {
                if (jsonObject.getJSONObject("shape").has("name")) {
                    result.put("shapeType", jsonObject.getJSONObject("shape").getString("name"));

                    if (jsonObject.getJSONObject("shape").has("property")) {
                        // Missing or empty property becomes "0", which the TRIANGLE constructor
                        // call parses as an int.
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("shape").getString("property"))) {
                            result.put("shapeTypeProperty", jsonObject.getJSONObject("shape").getString("property"));
                        } else {
                            result.put("shapeTypeProperty", "0");
                        }
                    } else {
                        result.put("shapeTypeProperty", "0");
                    }
                }
            }
            // Coordinates are read with getString, so numeric JSON values become text such as
            // "12.5". getIntValue later truncates that to 12.
            if (jsonObject.has("x")) {
                result.put("x", jsonObject.getString("x"));
            } else {
                result.put("x", "0");
            }
            if (jsonObject.has("y")) {
                result.put("y", jsonObject.getString("y"));
            } else {
                result.put("y", "0");
            }
            if (jsonObject.has("z")) {
                result.put("z", jsonObject.getString("z"));
            } else {
                result.put("z", "0");
            }
            if (jsonObject.has("w")) {
                result.put("width", jsonObject.getString("w"));
            } else {
                result.put("width", "0");
            }
            if (jsonObject.has("h")) {
                result.put("height", jsonObject.getString("h"));
            } else {
                result.put("height", "0");
            }

            // 确定是直线还是贝塞尔曲线
            if (jsonObject.has("path")) {
                JSONArray jsonArray = jsonObject.getJSONArray("path");
                ArrayList<Map> points = new ArrayList<>();
                boolean bHasBizier = false;
                boolean bHasLline = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).has("x") && jsonArray.getJSONObject(i).has("y")) {
                        // 贝塞尔验证
                        if (jsonArray.getJSONObject(i).has("i") && jsonArray.getJSONObject(i).has("o") &&
                                jsonArray.getJSONObject(i).getJSONObject("i").has("x") && jsonArray.getJSONObject(i).getJSONObject("i").has("y") &&
                                jsonArray.getJSONObject(i).getJSONObject("o").has("x") && jsonArray.getJSONObject(i).getJSONObject("o").has("y")) {

                            bHasBizier = true;

                            Map<String, Map<String, String>> map = new HashMap<>();
                            Map<String, String> pMap = new HashMap<>();
                            pMap.put("x", "" + jsonArray.getJSONObject(i).getString("x"));
                            pMap.put("y", "" + jsonArray.getJSONObject(i).getString("y"));
                            map.put("p", pMap);

                            Map<String, String> iMap = new HashMap<>();
                            iMap.put("x", "" + jsonArray.getJSONObject(i).getJSONObject("i").getString("x"));
                            iMap.put("y", "" + jsonArray.getJSONObject(i).getJSONObject("i").getString("y"));
                            map.put("i", iMap);

                            Map<String, String> oMap = new HashMap<>();
                            oMap.put("x", "" + jsonArray.getJSONObject(i).getJSONObject("o").getString("x"));
                            oMap.put("y", "" + jsonArray.getJSONObject(i).getJSONObject("o").getString("y"));
                            map.put("o", oMap);

                            points.add(map);
                        } else { // 直线验证

                            bHasLline = true;

                            Map<String, String> map = new HashMap<>();
                            map.put("x", "" + jsonArray.getJSONObject(i).getString("x"));
                            map.put("y", "" + jsonArray.getJSONObject(i).getString("y"));
                            points.add(map);
                        }
                    }
                }

                // 同时含有贝塞尔点和直线点时不保存路径点
                if (bHasBizier && bHasLline) {
                    result.put("points", new HashMap<String, String>());
                } else {
                    result.put("points", points);
                }
            } else {
                result.put("points", new HashMap<String, String>());
            }
            if (jsonObject.has("url")) {
                result.put("imgUrl", jsonObject.getString("url"));
            } else {
                result.put("imgUrl", "");
            }
            if (jsonObject.has("contentMode")) {
                result.put("contentMode", jsonObject.getString("contentMode"));
            } else {
                result.put("contentMode", "");
            }
            if (jsonObject.has("angle")) {
                result.put("angle", jsonObject.getString("angle"));
            } else {
                result.put("angle", "0");
            }
            // A convertible color is stored as an Integer, a non-convertible one as
            // DEFAULT_LINE_COLOR, and an absent one as the string "0". All three forms work with
            // the later Integer.parseInt("" + value). For example, "255" becomes 255.
            if (jsonObject.has("strokeColor")) {
                if (StringUtils.isCanToInt(jsonObject.getString("strokeColor"))) {
                    result.put("lineColor", jsonObject.getInt("strokeColor"));
                } else {
                    result.put("lineColor", DEFAULT_LINE_COLOR);
                }
            } else {
                result.put("lineColor", "0");
            }
            // Width stays a string, and updateWbItem truncates it through getIntValue.
            if (jsonObject.has("strokeWidth")) {
                result.put("lineSize", jsonObject.getString("strokeWidth"));
            } else {
                result.put("lineSize", "0");
            }
            if (jsonObject.has("fillColor")) {
                if (StringUtils.isCanToInt(jsonObject.getString("fillColor"))) {
                    result.put("fillColor", jsonObject.getInt("fillColor"));
                } else {
                    result.put("fillColor", DEFAULT_LINE_COLOR);
                }
            } else {
                result.put("fillColor", "0");
            }

            // The italic, bold and underline flags are written only when a style object is
            // present. The family, color and size defaults are "_sans", 0 and 12. With no font
            // object at all, the same defaults and false flags are all written.
            if (jsonObject.has("font")) {
                JSONObject font = jsonObject.getJSONObject("font");
                if (jsonObject.getJSONObject("font").has("style")) {
                    JSONObject style = jsonObject.getJSONObject("font").getJSONObject("style");
                    if (style.has("italic")) {
                        result.put("italic", style.getBoolean("italic"));
                    } else {
                        result.put("italic", false);
                    }
                    if (style.has("bold")) {
                        result.put("bold", style.getBoolean("bold"));
                    } else {
                        result.put("bold", false);
                    }
                    if (style.has("underline")) {
                        result.put("underline", style.getBoolean("underline"));
                    } else {
                        result.put("underline", false);
                    }
                }
                if (font.has("family")) {
                    result.put("font", font.getString("family"));
                } else {
                    result.put("font", "_sans");
                }
                if (font.has("color")) {
                    result.put("textColor", font.getInt("color"));
                } else {
                    result.put("textColor", 0);
                }
                if (font.has("sizeIndex")) {
                    result.put("fontSize", font.getInt("sizeIndex"));
                } else {
                    result.put("fontSize", 12);
                }
            } else {
                result.put("italic", false);
                result.put("bold", false);
                result.put("underline", false);
                result.put("font", "_sans");
                result.put("textColor", 0);
                result.put("fontSize", 12);
            }
            // Text and action default to the empty string, so the casts to String in updateWbItem
            // get a value.
            if (jsonObject.has("text")) {
                result.put("text", jsonObject.getString("text"));
            } else {
                result.put("text", "");
            }
            if (jsonObject.has("action")) {
                result.put("action", jsonObject.getString("action"));
            } else {
                result.put("action", "");
            }

            // position信息重要，待解析的标准需要有{"h" : 0, "v" : 0,  "s" : 0}
            if (jsonObject.has("position")) {
                if (jsonObject.getJSONObject("position").has("h") && jsonObject.getJSONObject("position").has("s") &&
                        jsonObject.getJSONObject("position").has("v")) {
                    result.put("h", jsonObject.getJSONObject("position").getString("h"));
                    result.put("s", jsonObject.getJSONObject("position").getString("s"));
                    result.put("v", jsonObject.getJSONObject("position").getString("v"));

                    // 不是当前页的元素不显示
                    if (!jsonObject.getJSONObject("position").getString("h").equals(String.valueOf(positionH))) {
                        result.clear();
                        return result;
                    }
                }
            }

        } catch (JSONException e) {
            // On a JSON error the map filled so far is still returned. If it is non-empty, the
            // caller will try to draw it.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void createShape(WbImageView wbImageView, WbItem wbItem) {
        // Does nothing, not even assigning ids, when there is no socket. Otherwise the current
        // time in milliseconds, as a decimal string, becomes the id of both the view and the item,
        // so later UPDATE and REMOVE events can refer to it.
        if (null != socketIO) {
            long currentTimeMillis = System.currentTimeMillis();
            wbImageView.id = "" + currentTimeMillis;
            wbItem.id = "" + currentTimeMillis;
            wbImageView.wbItem = wbItem;
            // The current page triple is embedded, and receivers drop the item unless their own
            // page has the same h.
            JSONObject jsonObject = wbItem.createShapeJsonParams("ADD", positionH, positionS, positionV);
            String[] receiver = {"ALL"};
            try {
                // If adding the header fails, the bare payload is still sent on the next line.
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socketIO.sendWhiteboardEvent(jsonObject);

            LogUploadUtils.sendEvent("12", "201", "json", jsonObject.toString(), false);

        }
    }

    @Override
    public void updateShape(WbImageView wbImageView, WbItem wbItem) {
        if (null != socketIO) {
            // Keeps the id assigned in createShape and broadcasts with the page triple current at
            // the time of the update.
            JSONObject jsonObject = wbItem.createShapeJsonParams("UPDATE", positionH, positionS, positionV);
            wbImageView.wbItem = wbItem;
            String[] receiver = {"ALL"};
            try {
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socketIO.sendWhiteboardEvent(jsonObject);

            LogUploadUtils.sendEvent("12", "202", "json", jsonObject.toString(), false);

        }
    }

    /**
     * Broadcasts REMOVE with the current page, then removes the local view on the main looper. The
     * local removal still runs if building the JSON throws, but only when a socket exists.
     */
    @Override
    public void deleteShape(String id) {
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject position = new JSONObject();
            try {
                jsonObject.put("objId", id);
                position.put("h", positionH);
                position.put("s", positionS);
                position.put("v", positionV);
                jsonObject.put("position", position);
                jsonObject.put("action", "REMOVE");
                String[] receiver = {"ALL"};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendWhiteboardEvent(jsonObject);

                LogUploadUtils.sendEvent("12", "203", "json", jsonObject.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String finalId = id;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    whiteboardContainer.whiteboard.removeChild(finalId);
                }
            });
        }
    }

    @Override
    public void globalUndo() {
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject position = new JSONObject();
            String[] receiver = {"ALL"};
            try {
                jsonObject.put("action", "UNDO");
                position.put("h", positionH);
                position.put("v", positionV);
                position.put("s", positionS);
                jsonObject.put("position", position);
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendWhiteboardEvent(jsonObject);
                LogUploadUtils.sendEvent("12", "204", "json", jsonObject.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearShapes() {
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject position = new JSONObject();
            String[] receiver = {"ALL"};
            try {
                jsonObject.put("action", "CLEAR_ALL");
                position.put("h", positionH);
                position.put("v", positionV);
                position.put("s", positionS);
                jsonObject.put("position", position);
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendWhiteboardEvent(jsonObject);

                LogUploadUtils.sendEvent("12", "205", "json", jsonObject.toString(), false);

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        whiteboardContainer.whiteboard.removeAllExceptMaterial();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 资料区消息，按msgDelay延迟处理
     */
    @Override
    public void newMaterialMessage(Object data) {
        // Null data is dropped. Otherwise the raw object waits msgDelay milliseconds in mHandler
        // before processMaterialMessage parses it.
        if (data != null) {
            Log.d("socketio", "newMaterialMessage " + data);
            Message msg = mHandler.obtainMessage(COORDINATOR_MATERIALS_MSG);
            msg.obj = data;
            mHandler.sendMessageDelayed(msg, msgDelay);
        }
    }

    /**
     * Parses the toString() form, so either a JSON string or an org.json object works. Invalid
     * JSON is printed and dropped.
     */
    private void processMaterialMessage(Object data) {
        if (data != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != jsonObject) {
                handleMaterialEvent(jsonObject);

                // Logged when the event is handed to the main looper, before the material work
                // itself has run.
                LogUploadUtils.sendEvent("12", "206", "json", jsonObject.toString(), false);
            }

        }
    }

    /**
     * 白板消息，按msgDelay延迟处理
     */
    @Override
    public void newWhiteboardMessage(Object data) {
        // Same queueing as material messages, so whiteboard and material events with equal delay
        // run in arrival order.
        if (data != null) {
            Log.d("socketio", "newWhiteboardMessage " + data);
            Message msg = mHandler.obtainMessage(COORDINATOR_WHITEBOARD_MSG);
            msg.obj = data;
            mHandler.sendMessageDelayed(msg, msgDelay);
        }
    }

    private void processWhiteboardMessage(Object data) {
        if (data != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {

                // A batch has a data array of items, and anything else is treated as one item.
                // Empty-string elements are skipped. Each item is posted to the main looper on its
                // own, in array order. A parse error partway through stops the remaining items,
                // but items already posted still run.
                if (jsonObject.has("data")) {
                    try {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            LogUploadUtils.sendEvent("12", "207", "length", String.valueOf(array.length()), false);
                            for (int i = 0; i < array.length(); i++) {
                                if (!array.get(i).toString().isEmpty()) {
                                    JSONObject itemJson = new JSONObject(array.get(i).toString());
                                    handleWhiteboardItem(itemJson);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else { // 单个元素
                    handleWhiteboardItem(jsonObject);
                }
            }
        }
    }

    /**
     * 信令消息处理：聊天记录、媒体播放、人员进出、禁言、翻页锁定、下课等
     */
    @Override
    public void newSignalMessage(Object data) {
        // Handled straight away on the calling thread, not through mHandler. Only playMedia from
        // the coordinator, onUserOut and onRoomClosed are delayed by msgDelay.
        if (data != null) {
            Log.d("socketio", "newSignalMessage " + data);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                try {
                    String action = "";
                    if (jsonObject.has("action")) {
                        action = jsonObject.getString("action");
                    }

                    LogUploadUtils.sendEvent("12", "208", "json", jsonObject.toString(), false);

                    switch (action) {
                        // endLesson and the questionnaire actions further down are accepted and do
                        // nothing.
                        case "endLesson":
                            break;
                        case "playMedia":
                            if (jsonObject.has("data")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj != null && dataObj.has("url") && dataObj.has("type")) {
                                    String url = dataObj.getString("url");
                                    String type = dataObj.getString("type");
                                    // Audio plays only when the type matches the audio constant,
                                    // does not match the video constant, and the URL contains
                                    // ".mp3". Audio from the stored coordinator token waits
                                    // msgDelay, and audio from anyone else plays at once.
                                    if (!type.equals(SienaConfig.MEDIA_TYPE_VIDEO) && type.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                                        if (url.contains(".mp3")) {
                                            if (jsonObject.has("sender") && jsonObject.getString("sender").equals(coordinatorToken)) {
                                                Message msg = mHandler.obtainMessage(COORDINATOR_PLAY_MUSIC);
                                                msg.obj = url;
                                                mHandler.sendMessageDelayed(msg, msgDelay);
                                            } else {
                                                MediaUtils.playMP3(url);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        // Reports this user as leaving, built from the wrapper's own stored
                        // fields, with null as the second argument.
                        case "onKickoff":
                            if (mRoomCallback != null) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.name = showName;
                                userInfo.userId = userName;
                                userInfo.role = userRole;
                                mRoomCallback.onUserLeave(userInfo, null);
                            }
                            break;
                        // History replies use the same rules as newChatMessage, except that
                        // nothing is delayed. Messages to a consultant with resource id "1000" or
                        // "1001" are dropped. Messages with a SINGLE receiver and no resource go
                        // one at a time to onPrivateChatMsg. The rest are delivered together in
                        // one list.
                        case "getChatHistory":
                        case "getPrivateChatHistory":
                            if (jsonObject.has("data")) {
                                List<ChatMessage> msgList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++) {
                                    ChatMessage msgItem = (ChatMessage) JsonHelper.getInstance().fromJson(jsonArray.get(i).toString(), ChatMessage.class);
                                    if (msgItem != null) {
                                        // Example: resource {type "TO_CONSULTANT", id "1000"} is
                                        // skipped, while id "1002", or a message without a
                                        // resource, passes to the private/public split.
                                        if (!((msgItem.resource != null && !msgItem.resource.type.isEmpty() && !msgItem.resource.id.isEmpty()) &&
                                                (msgItem.resource.type.equals("TO_CONSULTANT") && (msgItem.resource.id.equals("1000") || msgItem.resource.id.equals("1001"))))) {

                                            if (msgItem.receiver.type.equals("SINGLE") && msgItem.resource == null) { // 单播的私聊消息
                                                PrivateChatMessage privateChatMessage = new PrivateChatMessage();
                                                privateChatMessage.senderRole = msgItem.role;
                                                privateChatMessage.sender = msgItem.sender;
                                                privateChatMessage.name = msgItem.name;
                                                privateChatMessage.msg = msgItem.msg.content;
                                                privateChatMessage.timestamp = msgItem.timestamp;

                                                // 私聊消息
                                                mRoomCallback.onPrivateChatMsg(privateChatMessage);
                                            } else {
                                                // 公聊消息
                                                msgList.add(msgItem);
                                            }
                                        }

                                    }
                                }
                                // No callback is made when every message was private or filtered.
                                if(msgList != null && msgList.size() > 0) {
                                    mRoomCallback.onChatMessageUpdate(msgList);
                                }

                            }
                            break;

                        // Only a user with the coordinator role is handled. Its token is kept for
                        // the onUserOut and playMedia matches, and it is reported through
                        // onCoordinatorIn.
                        case "onUserIn": // 老师角色进入
                            if (jsonObject.has("user")) {
                                JSONObject userData = jsonObject.getJSONObject("user");
                                if (userData != null && userData.has("role") && userData.getString("role").equals(SienaConfig.ROLE_COORDINATOR)) {
                                    if (userData.has("token")) {
                                        coordinatorToken = userData.getString("token");
                                    }

                                    UserInfo userInfo = new UserInfo();
                                    if (userData.has("token")) {
                                        userInfo.userId = userData.getString("token");
                                    }
                                    if (userData.has("displayName")) {
                                        userInfo.name = userData.getString("displayName");
                                    }
                                    userInfo.role = userData.getString("role");

                                    if (mRoomCallback != null) {
                                        mRoomCallback.onCoordinatorIn(userInfo);
                                    }
                                }
                            }
                            break;
                        // Compares the top-level token with the stored coordinator token.
                        // Departures of other users produce no callback.
                        case "onUserOut": // 老师角色离开
                            if (jsonObject.has("token")) {
                                String token = jsonObject.getString("token");
                                if (token.equals(coordinatorToken)) { // 判断是否老师角色
                                    Message msg = mHandler.obtainMessage(COORDINATOR_OUT);
                                    mHandler.sendMessageDelayed(msg, msgDelay);
                                }
                            }
                            break;
                        // The count is forwarded only when data converts to an int.
                        case "onCount":
                            if (jsonObject.has("data") && StringUtils.isCanToInt(jsonObject.getString("data"))) {
                                int displayCount = jsonObject.getInt("data");
                                if (mRoomCallback != null) {
                                    mRoomCallback.onPeopleCount(displayCount);
                                }
                            }
                            break;
                        // The silence rule is tested in this order: empty, or containing "none",
                        // means false; otherwise containing "student" or "all" means true;
                        // anything else makes no call. So "none,all" gives false, "student" gives
                        // true and "other" gives nothing.
                        case "onRoomInfo":
                            if (jsonObject.has("data")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj != null) {
                                    if (dataObj.has("chat.silence")) {
                                        String data1 = dataObj.getString("chat.silence");
                                        if (data1.isEmpty() || data1.contains("none")) { // 恢复授权
                                            if (mRoomCallback != null) {
                                                mRoomCallback.onChatSilence(false);
                                            }
                                        } else if (data1.contains("student") || data1.contains("all")) { // 未授权
                                            if (mRoomCallback != null) {
                                                mRoomCallback.onChatSilence(true);
                                            }
                                        }
                                    }

                                    // The user silence flag and the paging flag are forwarded as
                                    // raw booleans. Each key is optional and is handled
                                    // independently.
                                    if (dataObj.has("isUserSilenced")) {
                                        boolean isUserSilenced = dataObj.getBoolean("isUserSilenced");
                                        if (mRoomCallback != null) {
                                            mRoomCallback.onUserSilenceStateChanged(isUserSilenced);
                                        }
                                    }

                                    if (dataObj.has("whiteboard.pagingEnabled")) {
                                        boolean isPageEnable = dataObj.getBoolean("whiteboard.pagingEnabled");
                                        if (mRoomCallback != null) {
                                            mRoomCallback.onMateriaLock(isPageEnable);
                                        }
                                    }
                                }
                            }
                            break;
                        // Only the "roomIsFull" and "userIsBanned" values trigger a callback.
                        // Other values are ignored.
                        case "prepareToDisconnect":
                            if (jsonObject.has("data")) {
                                String strPrepareToDisconnect = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(strPrepareToDisconnect)) {
                                    if (strPrepareToDisconnect.equals("roomIsFull")) { // 房间人数满了
                                        if (mRoomCallback != null) {
                                            mRoomCallback.onRoomIsFull();
                                        }
                                    } else if (strPrepareToDisconnect.equals("userIsBanned")) {  // 用户被禁用
                                        if (mRoomCallback != null) {
                                            mRoomCallback.onUserIsBanned();
                                        }
                                    }
                                }
                            }
                            break;
                        case "forceRefresh":
                            if(mRoomCallback != null) {
                                mRoomCallback.onForceRefresh();
                            }
                            break;
                        // Only broadcasts of type "notice" are forwarded, with their content
                        // string.
                        case "systemBroadcast":
                            if (jsonObject.has("data")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj != null && dataObj.has("type") && dataObj.has("content")) {
                                    String strType = dataObj.getString("type");
                                    String strContent = dataObj.getString("content");
                                    if(strType.equals("notice")) { // 公告
                                        if(mRoomCallback != null) {
                                            mRoomCallback.onSystemBroadcast(strContent);
                                        }
                                    }
                                }
                            }
                            break;

                        case "startQuestionnaire":
                        case "stopQuestionnaire":
                        case "updateQuestionnaireStats":
                            break;

                        // Sent on its own as a boolean in data, unlike the isUserSilenced field
                        // inside onRoomInfo.
                        case "onUserSilenceStateChanged":
                            if (jsonObject.has("data")) {
                                boolean silence = jsonObject.getBoolean("data");
                                if (mRoomCallback != null) {
                                    mRoomCallback.onUserSilenceStateChanged(silence);
                                }
                            }
                            break;

                        // Handles one key per message with the same silence rule as onRoomInfo.
                        // For the paging key, value must be a boolean.
                        case "getState":
                        case "setState":
                            if (jsonObject.has("data")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj != null && dataObj.has("key") && dataObj.has("value")) {
                                    String strKey = dataObj.getString("key");
                                    String strValue = dataObj.getString("value");
                                    if(strKey.equals("chat.silence")) { // 禁言状态
                                        if (strValue.isEmpty() || strValue.contains("none")) { // 恢复授权
                                            if (mRoomCallback != null) {
                                                mRoomCallback.onChatSilence(false);
                                            }
                                        } else if (strValue.contains("student") || strValue.contains("all")) { // 未授权
                                            if (mRoomCallback != null) {
                                                mRoomCallback.onChatSilence(true);
                                            }
                                        }
                                    } else if(strKey.equals("whiteboard.pagingEnabled")) { // 翻页状态
                                        boolean isPageEnable = dataObj.getBoolean("value");
                                        if (mRoomCallback != null) {
                                            mRoomCallback.onMateriaLock(isPageEnable);
                                        }
                                    }
                                }
                            }
                            break;

                        // Delayed like the other coordinator content, so the room-closed callback
                        // fires after items queued earlier with the same delay.
                        case "onRoomClosed":
                            // 下课
                            Message msg = mHandler.obtainMessage(ON_ROOM_CLOSED);
                            mHandler.sendMessageDelayed(msg, msgDelay);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty or null URLs are ignored.
     */
    private void processPlayMisc(final String url) {
        if (!TextUtils.isEmpty(url)) {
            MediaUtils.playMP3(url);
        }
    }

    // 获取资料的json数据信息，存储图片等信息到materialParser
    private void getMaterialsList() {
        // Example: with sessionRoomId "R1" the request goes to the materials base URI followed by
        // "/materials/R1/index.json". The id is not URL-encoded here. The request is tagged with
        // this instance, which is what close() cancels.
        final String serviceURL = SienaConfig.MILANO_SERVER_URI + "/materials/" + sessionRoomId + "/index.json";
        OkhttpUtils.get().url(serviceURL).id(105).tag(this).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Schedules a RELOAD_MATERIAL, which calls this method again, so failures repeat
                // every RELOAD_MATERIAL_INTERVAL milliseconds.
                Message msg = mHandler.obtainMessage(RELOAD_MATERIAL);
                mHandler.sendMessageDelayed(msg, RELOAD_MATERIAL_INTERVAL);
                ApmLogDo.getInstance().sendLog(3, 23, "getMaterial", "failed", "");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body is neither parsed nor retried.
                if (!TextUtils.isEmpty(response)) {
                    initMaterialList(response);
                    ApmLogDo.getInstance().sendLog(3, 23, "getMaterial", "succeed", "");
                }
            }
        });
    }

    // 解析资料列表
    private void initMaterialList(String strInfo) {
        // Expects a files array. Each entry is parsed from its string form and becomes one 800 by
        // 600 material, in array order, so the array position is the page index.
        try {
            JSONObject jsonObj = new JSONObject(strInfo);
            if (jsonObj != null && jsonObj.has("files")) {
                Log.d("socketio", jsonObj.toString());
                JSONArray materialArray = jsonObj.getJSONArray("files");
                ArrayList<Whiteboard.Material> materials = new ArrayList<Whiteboard.Material>();

                LogUploadUtils.sendEvent("12", "226", "length", String.valueOf(materialArray.length()), false);

                for (int i = 0; i < materialArray.length(); i++) {
                    JSONObject image = new JSONObject(materialArray.getString(i));

                    String serverUrl = SienaConfig.MILANO_SERVER_URI;

                    // 没有img时使用空白资料
                    Whiteboard.Material material = whiteboardContainer.whiteboard.new Material("", 800, 600);
                    if (image.has("img") && !TextUtils.isEmpty(image.getString("img"))) {
                        // Example: img "p1.png" becomes the base URI followed by
                        // "/materials/<session>/p1.png". A missing or empty img leaves a blank
                        // material, which initMaterialsImg does not draw.
                        material = whiteboardContainer.whiteboard.new Material(serverUrl + "/materials/" + sessionRoomId + "/" + image.getString("img"), 800, 600);
                    }
                    materials.add(material);
                }

                // The list is never null, so old materials are always replaced, the parser rebuilt
                // and the current page drawn.
                if (materials != null) {
                    // 清空旧资料信息保存
                    whiteboardContainer.whiteboard.clearMaterials();
                    // 解析图形信息
                    materialParser = new MaterialParser(materials, whiteboardContainer.whiteboard);
                    // 绘制当前页PPT
                    initMaterialsImg();

                    Log.d("socketio", "getMaterials");
                }

                // Reported even for an empty files array: total 0 and current page 0.
                updateMaterialsPages();
            }

        } catch (JSONException e) {
        }
    }

    /**
     * org.json accepts the unquoted key and value in this literal. The request goes to this user
     * alone, and the reply is handled by the getChatHistory case of newSignalMessage.
     * onConnectSucceed calls it on each successful connection.
     */
    public void getChatHistory() {
        if (null != socketIO) {
            // 获取历史聊天记录
            try {
                JSONObject data = new JSONObject("{action : getChatHistory}");
                String[] receiver = {userName};
                data = socketIO.addHeader(data, userName, receiver, new Date().getTime());
                socketIO.sendSignalEvent(data);

                LogUploadUtils.sendEvent("12", "210", "json", data.toString(), false);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "211", "exception", e.toString(), true);
            }
        }
    }

    /**
     * Same as getChatHistory, but the reply arrives under the getPrivateChatHistory action, which
     * shares that signal case.
     */
    public void getPrivateChatHistory() {
        if (null != socketIO) {
            // 获取私聊历史记录
            try {
                JSONObject data = new JSONObject("{action : getPrivateChatHistory}");
                String[] receiver = {userName};
                data = socketIO.addHeader(data, userName, receiver, new Date().getTime());
                socketIO.sendSignalEvent(data);

                LogUploadUtils.sendEvent("12", "210", "json", data.toString(), false);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "211", "exception", e.toString(), true);
            }
        }
    }

    /**
     * Clamps to the range 0 to total-1 and broadcasts the new page. For example, with 5 pages, 7
     * becomes 4. With no pages the first clamp gives -1 and the second 0. There is no local redraw
     * and no item request here.
     */
    public void setMaterialPosition(int h) {
        LogUploadUtils.sendEvent("12", "212", "pageNum", String.valueOf(h), false);

        if (positionH != h) {
            if (h >= whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
                h = whiteboardContainer.whiteboard.getMaterialTotalNum() - 1;
            }
            if (h < 0) {
                h = 0;
            }

            positionH = h;

            // 发送到服务器
            gotoPage();
        }
    }

    /**
     * Changes the page only for this user. With no materials it returns before changing anything.
     * It clamps like setMaterialPosition, redraws the page image on the main looper, and asks for
     * the page's items, without broadcasting.
     */
    public void setLocalMaterialPosition(final int index) {
        LogUploadUtils.sendEvent("12", "213", "pageNum", String.valueOf(index), false);

        // 避免页码越界
        if (whiteboardContainer.whiteboard.getMaterialTotalNum() <= 0) {
            return;
        }

        if (positionH != index) {
            int h = index;

            if (h >= whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
                h = whiteboardContainer.whiteboard.getMaterialTotalNum() - 1;
            }
            if (h < 0) {
                h = 0;
            }

            positionH = h;

            if (positionH >= 0) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        whiteboardContainer.whiteboard.removeAllViews();
                        // positionH is read when the runnable runs, not when it was posted, so a
                        // later page change before it runs shows that later page.
                        Whiteboard.Material material = whiteboardContainer.whiteboard.getMaterialAt(positionH);
                        if (material != null) {
                            // The page image is drawn as view id "0", the same id initMaterialsImg
                            // uses.
                            WbItem wbItem = new Image(5, 4, "0", material.width, material.height, material.imgUrl, 1);
                            WbImageView wbImageView = whiteboardContainer.whiteboard.createWbImageView("10");
                            wbImageView.id = "0";
                            wbImageView.drawShape(wbItem);
                        }
                    }
                });

                // Asks for items right after posting the redraw. Their replies are applied through
                // handleWhiteboardItem posts on the same main looper.
                getWhiteboardItems();
            }
        }
    }

    // 外部系统调用按钮进行翻页
    public void gotoNextPage() {
        LogUploadUtils.sendEvent("12", "214", "", "", false);

        // 避免页码越界
        if (whiteboardContainer.whiteboard.getMaterialTotalNum() <= 0) {
            return;
        }

        // Example: with 5 pages, index 3 moves to 4 and is broadcast. At index 4 nothing happens,
        // so the clamp below only matters if positionH was already out of range.
        if (positionH != whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
            positionH++;
            // 边界处理
            if (positionH >= whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
                positionH = whiteboardContainer.whiteboard.getMaterialTotalNum() - 1;
            }
            // 发送到服务器
            gotoPage();
        }
    }

    public void gotoPrePage() {
        LogUploadUtils.sendEvent("12", "215", "", "", false);

        if (whiteboardContainer.whiteboard.getMaterialTotalNum() <= 0) {
            return;
        }

        // At index 0 nothing is sent. Otherwise the page drops by one and is broadcast, with no
        // local redraw.
        if (positionH != 0) {
            positionH--;
            // 边界处理
            if (positionH < 0) {
                positionH = 0;
            }
            // 发送到服务器
            gotoPage();
        }
    }

    /**
     * 本地翻页，不通知其他用户
     */
    public void gotoNextPageLocal() {
        LogUploadUtils.sendEvent("12", "216", "", "", false);

        // 避免页码越界
        if (whiteboardContainer.whiteboard.getMaterialTotalNum() <= 0) {
            return;
        }

        // Moves one page like gotoNextPage, but redraws locally and requests items instead of
        // broadcasting the new position.
        if (positionH != whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
            positionH++;
            // 边界处理
            if (positionH >= whiteboardContainer.whiteboard.getMaterialTotalNum() - 1) {
                positionH = whiteboardContainer.whiteboard.getMaterialTotalNum() - 1;
            }

            if (positionH >= 0) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        whiteboardContainer.whiteboard.removeAllViews();
                        Whiteboard.Material material = whiteboardContainer.whiteboard.getMaterialAt(positionH);
                        if (material != null) {
                            WbItem wbItem = new Image(5, 4, "0", material.width, material.height, material.imgUrl, 1);
                            WbImageView wbImageView = whiteboardContainer.whiteboard.createWbImageView("10");
                            wbImageView.id = "0";
                            wbImageView.drawShape(wbItem);
                        }
                    }
                });

                getWhiteboardItems();
            }
        }
    }

    public void gotoPrePageLocal() {
        LogUploadUtils.sendEvent("12", "217", "", "", false);

        if (whiteboardContainer.whiteboard.getMaterialTotalNum() <= 0) {
            return;
        }

        // Local counterpart of gotoPrePage. Unlike gotoNextPageLocal, it posts the redraw without
        // a positionH check, because the value stays at 0 or above after the decrement and clamp.
        if (positionH != 0) {
            positionH--;
            // 边界处理
            if (positionH < 0) {
                positionH = 0;
            }

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    whiteboardContainer.whiteboard.removeAllViews();
                    Whiteboard.Material material = whiteboardContainer.whiteboard.getMaterialAt(positionH);
                    if (material != null) {
                        WbItem wbItem = new Image(5, 4, "0", material.width, material.height, material.imgUrl, 1);
                        WbImageView wbImageView = whiteboardContainer.whiteboard.createWbImageView("10");
                        wbImageView.id = "0";
                        wbImageView.drawShape(wbItem);
                    }
                }
            });

            getWhiteboardItems();
        }
    }

    /**
     * 在界面处理发送消息事件
     *
     * @param msg 消息内容
     */
    public void sendChatMessage(String msg) {
        // Sent to ALL as plain text. The sent message is not added to the local chat list here.
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject msgObject = new JSONObject();
            try {
                jsonObject.put("name", showName);
                jsonObject.put("role", userRole);
                msgObject.put("type", "TEXT");
                msgObject.put("content", msg);
                jsonObject.put("msg", msgObject);
                String[] receiver = {"ALL"};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendChatEvent(jsonObject);
                Log.d("socketio", "sendChatMessage:" + jsonObject);

                LogUploadUtils.sendEvent("12", "218", "json", jsonObject.toString(), false);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "219", "exception", e.toString(), true);
            }
        }
    }

    // 发送私聊
    public void sendChatMessage(String msg, UserInfo participant) {
        // Same payload as the public message, but addressed only to participant.userId.
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject msgObject = new JSONObject();
            try {
                jsonObject.put("name", showName);
                jsonObject.put("role", userRole);
                msgObject.put("type", "TEXT");
                msgObject.put("content", msg);
                jsonObject.put("msg", msgObject);
                String[] receiver = {participant.userId};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendChatEvent(jsonObject);
                LogUploadUtils.sendEvent("12", "220", "json", jsonObject.toString(), false);
            }catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "221", "exception", e.toString(), true);
            }
        }
    }

    /**
     * id must be numeric. Integer.valueOf throws NumberFormatException, which the JSONException
     * catch does not catch, so it reaches the caller. The message content is empty. Received
     * consultant messages with ids 1000 and 1001 are filtered out in the chat handlers.
     */
    public void sendChatMsgToConsultant(String id, String consultant) {
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject resourceObject = new JSONObject();
            JSONObject msgObject = new JSONObject();
            try {
                jsonObject.put("name", showName);
                jsonObject.put("role", userRole);
                resourceObject.put("type", "TO_CONSULTANT");
                resourceObject.put("id", Integer.valueOf(id));
                jsonObject.put("resource", resourceObject);
                msgObject.put("content", "");
                msgObject.put("type", "TEXT");
                jsonObject.put("msg", msgObject);
                String[] receiver = {consultant};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendChatEvent(jsonObject);
                LogUploadUtils.sendEvent("12", "222", "json", jsonObject.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "223", "exception", e.toString(), true);
            }
        }
    }

    // 请求当前页的白板元素
    private void getWhiteboardItems() {
        // Reports the one-based current page, then asks the server, addressed to this user alone,
        // for the items on the h/v/s triple. Without a socket neither step runs.
        Log.d("socketio", "getWhiteboardItems");

        if (positionH >= 0) {
            if (null != socketIO) {
                if (mRoomCallback != null) {
                    mRoomCallback.onMaterialCurrentPageUpdate(positionH + 1);
                }

                JSONObject jsonObject = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put("h", positionH);
                    data.put("v", positionV);
                    data.put("s", positionS);
                    jsonObject.put("action", "getWhiteboardItems");
                    jsonObject.put("data", data);
                    String[] receiver = {userName};
                    jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                    socketIO.sendSignalEvent(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 设置翻页
    private void gotoPage() {
        // Broadcasts the current triple as setMaterialPosition to every participant.
        if (null != socketIO) {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("h", positionH);
                data.put("v", positionV);
                data.put("s", positionS);
                jsonObject.put("action", "setMaterialPosition");
                jsonObject.put("data", data);
                String[] receiver = {"ALL"};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendSignalEvent(jsonObject);

                LogUploadUtils.sendEvent("12", "224", "json", jsonObject.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUploadUtils.sendEvent("12", "225", "exception", e.toString(), true);
            }
        }
    }


    /**
     * Builds a WbItem from the parsed map by shape name, then reuses the view with the same id or
     * creates and adds a new one, and draws into it. Unknown shape names produce no item. Any
     * parse or cast failure is caught below and the item is skipped.
     */
    private void updateWbItem(String shape, Map<String, Object> parseData) {
        WbItem wbItem = null;
        int width,height;
        try {
            switch (shape) {
                case "LINE":
                    // A line goes from (x, y) to (x+width, y+height). For example, x 10 with width
                    // 30 ends at 40, and a negative width ends to the left of the start.
                    wbItem = new Line(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), getIntValue(parseData.get("width")) + getIntValue(parseData.get("x")), getIntValue(parseData.get("height")) + getIntValue(parseData.get("y")),
                            getIntValue(parseData.get("lineSize")), Integer.parseInt("" + parseData.get("lineColor")));
                    break;
                case "RECTANGLE":
                    // The id "global_rect" selects VirtualRectangle. Every other rectangle id uses
                    // Rectangle.
                    if (parseData.get("id").equals("global_rect")) {
                        wbItem = new VirtualRectangle(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                                (String) parseData.get("id"), getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                                getIntValue(parseData.get("lineSize")),
                                Integer.parseInt("" + parseData.get("lineColor")),
                                Integer.parseInt("" + parseData.get("fillColor")));
                    } else {
                        wbItem = new Rectangle(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                                (String) parseData.get("id"), getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                                getIntValue(parseData.get("lineSize")),
                                Integer.parseInt("" + parseData.get("lineColor")),
                                Integer.parseInt("" + parseData.get("fillColor")));
                    }
                    break;
                case "IMAGE":
                    wbItem = new Image(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                            (String) parseData.get("imgUrl"), 0);
                    break;
                case "TEXT":
                    wbItem = new Text(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")), (String) parseData.get("id"),
                            getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                            Integer.parseInt("" + parseData.get("textColor")), (String) parseData.get("text"),
                            (String) parseData.get("font"), Integer.parseInt("" + parseData.get("fontSize")),
                            (boolean) parseData.get("bold"), (boolean) parseData.get("italic"),
                            (boolean) parseData.get("underline"));
                    break;
                case "TRIANGLE":
                    wbItem = new Triangle(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                            getIntValue(parseData.get("lineSize")),
                            Integer.parseInt("" + parseData.get("lineColor")),
                            Integer.parseInt("" + parseData.get("fillColor")),
                            Integer.parseInt("" + parseData.get("shapeTypeProperty")));
                    break;
                case "CIRCLE":
                    wbItem = new Circle(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), getIntValue(parseData.get("width")), getIntValue(parseData.get("height")),
                            getIntValue(parseData.get("lineSize")),
                            Integer.parseInt("" + parseData.get("lineColor")),
                            Integer.parseInt("" + parseData.get("fillColor")));
                    break;
                case "MARKER":
                    // Width and height become the largest point x and y, starting from 0, reading
                    // p for Bezier points. For example, points (5,20) and (40,8) give width 40 and
                    // height 20. Points below 0 never lower the result.
                    ArrayList<Map> points = (ArrayList) parseData.get("points");
                    int pointX;
                    int pointY;

                    width = 0;
                    height = 0;
                    for (int i = 0; i < points.size(); i++) {
                        if (points.get(i).size() == 3) {
                            pointX = getIntValue(((Map<String, String>) points.get(i).get("p")).get("x"));
                            pointY = getIntValue(((Map<String, String>) points.get(i).get("p")).get("y"));
                            if (width < pointX) {
                                width = pointX;
                            }
                            if (height < pointY) {
                                height = pointY;
                            }
                        } else {
                            pointX = getIntValue(points.get(i).get("x"));
                            pointY = getIntValue(points.get(i).get("y"));
                            if (width < pointX) {
                                width = pointX;
                            }
                            if (height < pointY) {
                                height = pointY;
                            }
                        }
                    }

                    wbItem = new Marker(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), width, height, getIntValue(parseData.get("lineSize")),
                            Integer.parseInt("" + parseData.get("lineColor")), points, 0);
                    break;
                // Same bounds calculation as MARKER, but the Marker is built with 1 as its last
                // argument instead of 0.
                case "FREEHAND":
                    points = (ArrayList) parseData.get("points");

                    width = 0;
                    height = 0;
                    for (int i = 0; i < points.size(); i++) {
                        if (points.get(i).size() == 3) {
                            pointX = getIntValue(((Map<String, String>) points.get(i).get("p")).get("x"));
                            pointY = getIntValue(((Map<String, String>) points.get(i).get("p")).get("y"));
                            if (width < pointX) {
                                width = pointX;
                            }
                            if (height < pointY) {
                                height = pointY;
                            }
                        } else {
                            pointX = getIntValue(points.get(i).get("x"));
                            pointY = getIntValue(points.get(i).get("y"));
                            if (width < pointX) {
                                width = pointX;
                            }
                            if (height < pointY) {
                                height = pointY;
                            }
                        }
                    }

                    wbItem = new Marker(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")),
                            (String) parseData.get("id"), width, height, getIntValue(parseData.get("lineSize")),
                            Integer.parseInt("" + parseData.get("lineColor")), points, 1);
                    break;
                // POINTER and MOUSE build the same Mouse item from position and id only.
                case "POINTER":
                    wbItem = new Mouse(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")), (String) parseData.get("id"));
                    break;
                case "MOUSE":
                    wbItem = new Mouse(getIntValue(parseData.get("x")), getIntValue(parseData.get("y")), (String) parseData.get("id"));
                    break;
                default:
                    break;
            }

            if (wbItem != null) {
                final WbItem finalWbItem = wbItem;
                WbImageView wbImageView = (WbImageView) whiteboardContainer.whiteboard.getChild(finalWbItem.id);
                if (wbImageView == null) {
                    wbImageView = new WbImageView(whiteboardContainer.getContext(), whiteboardContainer.whiteboard, this);
                    whiteboardContainer.whiteboard.addView(wbImageView);
                }
                // The bounding box allows for negative sizes and adds lineSize on the right and
                // bottom. Example: x 100, width -30 and lineSize 2 give left 70 and right 102.
                wbImageView.layout(Math.min(finalWbItem.x, finalWbItem.x + finalWbItem.width),
                        Math.min(finalWbItem.y, finalWbItem.y + finalWbItem.height),
                        Math.max(finalWbItem.x, finalWbItem.x + finalWbItem.width) + finalWbItem.lineSize,
                        Math.max(finalWbItem.y, finalWbItem.y + finalWbItem.height) + finalWbItem.lineSize);
                wbImageView.drawShape(finalWbItem);
                // The id is set on the view after drawing, so a new view can be found by getChild
                // the next time an UPDATE or REMOVE comes in.
                wbImageView.id = finalWbItem.id;
                wbImageView.shapeType = finalWbItem.shapeType;
                whiteboardContainer.whiteboard.invalidate();
                Log.d("socketio", "drawShape:" + finalWbItem.shapeType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through String and double, so "12", "12.9" and an Integer 12 all work. Truncation is
     * toward zero, so "-3.9" gives -3. null becomes "null", which throws NumberFormatException.
     */
    private int getIntValue(Object obj) {
        return ((Double) Double.parseDouble("" + obj)).intValue();
    }

    /**
     * 聊天消息处理
     *
     * @param data 数据内容
     */
    @Override
    public void newChatMessage(Object data) {
        // Ignores everything while no room callback is set. A JSONArray is handled item by item,
        // and anything else as one message. The filtering and private-message split are the same
        // as for history. In HLS rooms, coordinator messages are queued one by one for
        // processChatMessage. The rest are delivered together at the end.
        if (data != null && mRoomCallback != null) {
            Log.d("socketio", "newChatMessage: " + data);
            LogUploadUtils.sendEvent("12", "209", "json", data.toString(), false);
            try {
                List<ChatMessage> msgList = new ArrayList<>();
                if (data instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(data.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ChatMessage msgItem = (ChatMessage) JsonHelper.getInstance().fromJson(jsonArray.get(i).toString(), ChatMessage.class);
                        if (msgItem != null) {
                            if (!((msgItem.resource != null && !msgItem.resource.type.isEmpty() && !msgItem.resource.id.isEmpty()) &&
                                    (msgItem.resource.type.equals("TO_CONSULTANT") && (msgItem.resource.id.equals("1000") || msgItem.resource.id.equals("1001"))))) { // 过滤发给顾问的消息

                                if (msgItem.receiver.type.equals("SINGLE") && msgItem.resource == null) { // 单播的私聊
                                    PrivateChatMessage privateChatMessage = new PrivateChatMessage();
                                    privateChatMessage.senderRole = msgItem.role;
                                    privateChatMessage.sender = msgItem.sender;
                                    privateChatMessage.name = msgItem.name;
                                    privateChatMessage.msg = msgItem.msg.content;
                                    privateChatMessage.timestamp = msgItem.timestamp;
                                    mRoomCallback.onPrivateChatMsg(privateChatMessage);
                                    // A private message skips the HLS delay and the public list.
                                    continue;
                                }

                                if (isHLSRoom && msgItem.role.equals(SienaConfig.ROLE_COORDINATOR)) { // HLS房间中老师的消息延迟处理
                                    Message msg = mHandler.obtainMessage(COORDINATOR_CHAT_MSG);
                                    // The raw array element is queued, and processChatMessage
                                    // parses its toString() form after the delay.
                                    msg.obj = jsonArray.get(i);
                                    mHandler.sendMessageDelayed(msg, msgDelay);
                                } else {
                                    msgList.add(msgItem);
                                }
                            }
                        }
                    }


                }else {
                    ChatMessage msgItem = (ChatMessage) JsonHelper.getInstance().fromJson(data.toString(), ChatMessage.class);
                    if (msgItem != null) {
                        if (!((msgItem.resource != null && !msgItem.resource.type.isEmpty() && !msgItem.resource.id.isEmpty()) &&
                                (msgItem.resource.type.equals("TO_CONSULTANT") && (msgItem.resource.id.equals("1000") || msgItem.resource.id.equals("1001"))))) { // 过滤发给顾问的消息
                            if (msgItem.receiver.type.equals("SINGLE") && msgItem.resource == null) { // 单播的私聊
                                PrivateChatMessage privateChatMessage = new PrivateChatMessage();
                                privateChatMessage.senderRole = msgItem.role;
                                privateChatMessage.sender = msgItem.sender;
                                privateChatMessage.name = msgItem.name;
                                privateChatMessage.msg = msgItem.msg.content;
                                privateChatMessage.timestamp = msgItem.timestamp;
                                mRoomCallback.onPrivateChatMsg(privateChatMessage);
                                // This path holds a single message, so returning here skips only
                                // the public delivery, which would be empty anyway.
                                return;
                            }

                            if (isHLSRoom && msgItem.role.equals(SienaConfig.ROLE_COORDINATOR)) { // HLS房间中老师的消息延迟处理
                                Message msg = mHandler.obtainMessage(COORDINATOR_CHAT_MSG);
                                msg.obj = data;
                                mHandler.sendMessageDelayed(msg, msgDelay);
                            } else {
                                msgList.add(msgItem);
                            }
                        }
                    }
                }

                // Queued HLS messages are not in this list. They arrive later as single-item
                // lists.
                if(msgList != null && msgList.size() > 0) {
                    mRoomCallback.onChatMessageUpdate(msgList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers one delayed chat message as a single-item list. Any failure, including a bad parse,
     * is printed and the message dropped.
     */
    private void processChatMessage(Object data) {
        if (data != null) {
            try {
                ChatMessage msg = (ChatMessage) JsonHelper.getInstance().fromJson(data.toString(), ChatMessage.class);
                if (msg != null && mRoomCallback != null) {
                    List<ChatMessage> msgList = new ArrayList<>();
                    msgList.add(msg);
                    mRoomCallback.onChatMessageUpdate(msgList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 更新资料当前页码和总页数
    private void updateMaterialsPages() {
        // Example: 10 pages at index 2 reports page 3 of 10. With no pages it reports 0 of 0,
        // whatever positionH holds.
        int totalNum = whiteboardContainer.whiteboard.getMaterialTotalNum();
        int currentPage = (totalNum == 0) ? 0 : positionH + 1;
        if (mRoomCallback != null) {
            mRoomCallback.onMaterialCurrentPageUpdate(currentPage);
            mRoomCallback.onMaterialTotalPageUpdate(totalNum);
        }
    }

    /**
     * Page selection in the view pager is ignored. Paging goes only through the methods above.
     */
    @Override
    public void viewPagerOnPageSelected(int selectedPage) {
    }

    /**
     * Broadcasts one answer with its choices copied into a JSON array in iteration order. Nothing
     * is sent without a socket, and JSON errors are only printed.
     */
    public void fillQuestionnaire(String questionnaireKey, Questionnaire.Answer answer) {
        if (null != socketIO) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "fillInQuestionnaire");
                JSONObject data = new JSONObject();
                data.put("key", questionnaireKey);
                data.put("user", answer.user);
                data.put("topic", answer.topic);
                JSONArray choice = new JSONArray();
                for (String s : answer.choice) {
                    choice.put(s);
                }
                data.put("choice", choice);
                jsonObject.put("data", data);
                String[] receiver = {"ALL"};
                jsonObject = socketIO.addHeader(jsonObject, userName, receiver, new Date().getTime());
                socketIO.sendSignalEvent(jsonObject);
                Log.d("socketio", "sendSignalEvent: " + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resets the error streak and requests both chat histories again on every successful
     * connection.
     */
    @Override
    public void onConnectSucceed() {
        Log.d("socketio", "onConnectSucceed");
        LogUploadUtils.sendEvent("10", "9", "onConnectSucceed", "Manarola connected", false);

        connectErrorTimes = 0;

        getChatHistory();
        getPrivateChatHistory();
        ApmLogDo.getInstance().sendLog(3, 17, "manarola", "connected", "");
    }


    /**
     * 连续出错达到重连次数后通知调用者
     */
    @Override
    public void onConnectError() {
        Log.d("socketio", "onConnectError");

        // Example: with a limit of 3, the third error in a row reports once and resets the count,
        // so the next report needs three more. Without a room callback the count still resets but
        // nothing is reported.
        if (++connectErrorTimes >= SienaConfig.MANAROLA_RECONNECTION_TIMES) {
            connectErrorTimes = 0;

            if (mRoomCallback != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("service", "Manarola");
                    jsonObject.putOpt("code", "007");
                    jsonObject.putOpt("msg", "Manarola ConnectError");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The error object carries a service name, code "007" and a message. If putOpt
                // threw, the fields added so far are still sent.
                mRoomCallback.onError(jsonObject);
                ApmLogDo.getInstance().sendLog(3, 17, "manarola", "disconnect", "");
                LogUploadUtils.sendEvent("10", "7", "onDisconnect", "Manarola Disconnect", true);
            }
        }
    }

    /**
     * 绘制当前页的资料图片
     */
    private void initMaterialsImg() {
        // Forces a negative index to 0 and replaces only the PPT view, leaving other items. Blank
        // materials and null lookups draw nothing. The page image uses id "0", which matches the
        // view id used by the local page methods.
        if (positionH < 0) {
            positionH = 0;
        }
        if (whiteboardContainer.whiteboard.getMaterialTotalNum() > 0) {
            whiteboardContainer.whiteboard.removePPT();
            Whiteboard.Material material = whiteboardContainer.whiteboard.getMaterialAt(positionH);
            if (material != null) {
                if (!(TextUtils.isEmpty(material.imgUrl))) {
                    WbItem wbItem = new Image(5, 4, "0", material.width, material.height, material.imgUrl, 1);
                    WbImageView wbImageView = whiteboardContainer.whiteboard.createWbImageView("10", 0);
                    wbImageView.id = wbItem.id;
                    wbImageView.drawShape(wbItem);
                    whiteboardContainer.whiteboard.invalidate();

                    Log.d("socketio", "draw a ppt");
                }
            }
        }
    }

}
