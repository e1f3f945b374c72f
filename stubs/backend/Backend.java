package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the app's servers, which are not part of this project: the VIP API ({@value #VIP}), the GreenDay API
 * ({@value #GREEN_DAY}), the push API, the MLSF collector and the Bugly and Umeng collectors. One HTTP server on
 * 127.0.0.1 answers them from data it holds in memory.
 * <p>
 * Each area of the API is a class of this package that implements {@link Area}; {@link #start()} finds them all and
 * lets each register its paths, so a new area is one new file. Replies follow the app's two families:
 * {@link #ok}/{@link #error} ({"status":{code,msg},"data":...}) and {@link #greenDay}/{@link #greenDayError}
 * ({"Code","Message","Data"}).
 * <p>
 * {@link #start()} also points the app at the server: the host set through HostManager (every API base, the
 * fixed addresses of the track and push code), Bugly's server address and Umeng's log hosts. (Bugly also posts each
 * crash it catches to a fixed address that no setting moves: TestVJrApplication closes its crash monitor.)
 * <p>
 * The same paths are also served over HTTPS on a second port ({@link #secureHost()}), for the calls whose scheme the
 * app fixes: its certificate is made at start (self-signed, for 127.0.0.1) and is the one certificate the JVM trusts.
 */
public class Backend {
    public static final String VIP = "/mobcommon/webapi/";
    public static final String GREEN_DAY = "/mobapi/";
    public static final int CODE_SUCCESS = 100000;
    public static final int CODE_TOKEN_EXPIRED = 100013;

    /** One area of the API: registers its paths with {@link #vip}, {@link #greenDay} or {@link #on}. */
    public interface Area {
        void register(Backend backend);
    }

    /** Answers one path. The reply: a byte[] is sent as it is, a String as text, null as 404, anything else as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static Backend running;

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    /** The clients (students) the backend knows, by clientSn. */
    public final Map<String, Client> clients = new ConcurrentHashMap<>();

    /** Starts the stand-in (once per class loader: later calls return the running one) and points the app at it. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
        }
        running.pointAppHere();
        return running;
    }

    private Backend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        secureServer.createContext("/", this::serve);
        for (Class<?> type : areaClasses()) {
            Area area = (Area) type.getDeclaredConstructor().newInstance();
            areas.put(type, area);
            area.register(this);
        }
        server.start();
        secureServer.start();
    }

    /** A certificate for 127.0.0.1 made by the JDK's keytool; the JVM's default TLS then trusts it and nothing else. */
    private static SSLContext selfSigned() throws Exception {
        File store = File.createTempFile("backend", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .redirectErrorStream(true).start();
        byte[] output = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + new String(output, "UTF-8"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "backend".toCharArray());
        } finally {
            store.delete();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "backend".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /** The classes of this package that implement Area (read from the package's folder on the class path). */
    private static Class<?>[] areaClasses() throws Exception {
        File folder = new File(Backend.class.getResource("Backend.class").toURI()).getParentFile();
        String[] names = folder.list();
        Arrays.sort(names);
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class")) continue;
            Class<?> type = Class.forName("backend." + name.substring(0, name.length() - 6), false, Backend.class.getClassLoader());
            if (Area.class.isAssignableFrom(type) && !type.isInterface()) found.add(type);
        }
        return found.toArray(new Class<?>[0]);
    }

    private void pointAppHere() {
        HostManager.getInstance().setHost(url() + VIP);
        CrashReport.setServerUrl(url() + "/rqd/async");
        com.umeng.analytics.a.f = url() + "/app_logs";
        com.umeng.analytics.a.g = url() + "/app_logs";
    }

    /** The client an encrypted clientSn names: as the sign-in handed it out, or decoded; null if none. */
    public Client byEncryptedSn(String encryptedClientSn) {
        if (encryptedClientSn == null) return null;
        for (Client client : clients.values()) {
            if (encryptedClientSn.equals(client.encryptedClientSn)) return client;
        }
        return clients.get(UserArea.decodeTree3(encryptedClientSn));
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 127.0.0.1:PORT of the HTTPS listener (no scheme, as hosts are named to the app). */
    public String secureHost() {
        return "127.0.0.1:" + secureServer.getAddress().getPort();
    }

    /** The running instance of an area class, to reach its data. */
    public <T extends Area> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public void vip(String path, Handler handler) {
        on(VIP + path, handler);
    }

    public void greenDay(String path, Handler handler) {
        on(GREEN_DAY + path, handler);
    }

    /** A handler for a full path (case-insensitive, as the servers are). */
    public void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(Locale.ROOT), handler);
    }

    public static Map<String, Object> ok(Object data) {
        return status(CODE_SUCCESS, "success.", data);
    }

    public static Map<String, Object> error(int code, String msg) {
        return status(code, msg, new JsonObject());
    }

    private static Map<String, Object> status(int code, String msg, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("msg", msg);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> greenDay(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Code", 0);
        reply.put("Message", "success");
        reply.put("Data", data);
        return reply;
    }

    public static Map<String, Object> greenDayError(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Code", code);
        reply.put("Message", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(this, exchange);
        Handler handler = handlers.get(request.path.toLowerCase(Locale.ROOT));
        byte[] reply;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            Object answer = handler == null ? null : handler.handle(request);
            if (answer == null) {
                System.out.println("backend: nothing at " + exchange.getRequestMethod() + " " + request.path);
                code = 404;
                reply = new byte[0];
            } else if (answer instanceof byte[]) {
                type = "application/octet-stream";
                reply = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                reply = ((String) answer).getBytes("UTF-8");
            } else {
                reply = new Gson().toJson(answer).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** One request: path, query parameters (and those of a posted form), headers and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final Backend backend;
        private final HttpExchange exchange;
        private JsonObject json;

        Request(Backend backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = readAll(in);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) { // the VIP calls' posted forms
                for (String pair : text().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }

        public String param(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() throws UnsupportedEncodingException {
            return new String(body, "UTF-8");
        }

        /** The body as a JSON object (GreenDay calls post one); empty when there is none. */
        public JsonObject json() throws UnsupportedEncodingException {
            if (json == null) {
                JsonElement parsed = body.length == 0 ? null : new JsonParser().parse(text());
                json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A value the app sends in the query, a header or the JSON body, whichever it used. */
        public String value(String name) throws UnsupportedEncodingException {
            if (param(name) != null) return param(name);
            if (header(name) != null) return header(name);
            JsonElement element = json().get(name);
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }

        /** The signed-in client the request names (clientSn and its token), or null. */
        public Client client() throws UnsupportedEncodingException {
            String clientSn = value("clientSn");
            Client client = clientSn == null ? null : backend.clients.get(clientSn);
            if (client == null && clientSn != null) client = backend.byEncryptedSn(clientSn); // VIP calls send it encrypted
            String token = value("token") != null ? value("token") : value("Token");
            return client != null && client.token != null && client.token.equals(token) ? client : null;
        }
    }
}
