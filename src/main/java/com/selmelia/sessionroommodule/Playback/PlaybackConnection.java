/*
 * Replays a recorded class session. The server's recording log is fetched over HTTP and parsed
 * into time-sorted events, the slide manifest is downloaded, and one paused RTMP NetStream is
 * built per distinct recorded publisher, with the presenter's stream moved to the front of the
 * list. A ProcessWBFile worker thread then applies every whiteboard, chat and pointer event up to
 * the current playback position, and resumes and seeks each media stream so it lines up with that
 * position. The parsing, seeking and stream-sync code share static timing fields (sessionTime,
 * sessionStartTime, presenterInTime and the seek flags). The calls must run in a fixed order:
 * start runs readRecordingWBData, the connect, downloadPPT, parseWBFile and createSharedObject,
 * then the worker; seek waits for the current worker before starting a new one.
 */
package com.selmelia.sessionroommodule.Playback;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.License;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.NetStream;
import com.quanoria.uv.client.rtmp.SharedObject;
import com.selmelia.sessionroommodule.ClientHandler;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.Language;
import com.selmelia.sessionroommodule.ListenerObject;
import com.selmelia.sessionroommodule.SharedObjectListener.UsersSharedObjectListener;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.TutorMeetInit;
import com.selmelia.sessionroommodule.Users_soHandler;
import com.selmelia.sessionroommodule.Utilities.Http;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.sessionroommodule.VideoView;
import com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler;
import com.selmelia.whiteboardmodule.Whiteboard;
import com.selmelia.whiteboardmodule.WhiteboardContainer;

import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Playback flavour of Connection; start registers this instance as the NetConnection's event
 * listener, so it must also implement INetConnection.IListener.
 */
public class PlaybackConnection extends Connection {

    public NetConnection connection;
    public Language language;
    private String rtmpUrl;
    /**
     * Static and shared with the stream helper classes; after parseWBFile the presenter's stream
     * sits at index 0, which checkPresenterIn reads without searching.
     */
    public static ArrayList<RecordNetStream> recordNetStreams;
    private SharedObject users_so;
    private Users_soHandler users_soHandler;
    private WhiteboardHandler whiteboardHandler;
    public static ListenerObject listenerObject;
    private String picUrl;
    private Thread processWBFile;
    private long playbackInitTime;
    /**
     * Current playback position as an absolute timestamp in the recording log's clock
     * (milliseconds); seek and parseWBFile write it, and ProcessWBFile compares event times
     * against it.
     */
    public static long sessionTime;
    /**
     * Snapshot of sessionTime at the end of parseWBFile; seek offsets from it, and ProcessWBFile
     * treats sessionTime != sessionStartTime as "a seek happened".
     */
    public static long sessionStartTime;
    /**
     * Milliseconds taken from the init event's second '-' field (seconds × 1000); only used for
     * 20-minute short-session rooms.
     */
    public static long sessionStartTimeOffset;
    /**
     * initialTime of the presenter stream; the stream length, every stream's time base and the
     * start-time gap are all measured from it.
     */
    public static long presenterInTime;
    /**
     * Read by recoverWb as a position in seconds past presenterInTime; -1 until something outside
     * this class sets it.
     */
    public static int syncAdjustBaseCurTimeCode = -1;
    public static boolean isSessionStart = false;
    public static boolean isSeeking = false;
    public static boolean isNeedRecover = false;
    public static boolean doRecoverWb = false;

    public String serverIP = "203.0.113.10";

    /**
     * Byte-order mark stripped from the start of any log line that begins with it, so the first
     * event's timestamp still parses.
     */
    public final String UTF8_BOM = "\uFEFF";
    /**
     * One entry per distinct publish name. leaveTime and enterTime are only appended together, so
     * index j in both describes the same absence gap. prefixName and suffixName come from fields 3
     * and 4 of the record event and wrap the stream path.
     */
    public class RecordNetStream {
        public String publishName;
        public NetStream netStream;
        public PlaybackNetStream playbackNetStream;
        public boolean isPresenter;
        public long initialTime = 0;
        public ArrayList<Long> leaveTime = new ArrayList<Long>();
        public ArrayList<Long> enterTime = new ArrayList<Long>();
        public boolean isSeeking = false;
        public String prefixName = "";
        public String suffixName = "";
    }

    /**
     * One parsed log line. eventParams comes from splitting on '-' into at most 3 parts,
     * recordParams from splitting the whole line on '|'. For "12345-X-a|b" that gives eventParams
     * {"12345","X","a|b"} and recordParams {"12345-X-a","b"}, so recordParams[0] still carries the
     * time and type.
     */
    public static class SessionEvent implements Comparable{
        public long time;
        public String eventType;
        public String[] eventParams;
        public String[] recordParams;

        public SessionEvent(){}
        public SessionEvent(String[] eventParams, String[] recordParams){
            // A non-numeric first field throws NumberFormatException here; readRecordingWBData
            // catches it, so one bad line fails the whole load with error 513.
            this.time = Long.parseLong(eventParams[0]);
            this.eventType = eventParams[1];
            this.eventParams = eventParams;
            this.recordParams = recordParams;
        }
        @Override
        public int compareTo(Object another) {
            // Compares instead of subtracting, so two long timestamps far apart cannot overflow an
            // int result; Collections.sort is stable, so events with equal times keep their file
            // order.
            return time > ((SessionEvent) another).time ? 1 : time < ((SessionEvent) another).time ? -1 : 0;
        }
    }

    /**
     * The literal text "null" is used here, and it ends up inside both the RTMP connect URL and
     * the fallback getStreamLengthFromClient call.
     */
    private String loggedInSuccessUserName="null";
    private ArrayList<SessionEvent> eventList = new ArrayList<SessionEvent>();
    /**
     * ProcessWBFile also sets it ten seconds after it finishes, and wb_msg_handling sets it on the
     * first presenter record event.
     */
    private boolean presenterLogin = false; //It would be set to true after parsing was finished.
    private boolean readFinish = false;
    private Utils utils = new Utils();
    private int getPptFromPlaybackWebSvrFlag = 0;
    /**
     * Cleared only by close; parseWBFile and ProcessWBFile check it on every iteration so they
     * stop early once playback is closed.
     */
    private boolean isPlaying = true;
    private boolean isFirstStudent = false;
    private int currentPageNum = 0;
    /**
     * Default is overwritten in the constructor; parseWBFile appends it as the minutes after the
     * first ten characters of sessionSn.
     */
    private int classStartMin = 30;
    /**
     * Index of the first event not yet applied; ProcessWBFile sets it when it stops at
     * sessionTime, recoverWb continues from it and advances it, and seek resets it to 0.
     */
    private int preloadIndex = 0;
    private boolean isOriginal = false;
    private SurfaceView videoView1;
    private SurfaceView videoView2;
    private SurfaceView videoView3;
    public Context context;
    public Executor executor;
    private ClientHandler clientHandler;

