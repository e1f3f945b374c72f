/*
 * Turns calls from the server into local effects: moving two overlay images (a pointer and a hand
 * cursor) over a whiteboard, routing chat messages, switching chat and video permissions, changing
 * which host role's stream is played, and passing on sound and stream-length data. Most shared
 * state lives in static fields of Connection (userName, listenerObject, dualVideoFlag, host and
 * others), which these methods both read and write. View changes are posted to the main looper.
 * The host-stream switch runs on a thread of its own because it sleeps between stopping and
 * starting streams.
 */
package com.selmelia.sessionroommodule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.NetStream;
import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Whiteboard;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each instance owns one pointer overlay and one hand overlay. Only the second constructor stores
 * the stream list and surfaces that updateWebinarDualVideoFlagFromSrvr reads.
 */
public class Users_soHandler {

    /**
     * Both overlays are added to the whiteboard lazily, on the first position message, under the
     * ids "-2000" (pointer) and "-1000" (hand).
     */
    private WbImageView		hand1_view, pointer_view;
    private Whiteboard 		whiteboard;
    private Context  		context;
    /**
     * The helper that parses chat text and pushes overlay changes into the whiteboard.
     */
    private Utils			utils = new Utils();

    /**
     * Decoded once in the constructor; their widths and heights set every later layout rectangle.
     */
    private Bitmap			hand1, pointer;
    private NetConnection   connection;

    //Attributes of constructor
    private SurfaceView view1;
    /**
     * These stay null when the first constructor is used.
     */
    private SurfaceView view2;
    private SurfaceView  view3;
    private ArrayList<Connection.NetStreamItem> netStreamItems;

    /**
     * Builds only the overlays; netStreamItems and the surfaces are left null.
     */
    public  Users_soHandler(Context context, NetConnection nc, Whiteboard enterWb, com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler wbHandler){

        this.context = context;
        this.whiteboard = enterWb;

        hand1_view = new WbImageView(this.context,  whiteboard.wbInternalInterface, wbHandler);
        pointer_view = new WbImageView(this.context, whiteboard.wbInternalInterface, wbHandler);

        connection = nc;

        Resources res = this.context.getResources();

        hand1 = BitmapFactory.decodeResource(res, R.mipmap.hand1);
        pointer = BitmapFactory.decodeResource(res, R.mipmap.pointer);


        hand1_view.setImageBitmap(hand1);
        pointer_view.setImageBitmap(pointer);

        // Parks each overlay off-screen. For a 40x40 bitmap the bounds are (-100,-100,-60,-60),
        // wholly above and left of the origin, so nothing shows until a position arrives.
        hand1_view.layout(-100, -100, hand1.getWidth()- 100, hand1.getHeight()- 100);
        pointer_view.layout(-100, -100,pointer.getWidth() - 100, pointer.getHeight()- 100);
    }



    /**
     * Builds the same overlays as the first constructor and also keeps the stream list and the
     * three surfaces used when the host stream is switched.
     */
    public Users_soHandler(ArrayList<Connection.NetStreamItem> netStreamItems,SurfaceView view1, SurfaceView view2, SurfaceView view3,
                           NetConnection nc, Context context, Whiteboard enterWb, com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler wbHandler
    ){        //Assign parameters
        this.netStreamItems = netStreamItems;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;

        connection = nc;
        this.context = context;
        whiteboard = enterWb;

        hand1_view = new WbImageView(this.context, whiteboard.wbInternalInterface, wbHandler);
        pointer_view = new WbImageView(this.context, whiteboard.wbInternalInterface, wbHandler);

        Resources res = this.context.getResources();

        hand1 = BitmapFactory.decodeResource(res, R.mipmap.hand1);
        pointer = BitmapFactory.decodeResource(res, R.mipmap.pointer);

        hand1_view.setImageBitmap(hand1);
        pointer_view.setImageBitmap(pointer);

        hand1_view.layout(-100, -100, hand1.getWidth()- 100, hand1.getHeight()- 100);
        pointer_view.layout(-100, -100,pointer.getWidth() - 100, pointer.getHeight()- 100);

    }




