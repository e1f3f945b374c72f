/*
 * Drives one WebRTC peer connection of a live room and reports its signalling, connection state
 * and statistics. Local SDP and ICE candidates are wrapped in JSON on looperExecutor and sent
 * through roomBase under the live-room channel, with offerCmd choosing the message id, whether the
 * SDP goes as offer or answer, and the candidate direction. Connection events are logged through
 * LogDotDo and LogUploadUtils, and when this client's name matches the sender client's user id
 * they are recorded as publish success or failure. Stats callbacks turn cumulative counters into
 * per-call bit rates and loss ratios by keeping the previous totals in inherited per-media fields,
 * fill a reused MediaStats and hand it to roomBase for the local user.
 */
package com.selmelia.siena.clients;

import android.content.Context;
import android.util.Log;

import com.selmelia.siena.LogDotDo;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.CommonUtils;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.LooperExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

public class LiveRoomClient extends RoomClientBase {

    /**
     * Reused across stats callbacks, so fields not updated in a call keep their earlier values
     * when passed to roomBase.onMediaStats.
     */
    private MediaStats mediaStats;
    public boolean isVideoEnable = true;
    /**
     * Sent as the message id; "addSdpAnswer" makes the SDP go out as sdpAnswer and candidates as
     * dir "recv", "addSdpOffer" gives dir "send", and any other value such as "play" sends
     * sdpOffer with no dir.
     */
    public String offerCmd = "play";