    /**
     * Copies the connection parameters into the inherited fields and builds connectUrl. The static
     * recordNetStreams list is reassigned here, so creating another instance replaces the list
     * used by any earlier one.
     */
    public PlaybackConnection(ConnectionParams connectionParams, VideoView videoView, Context context, ListenerObject listener) {
        super(videoView, context, listener);
        License.setKey("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
        this.connectionParams = connectionParams;
        paramsObject = connectionParams.getParams();
        this.videoView1 = videoView.view1;
        this.videoView2 = videoView.view2;
        this.videoView3 = videoView.view3;
        serverIP = connectionParams.serverUrl;
        sessionSn = connectionParams.sessionSn;
        sessionRoomId = connectionParams.sessionRoomId;
        classStartMin = connectionParams.clockStartMin;
        this.context = context;
        recordNetStreams = new ArrayList<RecordNetStream>();
        connectUrl = "rtmp://" + serverIP + "/tutormeetplayback/" + sessionSn + "_null_760";
        // Pool used by start for the session-log upload; other users of executor may exist since
        // the field is public.
        executor = Executors.newScheduledThreadPool(20);
        this.listenerObject = listener;
        this.clientHandler = new ClientHandler(this);

        //-------- Initial Language Vars.-------------
        Language.load(context);
        //--------------------------------------------
    }

    @Override
    public void start(WhiteboardContainer whiteboardContainer, final TutorMeetInit tutorMeetInit){

        final Whiteboard whiteborad = whiteboardContainer.whiteboard;
        if(!TextUtils.isEmpty(tutorMeetInit.logHost) && !TextUtils.isEmpty(tutorMeetInit.mobApiHost)){
            TutorMeetConstants.LOG_HOST = tutorMeetInit.logHost;
            TutorMeetConstants.MOB_API_HOST = tutorMeetInit.mobApiHost;
            TutorMeetConstants.PLAYBACK_WEB_HOST = tutorMeetInit.playbackWebHost;

            executor.execute(new Connection.AddSessionLog(TutorMeetConstants.LOG_PLAYBACK, "Play"));
            isVideoOn = true;

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {

                    // Fills eventList and rtmpUrl; on failure it has already reported error 513.
                    if (readRecordingWBData(sessionSn, sessionRoomId)) {
                        connection = new NetConnection();

                        connection.configuration().put("IOTimeout", 60);
                        connection.configuration().put("inactivityTimeout", 70);
                        // The connection uses AMF0 while the users_so shared object is switched to
                        // AMF3 in createSharedObject.
                        connection.objectEncoding(ObjectEncoding.AMF0);
                        connection.client(clientHandler);
                        connection.addEventListener((INetConnection.IListener) PlaybackConnection.this);
                        //
                        //Connect to rtmp server
                        //
                        if(!TextUtils.isEmpty(rtmpUrl)){
                            // The stream name ends in a random number from 0 to 1000; for example
                            // sessionSn "S" and Math.random() 0.4567 give "...S_null_457".
                            connection.connect(rtmpUrl + sessionSn + "_" + loggedInSuccessUserName + "_" + Math.round(Math.random() * 1000), null, "", "", "false");

                            // Polls every 10 ms and gives up after 6000 tries (about 60 s) with
                            // error code 0; exceptions from sleep, including interrupts, are
                            // swallowed and polling continues.
                            int timeIndex = 0;
                            while (!connection.connected()) {
                                try {
                                    Thread.sleep(10);
                                    if (++timeIndex >= 6000 && !connection.connected()) {
                                        if (listenerObject.errorMsgInterface != null) {
                                            listenerObject.errorMsgInterface.errorCode(0);
                                        }
                                        return null;
                                    }
                                } catch (Exception error) {}
                            }
                            //
                            // Create whiteboard handler and users_so handler
                            //
                            whiteboardHandler = new WhiteboardHandler(whiteboardContainer);
                            whiteboardHandler.isPlayback = true;
                            users_soHandler = new Users_soHandler(context, connection, whiteborad, whiteboardHandler);


                            //
                            //Download ppt info/pic
                            //
                            if (downloadPPT()) {
                                // Needs the connection and the slide pages ready, since it creates
                                // NetStreams on this.connection.
                                parseWBFile();

                                readFinish = true;

                                // eventList is never null here, so only an empty log reaches the
                                // error 515 branch.
                                if(eventList == null || eventList.size() == 0){
                                    if (listenerObject.errorMsgInterface != null) {
                                        listenerObject.errorMsgInterface.errorCode(515);
                                    }
                                    return null;
                                }
                                createSharedObject(whiteborad);
                                if (Connection.listenerObject.playbackInterface != null) {
                                    // Reports the length in seconds from presenter entry to the
                                    // last event; for a last event at 905000 and presenterInTime
                                    // 5000 that is 900.
                                    Connection.listenerObject.playbackInterface.setStreamLength((eventList.get(eventList.size() - 1).time - presenterInTime) / 1000);
                                }

                                RecordNetStream presenterNetStream = null;
                                // parseWBFile has already put the presenter at index 0, but this
                                // still searches so a list without a presenter falls through to
                                // the else branch.
                                for (int i = 0; i < recordNetStreams.size(); i++) {
                                    if (recordNetStreams.get(i).isPresenter) {
                                        presenterNetStream = recordNetStreams.get(i);
                                        break;
                                    }
                                }
                                if (presenterNetStream != null) {
                                    // Same path format createNetStream uses for the presenter:
                                    // prefix + roomId_sn/sn_presenterName + suffix.
                                    String getLengthStreamName = presenterNetStream.prefixName + sessionRoomId + "_" + sessionSn + "/" + sessionSn + "_" + TutorMeetConstants.PRESENTER_VIDEO_NAME + presenterNetStream.suffixName;
                                    connection.call("getStreamLengthFromClient", null, getLengthStreamName);
                                } else {
                                    connection.call("getStreamLengthFromClient", null, loggedInSuccessUserName, sessionRoomId + "_" + sessionSn + "/" + sessionSn + "_" + TutorMeetConstants.PRESENTER_VIDEO_NAME);
                                }

                                //Process white board events
                                processWBFile = new Thread(new ProcessWBFile());
                                processWBFile.start();
                            } else {
                                return null;
                            }
                        } else{
                            // rtmpUrl stays empty when the recording URL contained neither
                            // configured server, which lands here with error 3.
                            if (listenerObject.errorMsgInterface != null) {
                                listenerObject.errorMsgInterface.errorCode(3);
                            }
                        }
                    }
                    return null;
                }
            }.execute((Void) null);
        } else{
            if (listenerObject.errorMsgInterface != null) {
                listenerObject.errorMsgInterface.errorCode(514);
            }
        }
    }

