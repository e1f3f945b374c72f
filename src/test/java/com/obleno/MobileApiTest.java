package com.obleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A MobileApi task as the free-session screen starts it, against a local server: a status error in the reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileApiTest {

    private HttpServer server;
    private volatile String reply;
    private volatile String posted;

    private Object result;
    private StatusCode failure;
    private int doneTaskId = -1;

    private final TaskListener listener = new TaskListener() {
        @Override
        public void onTaskSuccess(int taskId, Object data, StatusCode statusCode) {
            doneTaskId = taskId;
            result = data;
        }

        @Override
        public void onTaskFailed(int taskId, StatusCode statusCode) {
            doneTaskId = taskId;
            failure = statusCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.init(app); // as CoreManager.init does at start-up
        TutorSetting.getInstance(app).setApiHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        MobileApi.getInstance(app).setBrandId("4");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void runFreeVideoCategory() throws InterruptedException {
        awaitTask(MobileApi.getInstance(RuntimeEnvironment.getApplication()).getFreeVideoCategory(listener, 2));
        assertEquals(MobileApi.TASK_GET_FREE_VIDEO_CATEGORY, doneTaskId);
    }

    /** Lets the main looper run until the task's listener is called (its HTTP call answers on another thread). */
    private void awaitTask(int taskId) throws InterruptedException {
        for (int i = 0; i < 500 && doneTaskId != taskId; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void aPasswordsSpacesAndBackslashesAreSentWithIt() throws Exception {
        reply = "{\"status\":{\"code\":100000,\"msg\":\"\"},\"data\":{\"approve\":false}}";

        awaitTask(MobileApi.getInstance(RuntimeEnvironment.getApplication()).login(listener, "amy@vjr.example", "open se\\same"));

        assertTrue(posted, URLDecoder.decode(posted, "UTF-8").contains("password=open se\\same"));
    }

    @Test
    public void aStatusErrorFromTheServerReachesOnTaskFailed() throws Exception {
        reply = "{\"status\":{\"code\":100013,\"msg\":\"token expired\"},\"data\":{}}";

        runFreeVideoCategory();

        assertNull(result);
        assertEquals(StatusCode.TOKEN_EXPIRED, failure.code);
        assertEquals("token expired", failure.msg);
    }
}