    public LiveRoomClient(RoomBase roomBase, LooperExecutor executor, Context context,
                          EglBase rootEglBase, SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender,
                          String token, String name, boolean OfferToReceiveVideo, boolean OfferToReceiveAudio, boolean offerToPublishVideo, boolean offerToPublishAudio)
    {
        super(roomBase, executor, context, rootEglBase, localRender, remoteRender, OfferToReceiveVideo, OfferToReceiveAudio, offerToPublishVideo, offerToPublishAudio);
        this.token = token;
        this.name = name;
        this.remoteRender = remoteRender;
        this.localRender = localRender;

        mediaStats = new MediaStats();
    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // Work is posted to looperExecutor so signalling messages are built and sent in order on
        // one thread; nothing is sent if roomBase is null.
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (roomBase != null) {
                    Log.d("siena", "onLocalDescription: " + sdp.description);
                    JSONObject jsonMsg = new JSONObject();
                    try {
                        jsonMsg.put("id", offerCmd);
                        jsonMsg.put("token", RoomBase.token);
                        jsonMsg.put("userToken", token);


                        // The SDP text is the same either way; only the JSON key tells the server
                        // whether it answers a server offer or is this side's own offer.
                        if (offerCmd.equals("addSdpAnswer"))
                            jsonMsg.put("sdpAnswer", sdp.description);
                        else
                            jsonMsg.put("sdpOffer", sdp.description);

                        roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_LIVE, jsonMsg);
                        LogUploadUtils.sendEvent("11", "319", "sdp", sdp.description, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUploadUtils.sendEvent("11", "320", "exception", e.toString(), true);
                    }
                }
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The id is first set to "onIceCandidate" but replaced by "addIceCandidate" before
                // sending; candidates rejected by CommonUtils.checkIceCandidate, or arriving when
                // roomBase is null, are silently dropped.
                JSONObject jsonMsg = new JSONObject();
                try {
                    jsonMsg.put("id", "onIceCandidate");
                    if(CommonUtils.checkIceCandidate(candidate)) {
                        JSONObject keyValuePairs = new JSONObject();

                        if (roomBase != null) {
                            Log.d("siena", "addIceCandidate: " + candidate.sdp);
                            jsonMsg.put("id", "addIceCandidate");
                            keyValuePairs.put("candidate", candidate.sdp);
                            keyValuePairs.put("sdpMid", candidate.sdpMid);
                            keyValuePairs.put("sdpMLineIndex", candidate.sdpMLineIndex);
                            jsonMsg.put("token", RoomBase.token);
                            jsonMsg.put("userToken", token);
                            jsonMsg.put("candidate", keyValuePairs);

                            if(offerCmd.equals("addSdpOffer")) {
                                jsonMsg.put("dir", "send");
                            }
                            else if(offerCmd.equals("addSdpAnswer")) {
                                jsonMsg.put("dir", "recv");
                            }
                            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_LIVE, jsonMsg);
                            LogUploadUtils.sendEvent("11", "321", "ice", candidate.sdp, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUploadUtils.sendEvent("11", "322", "exception", e.toString(), true);
                }
            }
        });
    }

    @Override
    public void onIceConnected() {
        Log.d("siena", name + " onIceConnected");
        // Only the connection whose name equals the sender client's user id is logged as a
        // successful publish, with the video and audio flags the sender reported.
        if(roomBase.senderClient != null && roomBase.senderClient.userInfo != null) {
            UserInfo senderUserInfo = roomBase.senderClient.userInfo;
            if (name.equals(senderUserInfo.userId)) {
                String event = "Success->true" + " Video->" + senderUserInfo.publishVideo + " Audio->" + senderUserInfo.publishAudio;
                LogDotDo.getInstance().addSessionLog(senderUserInfo, SienaConfig.LOG_EVENT_PUBLISH, event);
                LogUploadUtils.sendEvent("11", "323", "content", event, false);
            }
        }
    }

    @Override
    public void onIceDisconnected() {
        Log.d("siena", name + " onIceDisconnected");
        LogUploadUtils.sendEvent("11", "324", "onIceDisconnected", "onIceDisconnected", false);
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.d("siena", name + " onPeerConnectionClosed");
        LogUploadUtils.sendEvent("11", "325", "onPeerConnectionClosed", "onPeerConnectionClosed", false);
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        // These accumulators live across all reports of one call; the byte and packet counters are
        // reset to zero after use in each report, netDelay and packetsLost are not.
        String mediaType = "";
        int receivedBytes = 0;
        int sentBytes = 0;
        int packetsSend = 0;
        int packetsReceived = 0;
        int packetsLost = 0;
        int netDelay = 0;

        // Rebuilt from scratch each call and filled with every recognised stat name and value plus
        // derived rates.
        trackStates = "";

        for (int i = 0; i < reports.length; i++) {
            StatsReport report = reports[i];
            // Reset per report so counters are attributed only to the media type found in that
            // same report; a report with no mediaType stores no per-media deltas.
            mediaType = "";
            for (int j = 0; j < report.values.length; j++) {
                Log.d("peerStats", report.values[j].name + ":" + report.values[j].value);

                int index = -1;
                // Maps a stat name to a small index; names outside this list stay at -1.
                switch (report.values[j].name) {
                    case "mediaType":
                        index = 0;
                        break;
                    case "bytesReceived":
                        index = 1;
                        break;
                    case "bytesSent":
                        index = 2;
                        break;
                    case "googCodecName":
                        index = 3;
                        break;
                    case "packetsSent":
                        index = 4;
                        break;
                    case "packetsLost":
                        index = 5;
                        break;
                    case "packetsReceived":
                        index = 6;
                        break;
                    case "googFrameRateReceived":
                        index = 7;
                        break;
                    case "googCurrentDelayMs":
                        index = 8;
                        break;
                    case "googJitterBufferMs":
                        index = 9;
                        break;
                    case "ssrc":
                        index = 10;
                        break;
                    case "googRtt":
                        index = 11;
                        break;
                }

                // Indexes 3 and 7 to 10 reach default and are only appended to trackStates, while
                // -1 continues the inner loop and skips the append, so unknown stats never appear
                // in the text.
                switch (index) {
                    case 0:
                        if (report.values[j].value.equals("video")) {
                            mediaType = SienaConfig.MEDIA_TYPE_VIDEO;
                            trackStates += " Video";
                        } else if (report.values[j].value.equals("audio")) {
                            mediaType = SienaConfig.MEDIA_TYPE_AUDIO;
                            trackStates += " Audio";
                        }
                        break;
                    case 1:
                        // The byte totals are parsed as long and then narrowed to int.
                        receivedBytes = (int) Long.parseLong(report.values[j].value);
                        break;
                    case 2:
                        sentBytes = (int) Long.parseLong(report.values[j].value);
                        break;
                    case 4:
                        packetsSend = Integer.parseInt(report.values[j].value);
                        break;
                    case 5:
                        packetsLost = Integer.parseInt(report.values[j].value);
                        break;
                    case 6:
                        packetsReceived = Integer.parseInt(report.values[j].value);
                        break;
                    case 11:
                        // googRtt becomes the base network delay for whichever media type this
                        // report carries.
                        netDelay = Integer.parseInt(report.values[j].value);
                        break;
                    case -1:
                        continue;
                    default:
                        break;
                }
                trackStates += " " + report.values[j].name + "=" + report.values[j].value;
            }

            if (mediaType.equals(SienaConfig.MEDIA_TYPE_VIDEO)) {
                mediaStats.videoNetDelay = netDelay;
            }
            else if (mediaType.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                mediaStats.audioNetDelay = netDelay;
            }

            if (receivedBytes != 0) {
                if (mediaType.equals(SienaConfig.MEDIA_TYPE_VIDEO)) {
                    // Rate is the change since the previous call divided by 30 and then 1000 with
                    // integer division, e.g. 1600000 now and 1000000 before gives 600000 / 30 /
                    // 1000 = 20; the new total is stored for the next call.
                    trackStates += " recvBitRate=" + (receivedBytes - videoReceivedBytes) / 30 / 1000;
                    videoReceivedBytes = receivedBytes;
                }
                else if (mediaType.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                    trackStates += " recvBitRate=" + (receivedBytes - audioReceivedBytes) / 30 / 1000;
                    audioReceivedBytes = receivedBytes;
                }

                receivedBytes = 0;
            }

            if (sentBytes != 0) {
                if (mediaType.equals(SienaConfig.MEDIA_TYPE_VIDEO)) {
                    trackStates += " sendBitRate=" + (sentBytes - videoSendBytes) / 30 / 1000 + "KB/s";
                    videoSendBytes = sentBytes;
                }
                else if (mediaType.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                    trackStates += " sendBitRate=" + (sentBytes - audioSendBytes) / 30 / 1000 + "KB/s";
                    audioSendBytes = sentBytes;
                }

                sentBytes = 0;
            }

            if (packetsSend != 0) {
                if (mediaType.equals(SienaConfig.MEDIA_TYPE_VIDEO)) {
                    if (packetsSend - videoPacketsSend != 0) {
                        // Loss ratio over the interval is new lost packets over new sent packets,
                        // e.g. totals of 1100 sent and 15 lost against 1000 and 5 before give 10 /
                        // 100 = 0.1, shown as 10.0%; the zero-difference guard avoids dividing by
                        // zero.
                        double lostP = (double) (packetsLost - videoSendLost) / (double) (packetsSend - videoPacketsSend);
                        trackStates += " sendLost=" + lostP * 100.0 + "%";
                        // Delay is inflated by loss as delay times (1 + 10 × loss), so 50 ms at
                        // 0.1 loss becomes 50 + 50 × 10 × 0.1 = 100 ms, overwriting the plain RTT
                        // stored above.
                        netDelay = (int)(netDelay + netDelay * 10 * lostP);
                        videoPacketsSend = packetsSend;
                        videoSendLost = packetsLost;

                        mediaStats.videoSendLost = lostP;
                        mediaStats.videoNetDelay = netDelay;
                    }

                } else if (mediaType.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                    if (packetsSend - audioPacketsSend != 0) {
                        double lostP = (double) (packetsLost - audioSendLost) / (double) (packetsSend - audioPacketsSend);
                        trackStates += " sendLost=" + lostP * 100.0 + "%";
                        netDelay = (int)(netDelay + netDelay * 10 * lostP);
                        audioPacketsSend = packetsSend;
                        audioSendLost = packetsLost;

                        mediaStats.audioSendLost = lostP;
                        mediaStats.audioNetDelay = netDelay;
                    }
                }

                packetsSend = 0;
            }

            if (packetsReceived != 0) {
                if (mediaType.equals(SienaConfig.MEDIA_TYPE_VIDEO)) {
                    if (packetsReceived - videoPacketsReceived != 0) {
                        // Receive loss uses the same delta formula against received packets but
                        // leaves the delay untouched.
                        double lostP = (double) (packetsLost - videoRecvLost) / (double) (packetsReceived - videoPacketsReceived);
                        trackStates += " recvLost=" + lostP * 100.0 + "%";
                        videoPacketsReceived = packetsReceived;
                        videoRecvLost = packetsLost;

                        mediaStats.videoRecvLost = lostP;
                    }

                } else if (mediaType.equals(SienaConfig.MEDIA_TYPE_AUDIO)) {
                    if (packetsReceived - audioPacketsReceived != 0) {
                        double lostP = (double) (packetsLost - audioRecvLost) / (double) (packetsReceived - audioPacketsReceived);
                        trackStates += " recvLost=" + lostP * 100.0 + "%";
                        audioPacketsReceived = packetsReceived;
                        audioRecvLost = packetsLost;

                        mediaStats.audioRecvLost = lostP;
                    }
                }

                packetsReceived = 0;
            }
        }

        Log.d("siena", name + " onPeerConnectionStatsReady--------------------------------");
        Log.d("siena", name + " onPeerConnectionStatsReady=" + trackStates);
        if(trackStates != null) {
            // Stats are attributed to the sender client's user, not to this connection's name, in
            // both the session log and the uploaded event.
            if(roomBase.senderClient != null && roomBase.senderClient.userInfo != null) {
                UserInfo senderUserInfo = roomBase.senderClient.userInfo;
                String statsEvent = senderUserInfo.name + "~" + senderUserInfo.userId + ": " + trackStates;
                LogDotDo.getInstance().addSessionLog(senderUserInfo, SienaConfig.LOG_EVENT_WEBRTC_STATS, statsEvent);
                LogUploadUtils.sendEvent("11", "326", "content", statsEvent, false);
            }

            // Only the local user's client forwards stats, and only once a video delay has been
            // recorded, so audio-only figures alone never reach roomBase.
            if(userInfo != null && userInfo.isMe && mediaStats.videoNetDelay != 0)
                roomBase.onMediaStats(mediaStats);
        }
    }

    @Override
    public void onPeerConnectionError(String status, String description) {
        Log.d("siena", name + " onPeerConnectionError " + description);
        // Mirrors onIceConnected: the matching sender connection is logged as a failed publish
        // before the error is passed on.
        if(roomBase.senderClient != null && roomBase.senderClient.userInfo != null) {
            UserInfo senderUserInfo = roomBase.senderClient.userInfo;
            if (name.equals(senderUserInfo.userId)) {
                String event = "Success->false" + " Video->" + senderUserInfo.publishVideo + " Audio->" + senderUserInfo.publishAudio;
                LogDotDo.getInstance().addSessionLog(senderUserInfo, SienaConfig.LOG_EVENT_PUBLISH, event);
            }
        }

        // The error is uploaded and forwarded to roomBase only when it exists; the publish log
        // above does not depend on this check.
        if (roomBase != null) {
            LogUploadUtils.sendEvent("11", "327", "description", description, true);
            roomBase.onPeerConnectionError(status, description);
        }
    }
}