    /**
     * The client handler given to the shared object is a new Users_soHandler, separate from the
     * one stored in users_soHandler.
     */
    private void createSharedObject(Whiteboard whiteborad){
        // create the users shared object
        users_so = new SharedObject("users_so");
        users_so.addEventListener(new UsersSharedObjectListener(this));
        users_so.objectEncoding(ObjectEncoding.AMF3);
        users_so.connect(connection, "users_so");
        users_so.client(new Users_soHandler(context, connection, whiteborad, whiteboardHandler));
    }

    /**
     * Posts a form to the material endpoint, reads data.pptUrl and data.picUrl from the JSON
     * reply, then parses the XML at pptUrl. Each "file" element, in document order, becomes one
     * page with its image name and integer width and height. Any exception, such as a missing
     * attribute or a non-numeric size, reports error 512 and returns false.
     */
    private boolean downloadPPT(){
        String urlStr = TutorMeetConstants.WEB_PROTOCOL + "://" + TutorMeetConstants.MOB_API_HOST + "/mobcommon/webapi/aftersession/1/getmaterialurl";
        try {
            String data = URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(sessionSn, "UTF-8");
            data += "&" + URLEncoder.encode("sessionRoomId", "UTF-8") + "=" + URLEncoder.encode(sessionRoomId, "UTF-8");
            data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(connectionParams.compStatus, "UTF-8");
            data += "&" + URLEncoder.encode("materialSn", "UTF-8") + "=" + URLEncoder.encode(connectionParams.materialSn, "UTF-8");
            // The host field is only sent when a playback web host was configured.
            if (!TextUtils.isEmpty(TutorMeetConstants.PLAYBACK_WEB_HOST)) {
                data += "&" + URLEncoder.encode("host", "UTF-8") + "=" + URLEncoder.encode(TutorMeetConstants.PLAYBACK_WEB_HOST, "UTF-8");
            }

            JSONObject jsRet = utils.httpPost(urlStr, data);
            String pptUrl = jsRet.getJSONObject("data").getString("pptUrl");
            picUrl = jsRet.getJSONObject("data").getString("picUrl");

            // picUrl is later prefixed to each page image name, so an empty one is rejected along
            // with an empty pptUrl.
            if (TextUtils.isEmpty(pptUrl) || TextUtils.isEmpty(picUrl)) {
                if (listenerObject.errorMsgInterface != null) {
                    listenerObject.errorMsgInterface.errorCode(512);
                }
                return false;
            }

            URL pptXML = new URL(pptUrl);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not expand entity references from the downloaded XML
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(pptXML.openStream()));
            doc.getDocumentElement().normalize();
            NodeList nodelist = doc.getElementsByTagName("file");

            // Pages are sized to the number of file elements before filling, so page i matches the
            // i-th file entry.
            whiteboardHandler.setNumOfPage(nodelist.getLength());
            for (int i = 0; i < nodelist.getLength(); i++) {
                whiteboardHandler.pages[i].pageImageName =
                        nodelist.item(i).getAttributes().getNamedItem("name").getNodeValue();
                whiteboardHandler.pages[i].width = Integer.parseInt(
                        nodelist.item(i).getAttributes().getNamedItem("w").getNodeValue());
                whiteboardHandler.pages[i].height = Integer.parseInt(
                        nodelist.item(i).getAttributes().getNamedItem("h").getNodeValue());
            }

        } catch (Exception e) {
            if (listenerObject.errorMsgInterface != null) {
                listenerObject.errorMsgInterface.errorCode(512);
            }
            return false;
        }

