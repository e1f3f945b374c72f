package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push server (pushmsg/webapi/client/1/...): registclientapptoken keeps a device's push token with the client it
 * belongs to (Valid=0 withdraws it; both answer the token's record), addorupdateclientchannel turns the token's channels
 * (class reminders) on or off and answers, for each channel named, whether it was updated.
 * Replies are {"IsSuccess","result"} with the result as a JSON text, as PushHttpPost reads them.
 */
public class PushArea implements Backend.Area {
    private static final String PATH = "/pushmsg/webapi/client/1/";

    /** A registered push token. */
    public static class Token {
        public final int id;
        public final String appToken;
        public String clientSn;
        public String deviceId;
        public String platform;
        public String brandId;
        public final Map<String, Boolean> channels = new LinkedHashMap<>();

        Token(int id, String appToken) {
            this.id = id;
            this.appToken = appToken;
        }
    }

    /** The valid tokens, by AppToken. */
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private int nextId = 1;

    @Override
    public void register(Backend backend) {
        backend.on(PATH + "registclientapptoken", this::registerToken);
        backend.on(PATH + "addorupdateclientchannel", this::updateChannel);
    }

    private synchronized Object registerToken(Backend.Request request) {
        String appToken = request.param("AppToken");
        if (appToken == null || appToken.isEmpty()) return reply(false, null);
        if (!"1".equals(request.param("Valid"))) {
            Token removed = tokens.remove(appToken);
            return reply(removed != null, removed == null ? null : result(removed));
        }
        Token token = tokens.get(appToken);
        if (token == null) {
            token = new Token(nextId++, appToken);
            tokens.put(appToken, token);
        }
        token.clientSn = request.param("IdentityKey");
        token.deviceId = request.param("DeviceId");
        token.platform = request.param("Platform");
        token.brandId = request.param("BrandId");
        System.out.println("backend: push token " + appToken + " (" + token.platform + ") registered for client " + token.clientSn);
        return reply(true, result(token));
    }

    /** PushRegisterResultData: the token's record. */
    private static String result(Token token) {
        return "{\"PlatformId\":" + ("GCM".equals(token.platform) ? 1 : 2) + ",\"AppId\":"
                + token.brandId + ",\"Id\":" + token.id + "}";
    }

    private synchronized Object updateChannel(Backend.Request request) {
        Token token = tokens.get(String.valueOf(request.param("AppToken")));
        String channels = request.param("Channels");
        if (token == null || channels == null || channels.isEmpty()) return reply(false, null);
        Map<String, Boolean> updated = new LinkedHashMap<>();
        for (String channel : channels.split(",")) {
            token.channels.put(channel, "1".equals(request.param("Valid")));
            updated.put(channel, true);
        }
        System.out.println("backend: push channels of " + token.appToken + ": " + token.channels);
        return reply(true, new com.google.gson.Gson().toJson(updated));
    }

    private static Map<String, Object> reply(boolean success, String result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("IsSuccess", success);
        reply.put("result", result);
        return reply;
    }
}
