/*
 * Posts log and help records to a remote log service without blocking the caller. A lazily created
 * singleton owns one single-thread executor, so every request runs on the same background thread
 * in the order it was submitted. Each method builds a URL-encoded form body of key=value pairs
 * joined by "&", with a fixed action name, and posts it with CommonUtils.httpPost to
 * LOG_SERVICE_URI plus an endpoint path from SienaConfig. The result of the post is not read here.
 */
package com.selmelia.siena;

import com.selmelia.siena.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogDotDo {

    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads cannot
     * build two instances.
     */
    private static LogDotDo instance = null;
    /**
     * It is static but assigned in the private constructor, which runs only once through
     * getInstance, so all methods share one queue.
     */
    private static Executor executor = null;

    private LogDotDo() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized LogDotDo getInstance() {
        if (instance == null) {
            instance = new LogDotDo();
        }
        return instance;
    }

    public void addSessionLog(final UserInfo userInfo, final String event, final String content) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = SienaConfig.LOG_SERVICE_URI + SienaConfig.LOG_SERVICE_API;
                    String data = "";

                    // Keys and values are encoded separately, and URLEncoder turns spaces into "+"
                    // and escapes "&" and "=". For example, the event "join room" yields
                    // "event=join+room".
                    data += URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("addSessionLog", "UTF-8");
                    // Prefixing with "" turns the field into its string form before encoding,
                    // whatever the field's type.
                    data += "&" + URLEncoder.encode("userSn", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userSn, "UTF-8");
                    data += "&" + URLEncoder.encode("userType", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userType, "UTF-8");
                    // URLEncoder.encode throws on a null string, and only
                    // UnsupportedEncodingException is caught, so sessionSn, compStatus, event and
                    // content must not be null.
                    data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(userInfo.sessionSn, "UTF-8");
                    data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(userInfo.compStatus, "UTF-8");

                    // logType is always "1" for session logs.
                    data += "&" + URLEncoder.encode("logType", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
                    data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode(event, "UTF-8");
                    data += "&" + URLEncoder.encode("content", "UTF-8") + "=" + URLEncoder.encode(content, "UTF-8");

                    CommonUtils.httpPost(urlString, data);

                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, nothing would be posted.
                    e.printStackTrace();
                }
            }
        });
    }

    public void addChatLog(final UserInfo userInfo, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = SienaConfig.LOG_SERVICE_URI + SienaConfig.LOG_SERVICE_CHAT_API;
                    String data = "";

                    data += URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("addChatLog", "UTF-8");
                    data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(userInfo.sessionSn, "UTF-8");
                    data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(userInfo.compStatus, "UTF-8");

                    data += "&" + URLEncoder.encode("senderUserSn", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userSn, "UTF-8");
                    data += "&" + URLEncoder.encode("senderUserType", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userType, "UTF-8");
                    // The receiver fields are fixed to "-2" and "1" for every chat log, and only
                    // the sender comes from userInfo.
                    data += "&" + URLEncoder.encode("receiverUserSn", "UTF-8") + "=" + URLEncoder.encode("-2", "UTF-8");
                    data += "&" + URLEncoder.encode("receiverUserType", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");

                    data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8");

                    CommonUtils.httpPost(urlString, data);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addHelpMsg(final UserInfo userInfo, final int type, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = SienaConfig.LOG_SERVICE_URI + SienaConfig.LOG_SERVICE_HELP_API;
                    String data = "";

                    data += URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("addHelpMsg", "UTF-8");
                    // name is encoded too, so it must also be non-null.
                    data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(userInfo.name, "UTF-8");
                    data += "&" + URLEncoder.encode("userSn", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userSn, "UTF-8");
                    data += "&" + URLEncoder.encode("userType", "UTF-8") + "=" + URLEncoder.encode("" + userInfo.userType, "UTF-8");
                    data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + URLEncoder.encode(userInfo.sessionSn, "UTF-8");
                    data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + URLEncoder.encode(userInfo.compStatus, "UTF-8");

                    // The int type becomes its decimal text; for example, 3 gives "type=3".
                    data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type + "", "UTF-8");
                    data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8");

                    CommonUtils.httpPost(urlString, data);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateConfirmHelpMsg(final int helpMsgId, final String flag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other methods, this one needs no UserInfo: the record is chosen
                    // by helpMsgId, and flag is sent as given.
                    String urlString = SienaConfig.LOG_SERVICE_URI + SienaConfig.LOG_SERVICE_FEEDBACK_API;
                    String data = "";

                    data += URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("updateConfirmHelpMsg", "UTF-8");
                    data += "&" + URLEncoder.encode("helpMsgId", "UTF-8") + "=" + URLEncoder.encode("" + helpMsgId, "UTF-8");
                    data += "&" + URLEncoder.encode("flag", "UTF-8") + "=" + URLEncoder.encode(flag, "UTF-8");

                    CommonUtils.httpPost(urlString, data);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
