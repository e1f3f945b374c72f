/*
 * Keeps one recorded stream in step during playback, and replays the session events that arrive as
 * cue points. The constructor starts a timer thread at once. Each second that thread advances
 * playTimeCode and hands at most one queued event to PlaybackConnection.wb_msg_handling.
 * onTimeCodeEvent handles both roles. A presenter stream publishes its timecode through
 * PlaybackConnection's static fields (doRecoverWb, syncAdjustBaseCurTimeCode, recordNetStreams)
 * and resumes paused receivers. Every other stream reads those fields and seeks or pauses its own
 * RTMP stream to match the presenter. PlaybackNetStreamEventListener resets this state when a seek
 * completes.
 */
package com.selmelia.sessionroommodule.Playback;

import android.util.Log;

import com.selmelia.sessionroommodule.Connection;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PlaybackNetStream {
    /**
     * The stream states run in order: WAIT_TO_SYNC moves to SYNC_FINISH after a catch-up seek, and
     * SYNC_FINISH falls back to WAIT_TO_SYNC when the stream drifts 2 or more timecodes behind.
     */
    public static int INITIAL = 0;
    public static int WAIT_TO_SYNC = 1;
    public static int SYNC_FINISH = 2;

    public PlaybackConnection.RecordNetStream recordNetStream;
    public PlaybackConnection playbackConnection;
    /**
     * This is the wall-clock time in ms of the previous timecode event; 0 means none has been seen
     * yet.
     */
    public long lastTimeCode;
    public boolean isNeedToSync = false;
    public boolean isReSync = false;
    /**
     * The timer loop runs only while this is true, so clearing it ends the thread after its
     * current sleep.
     */
    public boolean isPlaying = true;
    public boolean isPause = false;
    /**
     * This is the last timecode from the server, -1 until the first one arrives.
     */
    public int curTimeCode = -1;
    public int reSyncTimeCode = -1;
    /**
     * The timer advances this once per second. A presenter seeds it from its first timecode, and
     * the listener resets it to -1 after a seek.
     */
    public int playTimeCode = -1;
    public int streamState = INITIAL;
    public long timeBase;
    public Thread timer;
    /**
     * onCuePointEvent appends here and the timer thread drains the queue in FIFO order.
     */
    public ConcurrentLinkedQueue<PlayingSessionEvent> sessionEvents = new ConcurrentLinkedQueue<>();

    /**
     * This pairs a session event with the curTimeCode at which its cue point arrived.
     */
    public static class PlayingSessionEvent {
        int timeCode;
        PlaybackConnection.SessionEvent sessionEvent;

        public PlayingSessionEvent(int timeCode, PlaybackConnection.SessionEvent sessionEvent) {
            this.timeCode = timeCode;
            this.sessionEvent = sessionEvent;
        }
    }

    public PlaybackNetStream(PlaybackConnection.RecordNetStream recordNetStream, PlaybackConnection playbackConnection) {
        this.recordNetStream = recordNetStream;
        this.playbackConnection = playbackConnection;
        timer = new Thread(new TimerThread());
        timer.start();
    }

    public class TimerThread implements Runnable {

        @Override
        public void run() {
            while (isPlaying) {
                try {
                    // While paused, the loop polls every 100 ms and does not advance playTimeCode.
                    while (isPause && isPlaying) {
                        Thread.sleep(100);
                    }
                    Thread.sleep(1000);
                    if (!isPause) {
                        playTimeCode++;
                        if (sessionEvents.size() > 0) {
                            // At most one event is dequeued per tick, so a burst of cue points is
                            // spread over several seconds.
                            PlayingSessionEvent playingSessionEvent = sessionEvents.poll();
                            // An event ahead of the play clock is held back. With timeCode 12 and
                            // playTimeCode 10, the thread sleeps 2000 ms and then dispatches, and
                            // playTimeCode does not advance during that wait.
                            if (playingSessionEvent.timeCode > playTimeCode) {
                                Thread.sleep((playingSessionEvent.timeCode - playTimeCode) * 1000L);
                                // If a pause starts during the wait, the already-polled event is
                                // not dispatched.
                                if (isPause) {
                                    continue;
                                }
                            }
                            playbackConnection.wb_msg_handling(playingSessionEvent.sessionEvent);
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including an interrupt, is only printed, and the loop carries
                    // on while isPlaying holds.
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    public void updateTimeBase(long streamStartTime) {
        timeBase = streamStartTime;
    }

    public void _RtmpSampleAccess(boolean videoAccess, boolean audioAccess) {
    }

    public void getStreamLengthFromSrvr(String stream, int lengthInSec) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "getStreamLengthFromSrvr");
        }
    }

    public void setState(int state) {
        streamState = state;
    }

    /**
     * The timeCode argument is cast to int, so it must be an Integer.
     */
    public void onTimeCodeEvent(Object timeCode) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", recordNetStream.publishName + " onTimeCodeEvent: " + timeCode);
        }
        // The first event only records its arrival time. Later events compare arrival times, and a
        // gap over 700 ms (say 1000 then 1800 ms) flags a need to resync.
        if (lastTimeCode == 0) {
            lastTimeCode = new Date().getTime();
            isNeedToSync = false;
        } else {
            // This local shadows the curTimeCode field, which is set just below.
            long curTimeCode = new Date().getTime();
            if (curTimeCode - lastTimeCode > 700) {
                isNeedToSync = true;
            } else {
                isNeedToSync = false;
            }
            lastTimeCode = curTimeCode;
        }
        curTimeCode = (int) timeCode;
        if (recordNetStream.isPresenter) {
            // The play clock is seeded from the first presenter timecode, or after a seek reset it
            // to -1.
            if (playTimeCode == -1) {
                playTimeCode = curTimeCode;
            }
            // The listener sets doRecoverWb after a presenter seek. recoverWb runs once, and every
            // stream in recordNetStreams after index 0 is marked to resync to this timecode.
            if (PlaybackConnection.doRecoverWb) {
                playbackConnection.recoverWb((int) timeCode);
                PlaybackConnection.doRecoverWb = false;
                for (int i = 1; i < PlaybackConnection.recordNetStreams.size(); i++) {
                    PlaybackConnection.RecordNetStream receiver = PlaybackConnection.recordNetStreams.get(i);
                    receiver.playbackNetStream.isReSync = true;
                    receiver.playbackNetStream.reSyncTimeCode = curTimeCode;
                }
            } else {
                // Receivers still waiting to resync keep tracking the presenter's latest timecode.
                for (int i = 1; i < PlaybackConnection.recordNetStreams.size(); i++) {
                    PlaybackConnection.RecordNetStream receiver = PlaybackConnection.recordNetStreams.get(i);
                    if (receiver.playbackNetStream.isReSync) {
                        receiver.playbackNetStream.reSyncTimeCode = curTimeCode;
                    }
                }
            }
            // On a timing gap, the presenter's timecode becomes the shared base for receivers.
            // Paused receivers behind it resume when they have already finished a sync, or when
            // they lag by more than 30. With base 100 and a paused receiver at 65, the lag is 35,
            // so it resumes and returns to WAIT_TO_SYNC.
            if (isNeedToSync) {
                PlaybackConnection.syncAdjustBaseCurTimeCode = (int) timeCode;
                for (int i = 1; i < PlaybackConnection.recordNetStreams.size(); i++) {
                    PlaybackConnection.RecordNetStream receiver = PlaybackConnection.recordNetStreams.get(i);
                    if (receiver.playbackNetStream.curTimeCode < PlaybackConnection.syncAdjustBaseCurTimeCode && receiver.playbackNetStream.streamState == SYNC_FINISH && receiver.playbackNetStream.isPause) {
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", receiver.publishName + " resume");
                        }
                        receiver.netStream.resume();
                        receiver.playbackNetStream.isPause = false;
                    } else if (PlaybackConnection.syncAdjustBaseCurTimeCode - receiver.playbackNetStream.curTimeCode > 30 && receiver.playbackNetStream.isPause) {
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", receiver.publishName + " resume");
                        }
                        receiver.netStream.resume();
                        receiver.playbackNetStream.isPause = false;
                        receiver.playbackNetStream.streamState = WAIT_TO_SYNC;
                    }
                }
            } else {
                // -1 turns off the receivers' WAIT_TO_SYNC seek branch, which needs a base of 0 or
                // more.
                PlaybackConnection.syncAdjustBaseCurTimeCode = -1;
            }
        } else {
            // A pending resync seeks only when no seek is in progress and the gap is at least 2.
            // The offset is one second short of the gap, so reSync 50 and current 45 seek forward
            // by 4000 ms.
            if (isReSync && reSyncTimeCode >= 0 && !recordNetStream.isSeeking && Math.abs(reSyncTimeCode - curTimeCode) >= 2) {
                ((PlaybackReceiver) recordNetStream.netStream.getVideo()).clearBuffer();
                recordNetStream.isSeeking = true;
                ((PlaybackReceiver) recordNetStream.netStream.getVideo()).isReceiving = true;
                isReSync = false;
                recordNetStream.netStream.seek(recordNetStream.netStream.time() + (reSyncTimeCode - curTimeCode - 1) * 1000.0);
                reSyncTimeCode = -1;
                if (Connection.DEBUG) {
                    Log.d("sessionroommodule", recordNetStream.publishName + " Re-Sync at time: " + recordNetStream.netStream.time() + " and add time code: " + (reSyncTimeCode - curTimeCode - 1) * 1000.0);
                }
            } else if (isNeedToSync && PlaybackConnection.syncAdjustBaseCurTimeCode >= 0 && Math.abs(PlaybackConnection.syncAdjustBaseCurTimeCode - curTimeCode) >= 2 && streamState == WAIT_TO_SYNC) {
                if (Connection.DEBUG) {
                    Log.d("sessionroommodule", recordNetStream.publishName + " time: " + recordNetStream.netStream.time() + " seek: " + (PlaybackConnection.syncAdjustBaseCurTimeCode - curTimeCode) * 1000.0);
                }
                ((PlaybackReceiver) recordNetStream.netStream.getVideo()).clearBuffer();
                recordNetStream.isSeeking = true;
                recordNetStream.netStream.seek(recordNetStream.netStream.time() + ((PlaybackConnection.syncAdjustBaseCurTimeCode - curTimeCode) * 1000.0));
                ((PlaybackReceiver) recordNetStream.netStream.getVideo()).isReceiving = true;
                streamState = SYNC_FINISH;
            } else if (streamState == SYNC_FINISH) {
                if (curTimeCode >= PlaybackConnection.syncAdjustBaseCurTimeCode + 2 && !isPause) {
                    if (Connection.DEBUG) {
                        Log.d("sessionroommodule", recordNetStream.publishName + " pause");
                    }
                    recordNetStream.netStream.pause();
                    isPause = true;
                } else if (curTimeCode <= PlaybackConnection.syncAdjustBaseCurTimeCode - 2) {
                    streamState = WAIT_TO_SYNC;
                }
            }
        }
    }

    public void getPlayHeadCounterFromSrvr (int counter){
        if (Connection.DEBUG) {
            Log.d("sessionroommodule","getPlayHeadCounterFromSrvr");
        }
    }

    public void onTimeCoordInfo(Object timeCoord){
    }

    /**
     * The payload gets a "1-" prefix, then is split twice: into at most three dash-separated parts
     * ("a-b-c" gives "1", "a", "b-c") and on "|". The event is queued at the current timecode so
     * the timer replays it at that point.
     */
    public void onCuePointEvent(Object params) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "onCuePointEvent: " + params.toString() + " curTimeCode " + curTimeCode);
        }
        String key = "1-";
        key += params.toString();
        String[] tmp = key.split("-", 3);
        String[] sampleArr = key.split("\\|");
        PlaybackConnection.SessionEvent sessionEvent = new PlaybackConnection.SessionEvent(tmp, sampleArr);
        sessionEvents.add(new PlayingSessionEvent(curTimeCode, sessionEvent));
    }
}
