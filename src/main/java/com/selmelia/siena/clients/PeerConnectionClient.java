package com.selmelia.siena.clients;

import android.content.Context;
import android.util.Log;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.util.LooperExecutor;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One WebRTC peer connection with the media server (Kurento): publishes the camera and microphone and/or receives a
 * participant's stream. All work runs on the room's LooperExecutor; results go to PeerConnectionEvents.
 * Error codes "050".."055" are the ones the classroom shows as media errors.
 */
public class PeerConnectionClient {
    private static final String TAG = "siena";
    private static final String ERROR_FACTORY = "050";
    private static final String ERROR_PEER_CONNECTION = "051";
    private static final String ERROR_CREATE_SDP = "052";
    private static final String ERROR_SET_SDP = "053";
    private static final String ERROR_ICE = "054";
    private static final String ERROR_CAMERA = "055";

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String status, String description);
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoStartBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean captureToTexture;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoStartBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration, boolean captureToTexture,
                                        int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoStartBitrate = videoStartBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.captureToTexture = captureToTexture;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
        }
    }

    private final LooperExecutor executor;
    private final boolean publishVideo;
    private final boolean publishAudio;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private PeerConnectionParameters peerConnectionParameters;
    private PeerConnectionEvents events;
    private MediaConstraints sdpMediaConstraints;
    private VideoCapturerAndroid videoCapturer;
    private VideoSource videoSource;
    private SurfaceViewRenderer remoteRender;
    private AudioTrack remoteAudioTrack;
    private double audioVolume = -1;
    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();
    private SessionDescription localSdp;
    private boolean isInitiator;
    private boolean isError;
    private Timer statsTimer;
    public MediaStream remoteMediaStream;

    public PeerConnectionClient(LooperExecutor executor, boolean offerToPublishVideo, boolean offerToPublishAudio) {
        this.executor = executor;
        this.publishVideo = offerToPublishVideo;
        this.publishAudio = offerToPublishAudio;
    }

    public void createPeerConnectionFactory(final Context context, final PeerConnectionParameters parameters,
                                            final PeerConnectionEvents events) {
        this.peerConnectionParameters = parameters;
        this.events = events;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PeerConnectionFactory.initializeAndroidGlobals(context, true, parameters.videoCallEnabled,
                            parameters.videoCodecHwAcceleration);
                    factory = new PeerConnectionFactory();
                } catch (Throwable e) {
                    reportError(ERROR_FACTORY, "Failed to create peer connection factory: " + e);
                }
            }
        });
    }

    public void createPeerConnection(final EglBase.Context renderEGLContext, final SurfaceViewRenderer localRender,
                                     final SurfaceViewRenderer remoteRender, final boolean receiveVideo,
                                     final boolean receiveAudio) {
        this.remoteRender = remoteRender;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (factory == null || isError) {
                    return;
                }
                try {
                    sdpMediaConstraints = new MediaConstraints();
                    sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "" + receiveAudio));
                    sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "" + receiveVideo));

                    MediaConstraints pcConstraints = new MediaConstraints();
                    pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
                    PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(SienaConfig.ICE_SERVERS);
                    rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                    rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
                    if (peerConnectionParameters.videoCodecHwAcceleration && renderEGLContext != null) {
                        factory.setVideoHwAccelerationOptions(renderEGLContext, renderEGLContext);
                    }
                    peerConnection = factory.createPeerConnection(rtcConfig, pcConstraints, pcObserver);
                    if (peerConnection == null) {
                        reportError(ERROR_PEER_CONNECTION, "Failed to create peer connection");
                        return;
                    }
                    if (publishVideo || publishAudio) {
                        MediaStream localStream = factory.createLocalMediaStream("ARDAMS");
                        if (publishVideo) {
                            videoCapturer = VideoCapturerAndroid.create(CameraEnumerationAndroid.getNameOfFrontFacingDevice(),
                                    null, peerConnectionParameters.captureToTexture ? renderEGLContext : null);
                            if (videoCapturer == null) {
                                reportError(ERROR_CAMERA, "Failed to open camera");
                                return;
                            }
                            MediaConstraints videoConstraints = new MediaConstraints();
                            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "" + peerConnectionParameters.videoWidth));
                            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "" + peerConnectionParameters.videoHeight));
                            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", "" + peerConnectionParameters.videoFps));
                            videoSource = factory.createVideoSource(videoCapturer, videoConstraints);
                            VideoTrack localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                            if (localRender != null) {
                                localVideoTrack.addRenderer(new VideoRenderer(localRender));
                            }
                            localStream.addTrack(localVideoTrack);
                        }
                        if (publishAudio) {
                            localStream.addTrack(factory.createAudioTrack("ARDAMSa0", factory.createAudioSource(new MediaConstraints())));
                        }
                        peerConnection.addStream(localStream);
                    }
                } catch (Throwable e) {
                    reportError(ERROR_PEER_CONNECTION, "Failed to create peer connection: " + e);
                }
            }
        });
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (peerConnection != null && !isError) {
                                peerConnection.getStats(new StatsObserver() {
                                    @Override
                                    public void onComplete(StatsReport[] reports) {
                                        events.onPeerConnectionStatsReady(reports);
                                    }
                                }, null);
                            }
                        }
                    });
                }
            }, 0, periodMs);
        }
    }

    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    isInitiator = true;
                    peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
                }
            }
        });
    }

    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    isInitiator = false;
                    peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
                }
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    /**
     * Volume 0..10 of the participant's audio. The served engine has no per-track gain: 0 mutes the track.
     */
    public void setAudioVolume(final double volume) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                audioVolume = volume;
                if (remoteAudioTrack != null) {
                    remoteAudioTrack.setEnabled(volume > 0);
                }
            }
        });
    }

    public void stopVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoSource != null) {
                    videoSource.stop();
                }
            }
        });
    }

    public void startVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoSource != null) {
                    videoSource.restart();
                }
            }
        });
    }

    public void close() {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                }
                if (videoSource != null) {
                    videoSource.dispose();
                    videoSource = null;
                }
                remoteMediaStream = null;
                remoteAudioTrack = null;
                if (events != null) {
                    events.onPeerConnectionClosed();
                }
            }
        });
    }

    public void disposeFactory() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (factory != null) {
                    factory.dispose();
                    factory = null;
                }
            }
        });
    }

    private void reportError(final String status, final String description) {
        Log.e(TAG, "Peerconnection error: " + description);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    events.onPeerConnectionError(status, description);
                }
            }
        });
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        reportError(ERROR_ICE, "ICE connection failed.");
                    }
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    remoteMediaStream = stream;
                    if (stream.videoTracks.size() == 1 && remoteRender != null) {
                        stream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRender));
                    }
                    if (stream.audioTracks.size() > 0) {
                        remoteAudioTrack = stream.audioTracks.get(0);
                        if (audioVolume >= 0) {
                            remoteAudioTrack.setEnabled(audioVolume > 0);
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            remoteMediaStream = null;
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            localSdp = sdp;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    if (isInitiator) {
                        // offer: local description set -> send it; answer set -> add the queued candidates
                        if (peerConnection.getRemoteDescription() == null) {
                            events.onLocalDescription(localSdp);
                        } else {
                            drainCandidates();
                        }
                    } else {
                        // answer: remote offer set -> wait for createAnswer; local answer set -> send it
                        if (peerConnection.getLocalDescription() != null) {
                            events.onLocalDescription(localSdp);
                            drainCandidates();
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError(ERROR_CREATE_SDP, "createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError(ERROR_SET_SDP, "setSDP error: " + error);
        }
    }
}
