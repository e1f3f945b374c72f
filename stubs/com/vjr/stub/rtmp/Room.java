package com.vjr.stub.rtmp;

import com.quanoria.uv.amf.ClassObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the TutorMeet classroom server (see {@link ClassroomServer}): the scope a connection
 * joins, with its shared objects and the calls it answers. A classroom ("tutormeet/ROOM") keeps its users in
 * "users_so", its pages in "wb_pages" (l: page count, c: current page) and each page's shapes in "wb_pN"
 * (ID: shape type, ID.N: its property N), and passes chat on as "msgFromSrvr" sends of "users_so". A recorded
 * class ("tutormeetplayback/...") answers the stream length; the customer support console ("tutorconsole/custsupt")
 * takes the help messages. Every call is kept for {@link #awaitCall}.
 */
public class Room {

    static final int CLASSROOM = 0;
    static final int PLAYBACK = 1;
    static final int CONSOLE = 2;

    private static final String WB = "wb_";

    private final ClassroomServer server;
    private final int kind;
    private final String name;
    private final List<RtmpSession> members = new ArrayList<RtmpSession>();
    private final Map<String, SharedObjectState> sharedObjects = new LinkedHashMap<String, SharedObjectState>();
    private final List<Object[]> calls = new ArrayList<Object[]>();
    private int nextShapeId = 1;

    private static final class SharedObjectState {
        int version;
        final Map<String, Object> data = new LinkedHashMap<String, Object>();
        final Set<RtmpSession> users = new HashSet<RtmpSession>();
    }

    Room(ClassroomServer server, int kind, String name) {
        this.server = server;
        this.kind = kind;
        this.name = name;
        if (kind == CLASSROOM) {
            setPageCount(1);
        }
    }

    public String getName() {
        return name;
    }

    // ---- what the server side does in the room

    /** A user enters (a consultant, another student): their entry in "users_so". */
    public synchronized void addUser(String userName, String role, String publishName) {
        final Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("userName", userName);
        user.put("role", role);
        user.put("publishName", publishName);
        change("users_so", userName, user);
    }

    public synchronized void removeUser(String userName) {
        remove("users_so", userName);
    }

    /** The users in the room, by user name. */
    public synchronized Map<String, Object> users() {
        return new LinkedHashMap<String, Object>(so("users_so").data);
    }

    /** Gives a user the whiteboard's tools, or takes them back. */
    public synchronized void enableWhiteboard(String userName, boolean enable) {
        final Object entry = so("users_so").data.get(userName);
        if (entry instanceof Map) {
            final Map<String, Object> user = new LinkedHashMap<String, Object>((Map<String, Object>) entry);
            user.put("enableWB", enable);
            change("users_so", userName, user);
        }
    }

    public synchronized void setPageCount(int count) {
        change(WB + "pages", "l", count);
    }

    /** The consultant turns to a page: everyone follows. */
    public synchronized void turnPage(int page) {
        change(WB + "pages", "c", page);
    }

    public synchronized int currentPage() {
        final Object page = so(WB + "pages").data.get("c");
        return page instanceof Number ? ((Number) page).intValue() : 0;
    }

    /** Draws a shape on the current page; properties are its properties 0, 1, 2... Returns its id. */
    public synchronized int drawShape(String shapeType, Object... properties) {
        final int id = nextShapeId++;
        final Map<String, Object> shape = new LinkedHashMap<String, Object>();
        for (int i = 0; i < properties.length; i++) {
            shape.put(id + "." + i, properties[i]);
        }
        shape.put(String.valueOf(id), shapeType);
        change(WB + "p" + currentPage(), shape);
        return id;
    }

    /** The shapes of a page: id → shape type, id.N → property N. */
    public synchronized Map<String, Object> page(int page) {
        return new LinkedHashMap<String, Object>(so(WB + "p" + page).data);
    }

    /** A chat line to everyone, as the room's chat formats it. */
    public synchronized void chat(String sender, String text) {
        chatTo(sender, "All", text);
    }

    /** A chat line to one user (the IT support's answers come this way). */
    public synchronized void chatTo(String sender, String receiver, String text) {
        final String displayName = sender.contains("~") ? sender.substring(0, sender.indexOf('~')) : sender;
        final String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        final Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("sender", sender);
        message.put("receiver", receiver);
        message.put("msg", "<h1>" + displayName + " " + time + "</h1><h3>" + text + "</h3>");
        send("users_so", "msgFromSrvr", message);
    }

    /**
     * Waits for a client's call of the method (the next one not awaited yet) and returns its arguments,
     * or null when none came in time.
     */
    public synchronized Object[] awaitCall(String method, long timeoutMillis) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (int i = 0; i < calls.size(); i++) {
                if (method.equals(calls.get(i)[0])) {
                    final Object[] call = calls.remove(i);
                    return Arrays.copyOfRange(call, 1, call.length);
                }
            }
            final long wait = end - System.currentTimeMillis();
            if (wait <= 0) {
                return null;
            }
            wait(wait);
        }
    }

    // ---- the clients

    synchronized void joined(RtmpSession session) {
        members.add(session);
        if (kind == CLASSROOM) {
            addUser(session.userName, session.role, session.userName);
        }
    }

    synchronized void leave(RtmpSession session) {
        members.remove(session);
        for (SharedObjectState so : sharedObjects.values()) {
            so.users.remove(session);
        }
        if (kind == CLASSROOM && so("users_so").data.containsKey(session.userName)) {
            removeUser(session.userName);
        }
    }

    /** Sets the user's name and role from the connect's arguments. */
    static void identify(RtmpSession session, List<Object> connectArgs) {
        final Object first = connectArgs.isEmpty() ? null : connectArgs.get(0);
        if (first instanceof ClassObject) {
            final Map<String, Object> params = ((ClassObject) first).propertyValues;
            session.userName = String.valueOf(params.get("userName"));
            session.role = String.valueOf(params.get("role"));
        } else if (first instanceof String) {
            session.userName = (String) first;
            session.role = connectArgs.size() > 3 ? String.valueOf(connectArgs.get(3)) : "";
        }
    }

    synchronized Object call(RtmpSession session, String method, List<Object> args) throws IOException {
        final Object[] call = new Object[args.size() + 1];
        call[0] = method;
        for (int i = 0; i < args.size(); i++) {
            call[i + 1] = args.get(i) instanceof ClassObject ? ((ClassObject) args.get(i)).propertyValues : args.get(i);
        }
        calls.add(call);
        notifyAll();

        if ("msgFromClient".equals(method)) {
            final Map<?, ?> message = (Map<?, ?>) call[1];
            final Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("sender", message.get("username"));
            out.put("receiver", message.get("receiver"));
            out.put("msg", message.get("msg"));
            send("users_so", "msgFromSrvr", out);
        } else if ("publishSelfVideoFromClient".equals(method)) {
            send("users_so", "publishSelfVideoFromSrv", args.get(0), args.get(1));
        } else if ((WB + "p").equals(method)) {
            final int id = nextShapeId++;
            final Map<String, Object> shape = shapeProperties(id, (List<?>) args.get(1));
            shape.put(String.valueOf(id), args.get(0));
            change(WB + "p" + currentPage(), shape);
            return id;
        } else if ((WB + "u").equals(method)) {
            change(WB + "p" + currentPage(), shapeProperties(Integer.parseInt(String.valueOf(args.get(0))), (List<?>) args.get(1)));
        } else if ((WB + "d").equals(method)) {
            final String page = WB + "p" + currentPage();
            for (String key : new ArrayList<String>(so(page).data.keySet())) {
                if (key.equals(args.get(0)) || key.startsWith(args.get(0) + ".")) {
                    remove(page, key);
                }
            }
        } else if ((WB + "s").equals(method)) {
            turnPage(((Number) args.get(0)).intValue());
        } else if ((WB + "gp").equals(method)) {
            return currentPage();
        } else if ("getStreamLengthFromClient".equals(method) && kind == PLAYBACK) {
            final Recording recording = server.recording(String.valueOf(args.get(args.size() - 1)));
            if (recording != null) {
                session.writeSharedObject("users_so", so("users_so").version,
                    Collections.singletonList(new Object[] { 6, "getStreamLengthFromSrvr",
                        new Object[] { session.userName, recording.lengthMillis() / 1000.0 } }));
            }
        }
        return null;
    }

    private static Map<String, Object> shapeProperties(int id, List<?> params) {
        final Map<String, Object> shape = new LinkedHashMap<String, Object>();
        for (Object param : params) {
            final Map<?, ?> property = param instanceof ClassObject ? ((ClassObject) param).propertyValues : (Map<?, ?>) param;
            shape.put(id + "." + property.get("i"), property.get("v"));
        }
        return shape;
    }

    // ---- shared objects

    private SharedObjectState so(String soName) {
        SharedObjectState so = sharedObjects.get(soName);
        if (so == null) {
            so = new SharedObjectState();
            sharedObjects.put(soName, so);
        }
        return so;
    }

    synchronized void use(RtmpSession session, String soName) throws IOException {
        final SharedObjectState so = so(soName);
        so.users.add(session);
        final List<Object[]> events = new ArrayList<Object[]>();
        events.add(new Object[] { 11 });
        for (Map.Entry<String, Object> entry : so.data.entrySet()) {
            events.add(new Object[] { 4, entry.getKey(), entry.getValue() });
        }
        session.writeSharedObject(soName, so.version, events);
    }

    synchronized void release(RtmpSession session, String soName) {
        so(soName).users.remove(session);
    }

    synchronized void setProperty(String soName, String key, Object value) {
        change(soName, key, value);
    }

    synchronized void removeProperty(String soName, String key) {
        remove(soName, key);
    }

    synchronized void send(String soName, String method, Object... args) {
        broadcast(soName, Collections.singletonList(new Object[] { 6, method, args }));
    }

    private void change(String soName, String key, Object value) {
        final Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put(key, value);
        change(soName, values);
    }

    /** Changes several properties in one message. */
    private void change(String soName, Map<String, Object> values) {
        final List<Object[]> events = new ArrayList<Object[]>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            so(soName).data.put(entry.getKey(), entry.getValue());
            events.add(new Object[] { 4, entry.getKey(), entry.getValue() });
        }
        broadcast(soName, events);
    }

    private void remove(String soName, String key) {
        so(soName).data.remove(key);
        broadcast(soName, Collections.singletonList(new Object[] { 9, key, null }));
    }

    private void broadcast(String soName, List<Object[]> events) {
        final SharedObjectState so = so(soName);
        so.version++;
        for (RtmpSession user : new ArrayList<RtmpSession>(so.users)) {
            try {
                user.writeSharedObject(soName, so.version, events);
            } catch (IOException e) {
                so.users.remove(user);
            }
        }
    }
}
