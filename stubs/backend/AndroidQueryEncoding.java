package backend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Not an API area, a difference of the host: on Android, HttpURLConnection percent-encodes the characters of a query
 * that may not stand in a URL (the quotes of the JSON arrays that vocabulary/1/add and vocabulary/2/delete send in
 * theirs); under Robolectric the JVM's sends them as the app wrote them, and this server refuses such a request (400)
 * before any handler sees it. Registered with the backend, it has the JVM's http URLs encode them as Android does.
 */
public class AndroidQueryEncoding implements Backend.Area {
    /** What a query may hold as it is: letters, digits, the URI's other legal characters and %-escapes. */
    private static final String LEGAL = "-_.!~*'();/?:@&=+$,%[]";

    @Override
    public void register(Backend backend) {
        try {
            final URL jvm = new URL("http://127.0.0.1/"); // keeps the JVM's own http handler
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String query = url.getQuery() == null ? "" : "?" + encode(url.getQuery());
                    return new URL(jvm, "http://" + url.getAuthority() + url.getPath() + query).openConnection();
                }
            });
        } catch (Error | IOException alreadySet) {
            // one factory per JVM: an earlier backend (another Robolectric sandbox) has installed it
        }
    }

    static String encode(String query) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (byte b : query.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c < 0x80 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)) {
                encoded.append((char) c);
            } else {
                encoded.append(String.format("%%%02X", c));
            }
        }
        return encoded.toString();
    }
}