    public void loadPptInit(){
        // Only sets the static flag; nothing else happens here.
        Connection.startLoadingPpt = true;
        if (Connection.DEBUG) Log.d("sessionroommodule", "loadPptInit");
    }

    public void webPointerFromSrvr(String userName, final Object x, final Object y){

        if (Connection.DEBUG) Log.d("sessionroommodule", "webPointerFromSrvr "+userName+" "+ x+ " "+y);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // x and y arrive as Object. Concatenating each with "" gives its string form, so
                // Integer, Double or numeric strings all parse. A non-numeric value throws
                // NumberFormatException inside the posted runnable, on the main thread.
                double dx = Double.parseDouble(x + "");
                double dy = Double.parseDouble(y + "");

                // intValue truncates toward zero: 12.9 becomes 12, and -0.5 becomes 0, which still
                // counts as visible below.
                int input_x = Double.valueOf(dx).intValue();
                int input_y = Double.valueOf(dy).intValue();

                // A negative coordinate hides the pointer instead of moving it.
                if (input_x >=0 && input_y >=0 ) {

                    pointer_view.setVisibility(View.VISIBLE);

                    // The pointer's top-left corner sits at the point. For (200,150) and a 32x32
                    // bitmap the bounds are (200,150,232,182).
                    pointer_view.layout(input_x, input_y, input_x + pointer.getWidth(), input_y + pointer.getHeight());
                    pointer_view.bringToFront();
                } else {
                    pointer_view.setVisibility(View.INVISIBLE);
                }



                // The id check stops the view from being added again on every message. The id is
                // set just before the first add.
                if(whiteboard.isChildExist("-2000") == false) {
                    pointer_view.id = "-2000";
                    whiteboard.addView(pointer_view);
                }
                // Runs for each message, including ones that only hid the view.
                utils.updateWhiteboardItem(whiteboard, pointer_view);

            }
        });
    }

    public void resetWebPointerFromSrvr(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Restores the constructor's off-screen bounds, so a later message that is not yet
                // applied cannot leave the image at its last spot.
                pointer_view.layout(-100, -100,pointer.getWidth() - 100, pointer.getHeight() - 100);
                pointer_view.setVisibility(View.INVISIBLE);

                whiteboard.invalidate();
            }
        });
    }

    public void webMouseFromSrvr(String userName, final Object x, final Object y){

        if (Connection.DEBUG) Log.d("sessionroommodule", "webMouseFromSrvr "+userName+" "+ x+ " "+y);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                double dx = Double.parseDouble(x + "");
                double dy = Double.parseDouble(y + "");

                int input_x = Double.valueOf(dx).intValue();
                int input_y = Double.valueOf(dy).intValue();

                if (input_x >=0 && input_y >=0 ) {

                    hand1_view.setVisibility(View.VISIBLE);

                    // Puts the hand to the left of and just below the point: its right edge is 13
                    // px left of x and its top is 5 px below y. For x=300, y=100 and a 50x60
                    // bitmap the bounds are (237,105,287,165).
                    hand1_view.layout(input_x-hand1.getWidth()-13, input_y+5,
                            input_x-13,  input_y + hand1.getHeight() + 5);

                    hand1_view.bringToFront();
                } else {
                    hand1_view.setVisibility(View.INVISIBLE);
                }



                // Same lazy one-time add as the pointer, under the id "-1000".
                if(whiteboard.isChildExist("-1000") == false) {
                    hand1_view.id = "-1000";
                    whiteboard.addView(hand1_view);
                }
                utils.updateWhiteboardItem(whiteboard, hand1_view);

            }
        });
    }

    public void resetWebMouseFromSrvr(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The same reset as the pointer, applied to the hand.
                hand1_view.layout(-100, -100,hand1.getWidth() - 100, hand1.getHeight()- 100);
                hand1_view.setVisibility(View.INVISIBLE);
                whiteboard.invalidate();
            }
        });
    }



    public void msgFromSrvr(Object obj){

        // obj must be a Map whose "receiver", "sender" and "msg" values are Strings; any other
        // type makes the casts throw ClassCastException.
        String receiver = (String)((Map<?, ?>)obj).get("receiver");

        String sender =  (String)((Map<?, ?>)obj).get("sender");

        String msg =  (String)((Map<?, ?>)obj).get("msg");

        // The display name is the second "~" field: "u1~Alice" gives "Alice". Without a "~" the
        // name stays "".
        String[] parts = sender.split("~");

        String senderName = "";
        if (parts.length >= 2)
            senderName = parts[1];

        // parsingMessage may return null, and both branches below need a non-null message.
        Utils.ChatMessage chatMessage = utils.parsingMessage(msg, senderName);


        // Messages addressed to everyone go to chatChange. Otherwise, a receiver string that
        // contains the local user name counts as private and goes to chatChangeFromIT. Both
        // branches skip a sender that is contained in the local user name, so the local user's own
        // messages are not delivered back.
        if( chatMessage != null && receiver.equals(TutorMeetConstants.EVERYONE)) {
            if (Connection.listenerObject.chatMsgChangeListener != null && !Connection.userName.contains(sender)) {

                Connection.listenerObject.chatMsgChangeListener.chatChange(chatMessage);
            }

        }else if (chatMessage != null && receiver.contains(Connection.userName)) {
            if (Connection.listenerObject.chatMsgChangeListener != null && !Connection.userName.contains(sender)) {
                Connection.listenerObject.chatMsgChangeListener.chatChangeFromIT(chatMessage);
            }
        }

        if (Connection.DEBUG) Log.d("msgFromSrvr", "Sender: " + ((Map<?, ?>) obj).get("sender") + " Msg: " + msg);

    }


    /***
     * Switches the played host stream between coordinator and co-host according to the flag.
     */

    public  void updateWebinarDualVideoFlagFromSrvr(final int flag) {

        // Only flag 1 (coordinator) and flag 2 (co-host) set roles. With any other value both role
        // strings stay "", so only items whose role is the empty string are touched.
        Thread thread = new Thread(){

            @Override
            public void run() {

                String removeRole = "";
                String addRole = "";

                // Stored before the role check, so even an unrecognised flag is recorded.
                Connection.dualVideoFlag = flag;

                if(flag == 1) {             //Coordinator

                    addRole = TutorMeetConstants.ROLE_COORDINATOR;
                    removeRole = TutorMeetConstants.ROLE_COHOST;
                    Connection.host = TutorMeetConstants.ROLE_COORDINATOR;

                } else if (flag == 2) {     //CoHost

                    addRole = TutorMeetConstants.ROLE_COHOST;
                    removeRole = TutorMeetConstants.ROLE_COORDINATOR;
                    Connection.host = TutorMeetConstants.ROLE_COHOST;
                }

                //removeRole
                for (int i = 0; i < netStreamItems.size(); i++) {

                    final Connection.NetStreamItem netStreamItem = netStreamItems.get(i);

                    // Only items with a live stream are stopped. Nulling the field marks the item
                    // as stopped for later checks.
                    if (netStreamItem.role.equals(removeRole) && netStreamItem.netStream != null)  {

                        NetStream netStream =  netStreamItem.netStream;
                        netStream.close();
                        // The cast expects the stream to have been played into an AVReceiver, as
                        // the add loop below does.
                        AVReceiver avReceiver = (AVReceiver) netStream.getVideo();
                        avReceiver.release();

                        netStreamItem.netStream = null;
                    }

                }

                try {
                    // Waits 5 seconds between closing the old role's streams and opening the new
                    // one's. An interrupt is only printed, and the add loop still runs.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                //addRole
                for (int i = 0; i < netStreamItems.size(); i++) {

                    final Connection.NetStreamItem netStreamItem = netStreamItems.get(i);

                    if (netStreamItem.role.equals(addRole))  {

                        // Every matching item gets a fresh NetStream, which replaces whatever the
                        // field held.
                        netStreamItem.netStream = new NetStream(connection);
                        netStreamItem.netStream.play(new AVReceiver(view1, view2, view3), netStreamItem.publishName, -1);
                        netStreamItem.netStream.receiveVideo(true);
                        netStreamItem.netStream.receiveAudio(true);
                        netStreamItem.netStream.client(new ClientHandler());

                        // If several items match, the last one's userName is the one that remains.
                        Connection.consultantUserName = netStreamItem.userName;

                        if(Connection.listenerObject.remoteControlInterface != null) {

                            // Takes the part before the first "~": "u1~Alice" gives "u1". This
                            // differs from msgFromSrvr, which takes the part after it.
                            String[] parts = netStreamItem.userName.split("~");
                            String userName = parts[0];
                            Connection.listenerObject.remoteControlInterface.updateConsultantName(userName);
                        }

                    }
                }

            }

        };
        // Returns at once; the caller is not held up by the sleep.
        thread.start();
    }

    public void clapHandsFromSrvr(String userName) {


        // Claps from the local user are ignored. The cast expects the connection's client to be a
        // ClientHandler.
        if(!userName.equals(Connection.userName)) {
            ((ClientHandler) connection.client()).playClapHands();
        }
    }


    /**
     * The int and long overloads only log. Only the double overload below passes the length on.
     */
    public void getStreamLengthFromSrvr(String userName, int streamLength) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "getStreamLengthFromSrvr");
    }

    public void getStreamLengthFromSrvr(String userName, double streamLength) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "getStreamLengthFromSrvr " + streamLength);
        if (Connection.listenerObject.playbackInterface != null) {
            Connection.listenerObject.playbackInterface.setStreamLength(streamLength);
        }
    }

    public void getStreamLengthFromSrvr(String userName, long streamLength) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "getStreamLengthFromSrvr");
    }


    /**
     * Disable chat
     * @param userName user the request is meant for
     * @param disableChat "1" to disable chat, anything else to enable it
     */

    public  void disableChatFromSrv(String userName, String disableChat){

        // Acts only when the name matches the local user exactly.
        if (userName.equals(Connection.userName)) {
            if(disableChat.equals("1")) {
                if (Connection.listenerObject.remoteControlInterface != null) {
                    Connection.listenerObject.remoteControlInterface.permissionToChat(false);
                }

            } else {
                if (Connection.listenerObject.remoteControlInterface != null) {
                    Connection.listenerObject.remoteControlInterface.permissionToChat(true);
                }
            }
        }
    }


    /**
     * Disable all chat
     * @param disableAllChat "1" to disable chat, anything else to enable it
     */
    public   void disableAllChatFromSrv(String disableAllChat) {

        // Any value other than "1", including "", turns chat back on for this user.
        if(disableAllChat.equals("1")) {

            if(Connection.listenerObject.remoteControlInterface != null) {
                Connection.listenerObject.remoteControlInterface.permissionToChat(false);
            }

        } else {

            if(Connection.listenerObject.remoteControlInterface != null) {

                Connection.listenerObject.remoteControlInterface.permissionToChat(true);
            }
        }
    }

    /**
     *   Disable video
     * @param userName user the request is meant for, empty for everyone
     * @param disableVideo "1" to disable video, anything else to enable it
     * @param requestor user who sent the request
     */

    public   void disableVideoFromSrv(String userName,  String disableVideo, String requestor){

        if(Connection.DEBUG) {
            Log.d("sessionroommodule", "disableVideoFromSrv: userName=" + userName
                    +", disable=" + disableVideo + ", requestor=" + requestor);
        }

        // Applies if the request names the local user, or if it is a broadcast (empty userName)
        // from someone else. For userName "" with the local user as requestor, the state stays
        // unchanged.
        if (userName.equals(Connection.userName) || (userName.equals("") && !requestor.equals(Connection.userName))) {
            if(disableVideo.equals("1")) {
                Connection.isVideoOn = false;
                if (Connection.listenerObject.remoteControlInterface != null) {
                    Connection.listenerObject.remoteControlInterface.videoOnOff(false);
                }

            } else {
                Connection.isVideoOn = true;
                if (Connection.listenerObject.remoteControlInterface != null) {
                    Connection.listenerObject.remoteControlInterface.videoOnOff(true);
                }
            }
        }

        // Runs for every request, whether or not the check above matched. GONE removes view1 from
        // layout, INVISIBLE keeps view2's space, and enabling also shows the container.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (disableVideo.equals("1")) {
                    Connection.hostVideoView.view1.setVisibility(View.GONE);
                    Connection.hostVideoView.view2.setVisibility(View.INVISIBLE);

                } else {

                    Connection.hostVideoView.view1.setVisibility(View.VISIBLE);
                    Connection.hostVideoView.view2.setVisibility(View.VISIBLE);
                    Connection.hostVideoView.setVisibility(View.VISIBLE);
                }
            }

        });

    }
    public  void setMaterialPagesFromSrvr(String username, Object numAry, Object visitAry) {
        //blank function
    }

    public void publishVideoFromVideoDisplaySrv(String userName, boolean isVideoOn, boolean isMeetingHost) {

        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "publishVideoFromVideoDisplaySrv: userName=" + userName + ", isVideoOn=" + isVideoOn
                    + ", isMeetingHost=" + isMeetingHost);
        }

        // Forwarded only when the request names the local user.
        if (userName.equals(Connection.userName)) {
            if (Connection.listenerObject.remoteControlInterface != null) {
                Connection.listenerObject.remoteControlInterface.onCameraControlRequest(isVideoOn, isMeetingHost);
            }
        }
    }

    public void setVideoTokenFromSrvr(String userName, String videoTokenOnOff) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "setVideoTokenFromSrvr: userName=" + userName + ", token=" + videoTokenOnOff);

        if (userName.equals(Connection.userName)) {
            if (Connection.listenerObject.remoteControlInterface != null) {
                // "1" becomes true and any other value becomes false.
                Connection.listenerObject.remoteControlInterface.onCameraControlRequest(videoTokenOnOff.equals("1"));
            }
        }
    }

    public void publishSelfVideoFromSrv(String userName, boolean isVideoOn) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "publishSelfVideoFromSrv: userName=" + userName + ", isVideoOn=" + isVideoOn);
        // Unlike the neighbouring handlers this has no user filter, so every user's video state is
        // forwarded.
        if (Connection.listenerObject.remoteControlInterface != null) {
            Connection.listenerObject.remoteControlInterface.onUserVideoStateChanged(userName, isVideoOn);
        }
    }

    public void playSoundFromSrvr(String userName, String soundPath, Object startMilTime) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "playSoundFromSrvr, username=" + userName + " soundPath=" + soundPath);

        long milTime = 0;
        if (startMilTime instanceof Double) { //only a Double start time is used, anything else starts at 0
            if (Connection.DEBUG) Log.d("sessionroommodule", "playSoundFromSrvr, startMilTime=" + (Double) startMilTime);
            // longValue truncates: 1500.7 becomes 1500 ms.
            milTime = ((Double) startMilTime).longValue();
        }

        // Relative paths get a fixed prefix: "a/b.mp3" becomes "/tutormeet/a/b.mp3". A path that
        // already starts with "/" is kept as it is.
        if (!soundPath.startsWith("/")) {
            soundPath = "/tutormeet/" + soundPath;
        }
        // Builds the full URL from the protocol constant, the "webHostName" property and the path.
        soundPath = TutorMeetConstants.WEB_PROTOCOL + "://" + Connection.paramsObject.propertyValues.get("webHostName") + soundPath;
        if (Connection.DEBUG) Log.d("sessionroommodule", "playSoundFromSrvr, soundUrl=" + soundPath);


        if (Connection.listenerObject.remoteControlInterface != null) {
            Connection.listenerObject.remoteControlInterface.onPlaySoundFromSrvr(userName, soundPath, milTime);
        }
    }

    public void stopPlaySoundFromSrvr(String userName, String soundPath) {
        if (Connection.DEBUG) Log.d("sessionroommodule", "stopPlaySoundFromSrvr, username=" + userName + " soundPath=" + soundPath);

        if (Connection.listenerObject.remoteControlInterface != null) {
            // Passes soundPath on as received; it is not expanded into a URL the way
            // playSoundFromSrvr expands it.
            Connection.listenerObject.remoteControlInterface.onStopPlaySoundFromSrvr(userName, soundPath);
        }
    }

}
