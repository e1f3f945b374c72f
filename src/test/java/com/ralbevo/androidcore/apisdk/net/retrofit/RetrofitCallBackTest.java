package com.ralbevo.androidcore.apisdk.net.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.selmelia.business.module.login.UserDataUtils;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.bugreport.IBugReport;
import com.ralbevo.androidcore.utils.CoreManager;
import com.ralbevo.androidcore.utils.DeviceInfo;
import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.api.startup.RetTutorConfig;
import com.selvilia.dataAccess.learn.RetSaveLearnTarget;
import com.selvilia.dataBean.learn.LWeekTargetModifyResult;
import com.selvilia.dataBean.learn.LWeekTargetSaveBody;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * API calls through RetrofitManager / RetrofitCallBack against a local server that HostManager points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitCallBackTest {

    private HttpServer server;
    private volatile int replyCode;
    private volatile String replyBody;
    private volatile String requestUri;
    private volatile String requestBody;
    private final List<String> reportedIssues = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestUri = exchange.getRequestURI().toString();
            requestBody = read(exchange.getRequestBody());
            byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(replyCode, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.initialize(context, context.getPackageName());
        SharedPreferencesHelper.init(context);
        RetrofitManager.getInstance().release();
        RetrofitManager.getInstance().initManager(context, RetrofitConfig.HOST_STAGE);
        HostManager.getInstance().setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        UserDataUtils.clear(); // signed out: the default brand goes with the calls
        CoreManager.clearUserData();
        CoreManager.setDefaultBrandId("5");

        // the crash reporter (Bugly) records what RetrofitCallBack reports instead of sending it
        IBugReport recorder = (IBugReport) Proxy.newProxyInstance(IBugReport.class.getClassLoader(),
                new Class<?>[]{IBugReport.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportIssue")) {
                        reportedIssues.add(String.valueOf(args[0]));
                    }
                    return null;
                });
        Field field = BugReportManager.class.getDeclaredField("iBugReport");
        field.setAccessible(true);
        field.set(BugReportManager.getsInstance(), recorder);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void configCallReadsReplyAndSendsCommonParameters() throws Exception {
        reply(200, "{\"status\":{\"code\":100000,\"msg\":\"success.\"},\"data\":{\"lang\":{\"local\":{\"1\":\"1 on 1\"}}}}");

        Outcome<JSONObject> outcome = run(RetrofitManager.getInstance().getService(RetTutorConfig.class).getConfig("1.0.0", "zh-cn"));

        assertNull(outcome.status);
        assertEquals("1 on 1", outcome.body.getJSONObject("data").getJSONObject("lang").getJSONObject("local").getString("1"));
        assertTrue(requestUri, requestUri.startsWith("/config/1/getConfig?sdkVer=1.0.0&locale=zh-cn"));
        assertTrue(requestUri, requestUri.contains("brandId=5"));
        assertTrue(requestUri, requestUri.contains("platform=1"));
        assertTrue(requestUri, requestUri.contains("version=" + DeviceInfo.VersionName));
    }

    @Test
    public void errorStatusReachesOnTaskError() throws Exception {
        reply(200, "{\"status\":{\"code\":100013,\"msg\":\"token expired\"},\"data\":{}}");

        Outcome<JSONObject> outcome = run(RetrofitManager.getInstance().getService(RetTutorConfig.class).getConfig("1.0.0", "zh-cn"));

        assertNull(outcome.body);
        assertEquals(100013, outcome.status.getCode());
        assertEquals("token expired", outcome.status.getMsg());
        assertEquals(1, reportedIssues.size());
    }

    @Test
    public void greenDayReplyPostsBodyAndPassesCodeToCallbacks() throws Exception {
        LWeekTargetSaveBody body = new LWeekTargetSaveBody();
        body.setClientSn("1001");
        RetSaveLearnTarget api = RetrofitManager.getInstance().getService(RetSaveLearnTarget.class);

        reply(200, "{\"Code\":0,\"Message\":\"\",\"Data\":true}");
        Outcome<LWeekTargetModifyResult> ok = run(api.getSaveLearnTargetData(body));
        assertTrue(ok.body.getData());
        assertEquals("{\"clientSn\":\"1001\"}", requestBody);

        reply(200, "{\"Code\":40001,\"Message\":\"target count too large\",\"Data\":false}");
        Outcome<LWeekTargetModifyResult> refused = run(api.getSaveLearnTargetData(body));
        assertNull(refused.body);
        assertEquals(40001, refused.status.getCode());
        assertEquals("target count too large", refused.status.getMsg());
    }

    @Test
    public void theSandboxTestHostTypeHasAGreenDayHostToo() throws Exception {
        RetrofitManager.getInstance().release();
        RetrofitManager.getInstance().initManager(RuntimeEnvironment.getApplication(), RetrofitConfig.HOST_MOBRESOURCE_TEST);
        try {
            reply(200, "{\"Code\":0,\"Message\":\"\",\"Data\":true}");
            Outcome<LWeekTargetModifyResult> ok = run(RetrofitManager.getInstance().getGreenDayService(RetSaveLearnTarget.class)
                    .getSaveLearnTargetData(new LWeekTargetSaveBody()));
            assertTrue(ok.body.getData());
        } finally {
            HostManager.getInstance().setHost_type(RetrofitConfig.HOST_STAGE);
        }
    }

    @Test
    public void httpErrorReachesOnTaskErrorWithHttpCode() throws Exception {
        reply(503, "busy");

        Outcome<JSONObject> outcome = run(RetrofitManager.getInstance().getService(RetTutorConfig.class).getConfig("1.0.0", "zh-cn"));

        assertNull(outcome.body);
        assertEquals(503, outcome.status.getCode());
        assertFalse(reportedIssues.isEmpty());
    }

    private void reply(int code, String body) {
        replyCode = code;
        replyBody = body;
    }

    private static class Outcome<T> {
        volatile boolean finished;
        T body;
        Entry.Status status;
    }

    private <T> Outcome<T> run(Call<T> call) throws InterruptedException {
        final Outcome<T> outcome = new Outcome<>();
        RetrofitManager.getInstance().getPackageCall(call).enqueue(new RetrofitCallBack<T>() {
            @Override
            public void onTaskDone(Call<T> c, Response<T> response) {
                outcome.body = response.body();
                outcome.finished = true;
            }

            @Override
            public void onTaskError(Call<T> c, Entry.Status status) {
                outcome.status = status;
                outcome.finished = true;
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (!outcome.finished && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no callback", outcome.finished);
        return outcome;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
