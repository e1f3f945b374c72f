package com.selmelia.business.module.cloudcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitConfig;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry;
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseBody;
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Entering a cloud course (CloudCourseModel's GreenDay call, its host pointed at a local server by HostManager): a TM+
 * room needs the token of the reply, a TM room gets the reply's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudCoursePresenterTest {

    private HttpServer server;
    private volatile String reply;
    private final List<String> shown = new ArrayList<>();

    private final ICloudCourseView view = new ICloudCourseView() {
        @Override
        public void onEnterTMPlusRoom(String token) {
            shown.add("TM+ " + token);
        }

        @Override
        public void onEnterTMRoom(EnterCloudCourseEntry.DataBean data) {
            shown.add("TM");
        }

        @Override
        public void showErrorCode(Entry.Status status) {
            shown.add("error " + status.getCode());
        }

        @Override
        public void onRefreshBookedList(List<? extends CloudCourseListEntry.DataBean.SessionListBean> bookList) {
        }

        @Override
        public void onRefreshAllCourseList(List<? extends CloudCourseListEntry.DataBean.SessionListBean> list) {
        }

        @Override
        public void onBookedSuccess() {
        }

        @Override
        public void onBookedListVisiable(boolean visable) {
        }

        @Override
        public void onAllListVisiable(boolean visable) {
        }

        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void showLoadingDialog(boolean isCanCancel) {
        }

        @Override
        public void dismissLoadingDialog() {
        }

        @Override
        public void showDefaultError() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobapi/Session/CloudCourse/EnterCloundCourse", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        CrashReport.setServerUrl(local + "bugly");
        Application app = RuntimeEnvironment.getApplication();
        RetrofitManager.getInstance().release();
        CoreManager.init(app, RetrofitConfig.HOST_STAGE, app.getPackageName(), "", "", "");
        HostManager.getInstance().setHost(local);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String enter(String replyBody) throws InterruptedException {
        reply = replyBody;
        shown.clear();
        EnterCloudCourseBody body = new EnterCloudCourseBody();
        body.setCourseId(42);
        new CloudCourseModel().enterCloudClass(body, new CloudCoursePresenter(view));
        long end = System.currentTimeMillis() + 10000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", !shown.isEmpty());
        return shown.get(0);
    }

    @Test
    public void enterReplyChoosesTheRoom() throws Exception {
        assertEquals("TM+ tok", enter("{\"Code\":0,\"Message\":\"\",\"Data\":{\"IsUseLorviDor\":true,\"TmPlusToken\":\"tok\"}}"));
        assertEquals("error " + Entry.Status.CODE_JSON_PARSER_ERROR,
                enter("{\"Code\":0,\"Message\":\"\",\"Data\":{\"IsUseLorviDor\":true}}"));
        assertEquals("TM", enter("{\"Code\":0,\"Message\":\"\",\"Data\":{\"IsUseLorviDor\":false}}"));
        assertEquals("error 30001", enter("{\"Code\":30001,\"Message\":\"course not started\",\"Data\":null}"));
    }
}