        return true;
    }

    /**
     * Posts the session identifiers (plus userSn, fileName and compStatus when set) and receives,
     * under "data", the URL of the recording log. It chooses the RTMP base URL by which known
     * server that URL contains, then downloads the log, splits it into CRLF-separated lines and
     * keeps each line with at least one '-' as a SessionEvent. The list is sorted by time at the
     * end.
     */
    private boolean readRecordingWBData(String sessionSn, String sessionRoomId) {
        String urlStr = TutorMeetConstants.WEB_PROTOCOL + "://" + TutorMeetConstants.MOB_API_HOST + "/mobcommon/webapi/aftersession/1/getrecordingurl";
        try {
            // The host sent is the playback server address with port 81 appended.
            String data = URLEncoder.encode("host", "UTF-8") + "=" + URLEncoder.encode(serverIP + ":81", "UTF-8");
            data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(sessionSn, "UTF-8");
            data += "&" + URLEncoder.encode("sessionRoomId", "UTF-8") + "=" + URLEncoder.encode(sessionRoomId, "UTF-8");
            if (!TextUtils.isEmpty(connectionParams.userSn)) {
                data += "&" + URLEncoder.encode("clientSn", "UTF-8") + "=" + URLEncoder.encode(connectionParams.userSn, "UTF-8");
            }
            if (!TextUtils.isEmpty(connectionParams.fileName)) {
                data += "&" + URLEncoder.encode("fileName", "UTF-8") + "=" + URLEncoder.encode(connectionParams.fileName, "UTF-8");
            }
            if (!TextUtils.isEmpty(connectionParams.compStatus)) {
                data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(connectionParams.compStatus, "UTF-8");
            }
            String result = Http.post(urlStr, data);
            JSONObject object = new JSONObject(result);
            String recordingWBServiceURL = object.getString("data");
            if (DEBUG)
                Log.d("sessionroommodule", "readRecordingWBData: " + recordingWBServiceURL);

            if (TextUtils.isEmpty(recordingWBServiceURL)) {
                if (listenerObject.errorMsgInterface != null) {
                    listenerObject.errorMsgInterface.errorCode(513);
                }
                return false;
            } else if (recordingWBServiceURL.contains(connectionParams.serverUrl)) {
                rtmpUrl = connectionParams.getPlaybackRtmpUrl(connectionParams.serverUrl, connectionParams.internalServer);
            } else if (recordingWBServiceURL.contains(connectionParams.origServerIP)) {
                rtmpUrl = connectionParams.getPlaybackRtmpUrl(connectionParams.origServerIP, connectionParams.origInternalServerIP);
            }
            if (DEBUG)
                Log.d("sessionroommodule", "RTMP URL for Playback: " + rtmpUrl);

            URL recordingWBServiceURL2 = new URL(recordingWBServiceURL);
            Scanner s = new Scanner(recordingWBServiceURL2.openStream()).useDelimiter("\r\n");

            while (s.hasNext()) {
                String temp = s.next();
                if (temp.startsWith(UTF8_BOM)) {
                    temp = temp.substring(1);
                }
                // Handles a lone carriage return left at the end of a piece after splitting on
                // CRLF, for example at the end of the file.
                if (temp.endsWith("\r")) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                String[] event = temp.split("-", 3);
                String[] record = temp.split("\\|");
                // Lines without any '-' yield a single field and are skipped, which drops blank
                // lines.
                if (event.length >= 2) {
                    eventList.add(new SessionEvent(event, record));
                }
            }
            // Every later pass relies on eventList being in ascending time order.
            Collections.sort(eventList);
        } catch (Exception e) {
            if (listenerObject.errorMsgInterface != null) {
                listenerObject.errorMsgInterface.errorCode(513);
            }
            return false;
        }

        return true;
    }

    /**
     * First pass over the sorted log: it creates one paused stream per publisher, pairs each
     * logout with that publisher's next record event as an absence gap, and derives sessionTime.
     * It then moves the presenter to index 0, rebases every stream on the presenter's start,
     * applies the short-session offset and the one-second lead, and reports the start gap.
     */
    private void parseWBFile(){

        //
        // start parse WB events
        //
        for (int i=0; i<eventList.size() && isPlaying; i++) {
            SessionEvent event = eventList.get(i);

            if (event.eventType.equals(TutorMeetConstants.PLAYBACK_INIT_EVENT)) {
                playbackInitTime = event.time;
                // For an init payload such as "x-90" the second field gives an offset of 90 × 1000
                // = 90000 ms; payloads without a '-' leave the offset unchanged.
                String[] initParams = event.eventParams[2].split("-");
                if(initParams.length > 1){
                   sessionStartTimeOffset = Long.parseLong(initParams[1]) * 1000;
                }
            } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_RECORD_EVENT) &&
                    !(event.eventParams[2].split("\\|")[0]).contains("IT_")) {
                boolean isPresenter = false;
                // The room type is read from the third '|' field of every record event; the last
                // one parsed remains in roomType.
                roomType = Integer.parseInt(event.recordParams[2]);
                // check if the record has existed
                int recordIndex = findRecordNetStream(event);
                String []publishName = event.eventParams[2].split("\\|");
                // check is is presenter or not
                if (event.recordParams[1].equals("1")) {
                    publishName[0] = TutorMeetConstants.PRESENTER_VIDEO_NAME;
                    isPresenter = true;
                    // In these three room types the first presenter record fixes sessionTime to
                    // the scheduled class start: the first ten characters of sessionSn as
                    // yyyyMMddHH plus classStartMin as minutes, read in GMT+08:00. A parse failure
                    // leaves sessionTime unchanged.
                    if (roomType == TutorMeetConstants.ROOM_TYPE_WEBCAST1 || roomType == TutorMeetConstants.ROOM_TYPE_20MIN_SHORT_SESSION || roomType == TutorMeetConstants.ROOM_TYPE_10MIN_SHORT_SESSION) {
                        if (recordIndex < 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                            try {
                                sessionTime = sdf.parse(sessionSn.substring(0, 10) + classStartMin).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if ( !isFirstStudent && (roomType != TutorMeetConstants.ROOM_TYPE_WEBCAST1 && roomType != TutorMeetConstants.ROOM_TYPE_20MIN_SHORT_SESSION && roomType != TutorMeetConstants.ROOM_TYPE_10MIN_SHORT_SESSION)) {
                    isFirstStudent = true;
                    this.sessionTime = event.time;
                }
                // Only the first record of each publish name creates a stream, so initialTime is
                // that publisher's first appearance.
                if (recordIndex < 0) {
                    createNetStream(event.time, publishName, isPresenter, this);
                }
            } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_LOGOUT_EVENT)) {
                // A logout for a publisher without a stream is ignored.
                int recordIndex = findRecordNetStream(event);
                if (recordIndex >= 0) {
                    RecordNetStream rtmpStream = recordNetStreams.get(recordIndex);
                    //
                    // check active pause/resume
                    //
                    for (int j=i; j<eventList.size(); j++) {
                        if (eventList.get(j).eventType.equals(TutorMeetConstants.PLAYBACK_RECORD_EVENT) &&
                                !(event.eventParams[2].split("\\|")[0]).contains("IT_")) {
                            String []publishName = eventList.get(j).eventParams[2].split("\\|");
                            if(eventList.get(j).recordParams[1].equals("1")){
                                publishName[0] = TutorMeetConstants.PRESENTER_VIDEO_NAME;
                            }
                            if (rtmpStream.publishName.equals(publishName[0])) {
                                rtmpStream.leaveTime.add(event.time); // leaving add time to leavingTime
                                rtmpStream.enterTime.add(eventList.get(j).time); // re-enter add time to enterTime
                                // The same object is removed and reinserted at the same index, so
                                // the list order is unchanged.
                                recordNetStreams.remove(recordIndex);
                                recordNetStreams.add(recordIndex, rtmpStream); // update records
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            ((PlaybackReceiver)rtmpStream.netStream.getVideo()).globalTimestamp = 0;

            if (rtmpStream.isPresenter) {
                recordNetStreams.remove(i);
                // Moving the presenter to index 0 is what checkPresenterIn depends on.
                recordNetStreams.add(0, rtmpStream); // update records, always put 'presenter' to idx=0
                presenterInTime = rtmpStream.initialTime;
                
                // If the chosen start falls before the presenter appears, playback starts one
                // second after the presenter's first record.
                if (sessionTime < presenterInTime) {
                    sessionTime = presenterInTime + 1000;
                }
                // Pushes sessionTime out of any presenter absence gap.
                checkPresenterIn(sessionTime);
            }
        }

        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            // Each time base becomes the offset from the presenter's start; the presenter gets 0,
            // and a stream that began 30000 ms later gets 30000.
            rtmpStream.playbackNetStream.updateTimeBase(rtmpStream.initialTime - presenterInTime);
        }

        // For 20-minute sessions with an init offset, the start is presenter entry plus that
        // offset, replacing any earlier value.
        if(roomType == TutorMeetConstants.ROOM_TYPE_20MIN_SHORT_SESSION){
            if(sessionStartTimeOffset > 0){
                sessionTime = presenterInTime + sessionStartTimeOffset;
            }
        }

        sessionTime -= 1000; // start one second earlier
        // Taken after the one-second lead, so seek(1) lands at this value plus 1000.
        sessionStartTime = sessionTime;

        if (listenerObject.playbackInterface != null){
            // Reports the gap in seconds; sessionTime 66000 with presenterInTime 5000 gives 61.0.
            listenerObject.playbackInterface.setSessionStartTimeGap((double)(sessionTime - presenterInTime) / 1000);
        }

        if (DEBUG)
            Log.d("sessionroommodule", "parseWBFile finish");
    }

    /**
     * Moves sessionTime to one second past the re-entry of any presenter gap that strictly
     * contains passTime. For a gap from 100000 to 160000 and passTime 120000, sessionTime becomes
     * 161000. It assumes the presenter is at index 0 and the list is not empty.
     */
    public void checkPresenterIn(long passTime) {
        RecordNetStream rtmpStream = recordNetStreams.get(0); // presenter
        for (int j = 0; j < rtmpStream.leaveTime.size() && j < rtmpStream.enterTime.size(); j++) {
            if (passTime > rtmpStream.leaveTime.get(j) && passTime < rtmpStream.enterTime.get(j)) {
                sessionTime = rtmpStream.enterTime.get(j) + 1000;
            }
        }
    }

    /**
     * this.connection is the NetConnection the stream runs on, while the parameter named
     * connection is the PlaybackConnection handed to PlaybackNetStream. The stream is started with
     * play at 0 and paused at once, so it stays idle until a record event or ProcessWBFile resumes
     * it.
     */
    public void createNetStream(long initialTime, String[] publishName, boolean isPresenter, PlaybackConnection connection){
        RecordNetStream recordNetStream = new RecordNetStream();
        recordNetStream.initialTime = initialTime;
        recordNetStream.publishName = publishName[0];
        recordNetStream.netStream = new NetStream(this.connection);
        // The number of '|' fields in the publish name chooses the path: three or fewer use the
        // plain path, four add publishName[3] as a prefix, and five or more also add
        // publishName[4] as a suffix.
        if (publishName.length <= 3) {
            recordNetStream.netStream.play(new PlaybackReceiver(videoView1, videoView2, videoView3, publishName[0]),sessionRoomId + "_" + sessionSn + "/" + sessionSn + "_" + publishName[0], 0);
        } else if(publishName.length <= 4) {
            recordNetStream.prefixName = publishName[3];
            recordNetStream.netStream.play(new PlaybackReceiver(videoView1, videoView2, videoView3, publishName[0]),publishName[3] + sessionRoomId + "_" + sessionSn + "/" + sessionSn + "_" + publishName[0], 0);
        } else {
            recordNetStream.prefixName = publishName[3];
            recordNetStream.suffixName = publishName[4];
            recordNetStream.netStream.play(new PlaybackReceiver(videoView1, videoView2, videoView3, publishName[0]), publishName[3] + sessionRoomId + "_" + sessionSn + "/" + sessionSn + "_" + publishName[0] + publishName[4], 0);
        }
        ((PlaybackReceiver)recordNetStream.netStream.getVideo()).clearBuffer();
        ((PlaybackReceiver)recordNetStream.netStream.getVideo()).streamState = 1;
        recordNetStream.netStream.pause();
        recordNetStream.netStream.receiveAudio(true); // always receive audio

        // Audio is received from every stream but video only from the presenter's.
        if (isPresenter) {
            recordNetStream.netStream.receiveVideo(true);
            recordNetStream.isPresenter = true;
        } else {
            recordNetStream.netStream.receiveVideo(false);
            recordNetStream.isPresenter = false;
        }

        recordNetStream.netStream.addEventListener(new PlaybackNetStreamEventListener(recordNetStream));
        recordNetStream.playbackNetStream = new PlaybackNetStream(recordNetStream, connection);
        // The base is the absolute first appearance here; parseWBFile later replaces it with an
        // offset from the presenter.
        recordNetStream.playbackNetStream.setTimeBase(recordNetStream.initialTime);
        recordNetStream.playbackNetStream.isPause = true;
        recordNetStream.netStream.client(recordNetStream.playbackNetStream);

        recordNetStreams.add(recordNetStream);
    }

    /**
     * Sets a new initialTime and moves the record to the end of the list; moving index 0 this way
     * takes the presenter off the position checkPresenterIn reads.
     */
    public void updateNetStream(int recordIndex, long initialTime){
        RecordNetStream record = recordNetStreams.get(recordIndex);
        record.initialTime = initialTime;
        recordNetStreams.remove(recordIndex);
        recordNetStreams.add(record);
    }

    /**
     * Finds a stream by the event's normalized publish name with a linear search, returning -1
     * when none matches.
     */
    private int findRecordNetStream(SessionEvent event) {
        String []publishName = event.eventParams[2].split("\\|");

        if(event.recordParams[1].equals("1")){
            publishName[0] = TutorMeetConstants.PRESENTER_VIDEO_NAME;
        }

        for (int i = 0; i < recordNetStreams.size(); i++) {
            if (recordNetStreams.get(i).publishName.equals(publishName[0])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Applies one log event to the live UI, dispatching on its type. Record events start
     * non-presenter streams, page and shape events draw onto the whiteboard, chat events go to the
     * chat listener, and pointer, mouse, delete and material-audio events go to their handlers.
     * Logout events and unknown types do nothing.
     */
    public void wb_msg_handling(SessionEvent event){
        if (event.eventType.equals(TutorMeetConstants.PLAYBACK_RECORD_EVENT) &&
                !(event.eventParams[2].split("\\|")[0]).contains("IT_")) {
            //
            // start to play recording
            //
            if (event.recordParams[1].equals("1")) { // flag check if it is presenter
                // A presenter record only raises presenterLogin; the presenter's stream is resumed
                // by ProcessWBFile or recoverWb.
                if (!presenterLogin) {
                    presenterLogin = true;
                }
            } else {
                int recordIndex = findRecordNetStream(event);
                RecordNetStream rtmpStream = recordNetStreams.get(recordIndex);
                ((PlaybackReceiver)rtmpStream.netStream.getVideo()).isReceiving = true;
                ((PlaybackReceiver)rtmpStream.netStream.getVideo()).streamState = 0;
                // The stream waits to sync before it plays, so it lines up with the other streams.
                rtmpStream.playbackNetStream.setState(PlaybackNetStream.WAIT_TO_SYNC);
                rtmpStream.netStream.resume();
                rtmpStream.playbackNetStream.isPause = false;
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_LOGOUT_EVENT)) {
            //
            // do nothing
            //
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_PAGE_EVENT)) {
            //
            // set ppt page in
            //

            currentPageNum = Integer.parseInt(event.eventParams[2]);
            // Page numbers outside the current pages array are ignored.
            if( currentPageNum < whiteboardHandler.pages.length ){
                WhiteboardHandler.whiteboardObj wbObj = whiteboardHandler.new whiteboardObj();

                wbObj.id = "0";
                wbObj.shapeType = "10";
                wbObj.property[0] = 5;
                wbObj.property[1] = 4;
                wbObj.property[2] = "0";
                wbObj.property[3] = whiteboardHandler.pages[currentPageNum].width;
                wbObj.property[4] = whiteboardHandler.pages[currentPageNum].height;
                // The image URL is picUrl followed by the page image name from the slide manifest.
                wbObj.property[5] = picUrl + whiteboardHandler.pages[currentPageNum].pageImageName;
                wbObj.property[6] = 1;
                wbObj.property[7] = -1;
                wbObj.property[8] = 0;

                // Events whose time field is exactly 1 clear the whiteboard and draw the page as
                // the current one; all other page events are stored on the page without clearing.
                if(event.time == 1) {
                    whiteboardHandler.clearWhiteboard();
                    whiteboardHandler.addChild("0", "10", wbObj);
                    whiteboardHandler.setCurrentPageNum(currentPageNum);
                } else {
                    whiteboardHandler.addChildAtPage(wbObj, currentPageNum);
                }
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_SHAPE_EVENT)) {
            //
            // set drawings in
            //
            WhiteboardHandler.whiteboardObj wbObj = whiteboardHandler.getWhiteboardObj(event.recordParams);
            // The shape id is the last '|' field and the shape type the second one.
            wbObj.id = event.recordParams[event.recordParams.length-1];
            wbObj.shapeType = event.recordParams[1];

            // The same time == 1 rule applies: pointer and mouse are reset, the board is cleared
            // when the id is "0", and the shape is drawn directly instead of stored on the current
            // page.
            if(event.time == 1) {
                users_soHandler.resetWebMouseFromSrvr();
                users_soHandler.resetWebPointerFromSrvr();

                if (event.recordParams[event.recordParams.length-1].equals("0"))
                    whiteboardHandler.clearWhiteboard();

                whiteboardHandler.addChild(event.recordParams[event.recordParams.length-1], event.recordParams[1], wbObj);
            } else {
                whiteboardHandler.addChildAtPage(wbObj, currentPageNum);
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_CHAT_EVENT)) {
            //
            // set chat in
            //
            if (event.recordParams.length >= 2) {
                if(!event.recordParams[0].contains(" to ")){ // do not handle private message
                    sendMessage(event.recordParams[0], event.recordParams[1]);
                }
            } else {
                // The single-field form embeds the message after "<h3>", with "</h3>" removed, and
                // everything before "<h3>" is the header; with no "<h3>" nothing is sent.
                String msg = event.recordParams[0];
                int extraStrIndex = msg.indexOf("<h3>");
                if(extraStrIndex >= 0){
                    msg = msg.substring(extraStrIndex + 4).replace("</h3>", ""); // get message

                    if(!event.recordParams[0].substring(0, extraStrIndex).contains(" to ")) { // do not handle private message
                        sendMessage(event.recordParams[0].substring(0, extraStrIndex), msg);
                    }
                }
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_CLAP_HANDS_EVENT)) {
            // Runs on its own thread so the handler does not block the caller.
            Thread thread = new Thread(new clapHandsThread());
            thread.start();
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_POINTER_EVENT)) {
            String[] params = event.eventParams[2].split("\\|");
            // Pointer and mouse payloads are forwarded only when they have exactly two '|' fields.
            if(params.length == 2){
                users_soHandler.webPointerFromSrvr("", params[0], params[1]);
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_MOUSE_EVENT)) {
            String[] params = event.eventParams[2].split("\\|");
            if(params.length == 2){
                users_soHandler.webMouseFromSrvr("", params[0], params[1]);
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_DELETE_SHAPE_EVENT)) {
            // The condition needs a third '-' field. Time == 1 removes by that field from the live
            // board; otherwise it removes by the last '|' field from the current page.
            if(event.eventParams.length >= 3) {
                if(event.time == 1) {
                    whiteboardHandler.removeChild(event.eventParams[2]);
                } else {
                    whiteboardHandler.removeChildAtPage(event.recordParams[event.recordParams.length-1], currentPageNum);
                }
            }
        } else if (event.eventType.equals(TutorMeetConstants.PLAYBACK_MTL_AUDIO_EVENT)) {
            // The URL path is the first '|' field, resolved against webHostName; op is the second
            // record field and curPos the fourth, rounded to a long.
            String url = event.eventParams[2].split("\\|")[0];
            String op = event.recordParams[1];
            String curPos = event.recordParams[3];
            String urlString = TutorMeetConstants.WEB_PROTOCOL + "://" + paramsObject.propertyValues.get("webHostName") + url ;
            // Ops "1", "2" and "3" all play the sound from curPos; any other op is ignored.
            switch (op){
                case "1":
                    listenerObject.remoteControlInterface.onPlaySoundFromSrvr("", urlString, Math.round(Double.parseDouble(curPos)));
                    break;
                case "2":
                case "3":
                    listenerObject.remoteControlInterface.onPlaySoundFromSrvr("", urlString, Math.round(Double.parseDouble(curPos)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void pause(){
        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            if (((PlaybackReceiver)rtmpStream.netStream.getVideo()).streamState == 0) {
                ((PlaybackReceiver)rtmpStream.netStream.getVideo()).pause();
                try {
                    rtmpStream.netStream.pause();
                    rtmpStream.playbackNetStream.isPause = true;
                } catch (Exception e1) {
                    if (listenerObject.errorMsgInterface != null) {
                        listenerObject.errorMsgInterface.errorCode(16);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void resume() {
        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            if (((PlaybackReceiver)rtmpStream.netStream.getVideo()).streamState == 2) {
                ((PlaybackReceiver)rtmpStream.netStream.getVideo()).resume();
                try {
                    rtmpStream.netStream.resume();
                    rtmpStream.playbackNetStream.isPause = false;
                } catch (Exception e1) {
                    if (listenerObject.errorMsgInterface != null) {
                        listenerObject.errorMsgInterface.errorCode(16);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moves playback to sessionStartTime + second × 1000; for example sessionStartTime 65000 and
     * second 30 give 95000. It pauses and clears all streams, waits up to 5 s for the current
     * worker, clears the pages and starts a new worker from the first event.
     */
    public void seek(int second) {

        if (DEBUG)
            Log.d("sessionroommodule", "sessionTime seek to " + (sessionStartTime + second * 1000));

        // Zero is treated as one second.
        if (second == 0) {
            second = 1;
        }
        this.isSessionStart = false;
        // second × 1000 is computed in int before parsing, so values above 2147483 seconds wrap.
        PlaybackConnection.sessionTime = Long.parseLong("" + second * 1000) + sessionStartTime;

        if (listenerObject.remoteControlInterface != null){
            // Loading is marked unfinished until the new worker reports isLoadingFinish(true).
            listenerObject.remoteControlInterface.isLoadingFinish(false);
        }

        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            if (rtmpStream.netStream != null && connection != null) {
                try {
                    rtmpStream.netStream.pause();
                } catch (Exception e) {
                    if (listenerObject.errorMsgInterface != null) {
                        listenerObject.errorMsgInterface.errorCode(16);
                    }
                    // On a pause failure the loop stops, so streams after it keep their previous
                    // state.
                    break;
                }
                rtmpStream.playbackNetStream.isPause = true;
                ((PlaybackReceiver) rtmpStream.netStream.getVideo()).clearBuffer();
                rtmpStream.playbackNetStream.isPlaying = false;
            }
            rtmpStream.playbackNetStream.isPlaying = true;
            if (rtmpStream.isPresenter) {
                ((PlaybackReceiver)rtmpStream.netStream.getVideo()).clearTimer();
            }
        }

        try {
            if(processWBFile != null){
                // The wait is capped at 5 s; the old worker is not stopped, so it may still be
                // running when the new one starts.
                processWBFile.join(5000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Clearing pages before the new worker starts lets it rebuild them from the first event up
        // to the new sessionTime.
        whiteboardHandler.clearPages();

        preloadIndex = 0;
        processWBFile = new Thread(new ProcessWBFile());
        processWBFile.start();
    }

    /**
     * Clearing isPlaying first makes the parsing and worker loops stop at their next check. Every
     * stream is then closed and its receiver released, the static list is emptied, and the shared
     * object and connection are closed, with exceptions from those two ignored.
     */
    public void close() {
        isPlaying = false;
        for (int i=0; i<recordNetStreams.size(); i++) {
            RecordNetStream rtmpStream = recordNetStreams.get(i);
            if (rtmpStream.netStream != null) {
                rtmpStream.netStream.close();
                if (rtmpStream.netStream.getVideo() != null) {
                    rtmpStream.playbackNetStream.isPlaying = false;
                    ((PlaybackReceiver)rtmpStream.netStream.getVideo()).release();
                }
                recordNetStreams.get(i).netStream = null;
            }
        }
        recordNetStreams.clear();
        clientHandler.stopSessionMusic();

        try{
            if (users_so != null) {
                users_so.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e){}
    }

    /**
     * Plays the clap sound off the calling thread.
     */
    private class clapHandsThread implements Runnable {
        public void run(){
            clientHandler.playClapHands();
        }
    }

    /**
     * Applies events from preloadIndex until the first one later than presenterInTime +
     * syncAdjustBaseCurTimeCode seconds, then redraws the current page. A record event that is its
     * stream's first appearance resumes that stream and seeks it by the difference in seconds
     * between the target and the stream's curTimeCode. For a target of 120 and curTimeCode 118 it
     * seeks to time() + 2000.
     */
    public void recoverWb(int syncFixCurTimeCode){

        for (int i = preloadIndex; i < eventList.size(); i++) {
            SessionEvent event = eventList.get(i);

            if(event.time > presenterInTime + syncAdjustBaseCurTimeCode * 1000){
                preloadIndex = i;
                break;
            }

            if (event.eventType.equals(TutorMeetConstants.PLAYBACK_RECORD_EVENT) &&
                    !(event.eventParams[2].split("\\|")[0]).contains("IT_")) {

                int recordIndex = findRecordNetStream(event);
                // recordNetStreams must already hold a stream for every record event reached here,
                // since a -1 index is not checked.
                RecordNetStream rtmpStream = recordNetStreams.get(recordIndex);
                if (event.time == rtmpStream.initialTime) {
                    ((PlaybackReceiver) rtmpStream.netStream.getVideo()).isReceiving = true;
                    ((PlaybackReceiver) rtmpStream.netStream.getVideo()).streamState = 0;
                    rtmpStream.netStream.resume();
                    rtmpStream.playbackNetStream.isPause = false;
                    rtmpStream.isSeeking = true;

                    rtmpStream.netStream.seek(rtmpStream.netStream.time() + (syncAdjustBaseCurTimeCode - rtmpStream.playbackNetStream.curTimeCode) * 1000.0);
                }
            } else if (!event.eventType.equals(TutorMeetConstants.PLAYBACK_CLAP_HANDS_EVENT)) {
                wb_msg_handling(event);
            }
        }
        whiteboardHandler.clearWhiteboard();
        whiteboardHandler.reDrawPage(currentPageNum);
    }

    /**
     * Worker for start and seek. It first sizes the pages from the highest page id, then applies
     * all events up to sessionTime and collects the record events. Finally it resumes each stream
     * that should be playing and seeks it to sessionTime minus its start and minus the time it
     * spent absent.
     */
    private class ProcessWBFile implements Runnable {
        public void run(){
            try {
                if (DEBUG)
                    Log.d("sessionroommodule", "ProcessWBFile start");
                ArrayList<SessionEvent> recordEventList = new ArrayList<SessionEvent>();
                isSessionStart = true;

                int totalPageNum = 0;
                // For page ids 0, 3 and 7 the highest is 7, giving 8 pages.
                for (int i=0; i<eventList.size() && isPlaying; i++) {
                    SessionEvent event = eventList.get(i);
                    if (event.eventType.equals(TutorMeetConstants.PLAYBACK_PAGE_EVENT)) {
                        int pageId = Integer.parseInt(event.eventParams[2]);
                        if (pageId > totalPageNum) {
                            totalPageNum = pageId;
                        }
                    }
                }
                whiteboardHandler.setNumOfPage(totalPageNum + 1); // total page = page id + 1

                for (int i = 0; i < eventList.size() && isPlaying; i++) {
                    SessionEvent event = eventList.get(i);

                    // Events are sorted, so the first one past sessionTime ends the catch-up and
                    // is remembered in preloadIndex.
                    if(event.time > sessionTime){
                        preloadIndex = i;
                        break;
                    }

                    if (event.eventType.equals(TutorMeetConstants.PLAYBACK_RECORD_EVENT) &&
                            !(event.eventParams[2].split("\\|")[0]).contains("IT_")) { // start to play recording
                        recordEventList.add(event);
                    } else if (!event.eventType.equals(TutorMeetConstants.PLAYBACK_CLAP_HANDS_EVENT) && !event.eventType.equals(TutorMeetConstants.PLAYBACK_MTL_AUDIO_EVENT) ) {
                        wb_msg_handling(event);
                    }
                }

                whiteboardHandler.reDrawPage(currentPageNum);

                for (int i = 0; i < recordEventList.size() && isPlaying; i++) {
                    SessionEvent event = recordEventList.get(i);
                    long totalLeaveTime = 0;
                    int recordIndex = findRecordNetStream(event);
                    if (recordIndex >= 0) {
                        RecordNetStream rtmpStream = recordNetStreams.get(recordIndex);
                        // Only a stream's first record event starts it. That happens for the
                        // presenter, after any seek, or for a stream that began before
                        // sessionTime, so an unseeked playback does not start a student who joins
                        // exactly at the start.
                        if (rtmpStream.initialTime == event.time && ( rtmpStream.isPresenter
                                || sessionTime != sessionStartTime || rtmpStream.initialTime < sessionTime)) { // current rtmp stream needs to be played

                            // Completed gaps before sessionTime add their full length. For leave
                            // 100000 and enter 130000 with sessionTime 200000, 30000 is added.
                            for (int j = 0; j < rtmpStream.leaveTime.size(); j++) {
                                if (rtmpStream.leaveTime.get(j) < sessionTime && rtmpStream.enterTime.get(j) < sessionTime) {
                                    totalLeaveTime += rtmpStream.enterTime.get(j) - rtmpStream.leaveTime.get(j);
                                } else if (rtmpStream.leaveTime.get(j) < sessionTime) {
                                    if (rtmpStream.isPresenter) {
                                        sessionTime = rtmpStream.enterTime.get(j);
                                        break;
                                    } else {
                                        totalLeaveTime += sessionTime - rtmpStream.leaveTime.get(j);
                                        break;
                                    }
                                }
                            }
                            // These static flags tell the stream classes that the presenter stream
                            // was seeked, and that the whiteboard needs recovering when the
                            // presenter had a gap.
                            if (rtmpStream.isPresenter && sessionTime != sessionStartTime) {
                                isSeeking = true;
                                if (totalLeaveTime > 0) { // need to re-draw whiteboard
                                    isNeedRecover = true;
                                }
                            }
                            ((PlaybackReceiver)rtmpStream.netStream.getVideo()).isReceiving = true;
                            ((PlaybackReceiver)rtmpStream.netStream.getVideo()).streamState = 0;
                            rtmpStream.netStream.resume();
                            rtmpStream.playbackNetStream.isPause = false;
                            rtmpStream.isSeeking = true;
                            if (totalLeaveTime > 0) { // logged out before seek sesstime.
                                rtmpStream.playbackNetStream.isReSync = true;
                            }
                            ((PlaybackReceiver) rtmpStream.netStream.getVideo()).clearBuffer();
                            // The seek target is the playback position converted to this stream's
                            // own timeline, with absences removed.
                            rtmpStream.netStream.seek(sessionTime - rtmpStream.initialTime - totalLeaveTime);
                            if (DEBUG)
                                Log.d("sessionroommodule", rtmpStream.publishName + " sessionTime seek to: " + (sessionTime - rtmpStream.initialTime - totalLeaveTime) + ", totalLeaveTime: " + totalLeaveTime);
                            rtmpStream.playbackNetStream.setState(PlaybackNetStream.WAIT_TO_SYNC);
                        }
                    }
                }

                // Only signalled after every stream has been resumed and seeked.
                if (listenerObject.remoteControlInterface != null){
                    listenerObject.remoteControlInterface.isLoadingFinish(true);
                }
                // presenterLogin is forced true ten seconds after loading; an interrupt during the
                // sleep skips it.
                Thread.sleep(10000);
                presenterLogin = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a chat header of the form "<h1>name time</h1>". The name runs from after "<h1>" to
     * the last space, and the time runs from that space to "</h1>". For example "<h1>A 12:00</h1>"
     * gives name "A" and time " 12:00", with its leading space. Names containing "IT_" in any case
     * are dropped, and the rest are passed to the chat listener.
     */
    private void sendMessage(String userName, String msg) {
        if (DEBUG)
            Log.d("sessionroommodule", userName);

        // Without "<h1>" indexOf returns -1, so the name starts at index 3.
        int tmp_start = userName.indexOf("<h1>") + 4;
        int tmp_end = userName.lastIndexOf(" ");
        String presenter_name = userName.substring(tmp_start, tmp_end);

        tmp_start = userName.indexOf("</h1>");
        String sendTime = userName.substring(tmp_end, tmp_start);

        if (presenter_name.toUpperCase().contains("IT_")) {
            return;
        }

        Utils.ChatMessage chatMessage = utils.new ChatMessage(presenter_name, sendTime, msg, "");

        if (listenerObject.chatMsgChangeListener != null) {
            listenerObject.chatMsgChangeListener.chatChange(chatMessage);
        }
    }


}
