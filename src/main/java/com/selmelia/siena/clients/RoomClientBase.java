/*
 * Base for room clients, each of which owns one PeerConnectionClient and receives its events. The
 * constructor creates that client with the publish flags, sets up its factory with fixed media
 * parameters, and builds the connection with either the local or the remote renderer. It then
 * turns on stats events. Subclasses supply the event handlers and the signalling. disconnect and
 * disposeFactory hand teardown to the peer connection client as two separate calls.
 */
package com.selmelia.siena.clients;

import android.content.Context;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.LooperExecutor;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public abstract class RoomClientBase implements PeerConnectionClient.PeerConnectionEvents {
    public LooperExecutor looperExecutor;
    public PeerConnectionClient peerConnectionClient;
    public RoomBase roomBase;
    public String name;
    public boolean receiveVideo;
    public boolean receiveAudio;
    public UserInfo userInfo;
    public SurfaceViewRenderer remoteRender;
    public SurfaceViewRenderer localRender;
    public String token;
    public int speakerVolume = 5;

    protected int audioReceivedBytes = 0;
    protected int videoReceivedBytes = 0;
    protected int audioSendBytes = 0;
    protected int videoSendBytes = 0;
    protected int audioPacketsReceived = 0;
    protected int videoPacketsReceived = 0;
    protected int audioPacketsSend = 0;
    protected int videoPacketsSend = 0;
    protected int audioSendLost = 0;
    protected int videoSendLost = 0;
    protected int audioRecvLost = 0;
    protected int videoRecvLost = 0;
    protected String trackStates;
    public RoomClientBase(RoomBase roomBase, LooperExecutor looperExecutor, Context context, EglBase rootEglBase,
                          SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender, boolean OfferToReceiveVideo
            , boolean OfferToReceiveAudio, boolean offerToPublishVideo, boolean offerToPublishAudio) {
        this.looperExecutor = looperExecutor;
        this.roomBase = roomBase;
        this.receiveVideo = OfferToReceiveVideo;
        this.receiveAudio = OfferToReceiveAudio;
        this.peerConnectionClient = new PeerConnectionClient(looperExecutor, offerToPublishVideo, offerToPublishAudio);
        // These fixed media settings are shared by every subclass, with VP8 as the video codec
        // name and OPUS as the audio codec name.
        PeerConnectionClient.PeerConnectionParameters peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                true, false, false, 320, 240,
                10, 0, "VP8", true,
                false, 0, "OPUS", false, false, false);
        // this is passed in as the events listener, so the subclass's onLocalDescription,
        // onIceCandidate and error handlers get this connection's events.
        this.peerConnectionClient.createPeerConnectionFactory(context, peerConnectionParameters, this);
        // The local renderer is used only when both rootEglBase and localRender are given; in
        // every other case the connection gets remoteRender. The receive flags pass through
        // unchanged either way.
        if (rootEglBase != null && localRender != null) {
            this.peerConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), localRender, null, OfferToReceiveVideo, OfferToReceiveAudio);
        } else {
            this.peerConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), null, remoteRender, OfferToReceiveVideo, OfferToReceiveAudio);
        }

        // Stats events are turned on with a 30000 argument for every subclass;
        // PlaybackRoomClient's handler for them has an empty body.
        this.peerConnectionClient.enableStatsEvents(true, 30000);
    }

    /**
     * Teardown is split in two: disconnect forwards to close, and disposeFactory forwards to
     * disposeFactory. Each does nothing if peerConnectionClient is null.
     */
    public void disconnect() {
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
        }
    }

    public void disposeFactory() {
        if (peerConnectionClient != null) {
            peerConnectionClient.disposeFactory();
        }
    }
}
