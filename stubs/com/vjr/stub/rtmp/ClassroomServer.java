package com.vjr.stub.rtmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the TutorMeet classroom server, an RTMP media server that is not part of this project. It listens on
 * 127.0.0.1 only and speaks enough RTMP for the app's own client: handshake, connect, calls, shared objects and played
 * streams. Its applications: the classrooms "tutormeet/ROOM" (only rooms opened with {@link #openRoom}; others are
 * refused), the recorded classes "tutormeetplayback/..." (streams added with {@link #addRecording}) and the customer
 * support console "tutorconsole/custsupt". Point the app at it with the host it gets for the classroom server
 * ("127.0.0.1:" + {@link #getPort()}).
 */
public class ClassroomServer {

    private ServerSocket serverSocket;
    private Thread acceptor;
    private final List<RtmpSession> sessions = new ArrayList<RtmpSession>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final Map<String, Recording> recordings = new LinkedHashMap<String, Recording>();
    private final Room console = new Room(this, Room.CONSOLE, "custsupt");

    /** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "ClassroomServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and drops every connection. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closed already
        }
        final List<RtmpSession> open;
        synchronized (this) {
            open = new ArrayList<RtmpSession>(sessions);
        }
        for (RtmpSession session : open) {
            session.close();
        }
    }

    /** Opens a classroom; the app joins it as "tutormeet/" + name (its sessionRoomId_sessionSn). */
    public synchronized Room openRoom(String name) {
        Room room = rooms.get(name);
        if (room == null) {
            room = new Room(this, Room.CLASSROOM, name);
            rooms.put(name, room);
        }
        return room;
    }

    /** The customer support console: the help messages sent to it are its calls. */
    public Room console() {
        return console;
    }

    /** A recorded stream, played by its name (sessionRoomId_sessionSn/sessionSn_presenter...). */
    public synchronized void addRecording(String streamName, Recording recording) {
        recordings.put(streamName, recording);
    }

    synchronized Recording recording(String streamName) {
        return recordings.get(streamName);
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                final RtmpSession session = new RtmpSession(this, socket);
                synchronized (this) {
                    sessions.add(session);
                }
                final Thread thread = new Thread(session, "ClassroomServer session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // stopped
            }
        }
    }

    /** Lets a connection into an application; returns why not, or null. */
    synchronized String connect(RtmpSession session, String app, List<Object> args) {
        Room.identify(session, args);
        if (app.startsWith("tutormeetplayback/")) {
            session.room = new Room(this, Room.PLAYBACK, app);
        } else if (app.startsWith("tutorconsole/")) {
            session.room = console;
        } else if (app.startsWith("tutormeet/")) {
            session.room = rooms.get(app.substring("tutormeet/".length()));
            if (session.room == null) {
                return "No classroom " + app;
            }
        } else {
            return "No application " + app;
        }
        return null;
    }

    synchronized void sessionClosed(RtmpSession session) {
        sessions.remove(session);
    }
}
