package com.vjr.stub.rtmp;

import java.io.IOException;
import java.util.List;

/**
 * Part of the stand-in for the TutorMeet classroom server (see {@link ClassroomServer}): a stream a client plays.
 * A recorded one is sent in real time from its position while not paused, with an "onTimeCodeEvent" to the
 * stream's client each second; a live one (nobody publishes here) only starts.
 */
final class PlayedStream implements Runnable {

    private final RtmpSession session;
    private final int id;
    private Recording recording;
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    private volatile long position = 0;
    private volatile boolean receiveAudio = true;
    private volatile boolean receiveVideo = true;
    private Thread sender;

    PlayedStream(RtmpSession session, int id) {
        this.session = session;
        this.id = id;
    }

    void onCommand(String name, List<Object> args) throws IOException {
        if ("play".equals(name)) {
            final String streamName = String.valueOf(args.get(0));
            recording = session.server().recording(streamName);
            session.writeMessage(2, 4, 0, 0, new byte[] { 0, 0, 0, 0, 0, (byte) id }); // <- stream begin
            status("NetStream.Play.Reset");
            status("NetStream.Play.Start");
            if (recording != null && sender == null) {
                sender = new Thread(this, "ClassroomServer stream " + streamName);
                sender.setDaemon(true);
                sender.start();
            }
        } else if ("pause".equals(name)) {
            paused = Boolean.TRUE.equals(args.get(0));
            status(paused ? "NetStream.Pause.Notify" : "NetStream.Unpause.Notify");
        } else if ("seek".equals(name)) {
            position = Math.max(0, ((Number) args.get(0)).longValue());
            status("NetStream.Seek.Notify");
            status("NetStream.Play.Start");
        } else if ("receiveAudio".equals(name)) {
            receiveAudio = Boolean.TRUE.equals(args.get(0));
        } else if ("receiveVideo".equals(name)) {
            receiveVideo = Boolean.TRUE.equals(args.get(0));
        } else if ("closeStream".equals(name)) {
            stop();
        }
    }

    private void status(String code) throws IOException {
        session.writeCommand(id, "onStatus", 0, null, RtmpSession.status("status", code, ""));
    }

    void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        try {
            boolean complete = false;
            while (!stopped) {
                final long at = position;
                final int index = (int) (at / recording.tagMillis);
                if (paused || index >= recording.audioTags.length) {
                    if (!paused && !complete) {
                        complete = true;
                        status("NetStream.Play.Stop");
                    }
                    Thread.sleep(10);
                    continue;
                }
                complete = false;
                if (at % 1000 < recording.tagMillis) {
                    if (receiveVideo && recording.videoTag != null) {
                        session.writeMessage(6, 9, id, at, recording.videoTag);
                    }
                    session.writeData(id, "onTimeCodeEvent", (int) (at / 1000));
                }
                if (receiveAudio) {
                    session.writeMessage(5, 8, id, at, recording.audioTags[index]);
                }
                position = at + recording.tagMillis;
                Thread.sleep(recording.tagMillis);
            }
        } catch (IOException e) {
            // the client went away
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
