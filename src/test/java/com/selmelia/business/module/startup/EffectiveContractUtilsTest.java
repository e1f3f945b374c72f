package com.selmelia.business.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitConfig;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.databean.startup.EffectiveContractData;
import com.selmelia.business.module.base.IModelCallBack;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectiveContractUtilsTest {

    private HttpServer server;
    private volatile String reply;
    private int successCount;
    private Entry.Status failStatus;

    private final IModelCallBack callBack = new IModelCallBack() {
        @Override
        public void onSuccessful() {
            successCount++;
        }

        @Override
        public void onFail(Entry.Status status) {
            failStatus = status;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contract/2/getEffectiveContract", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // crash reports go to the local server too
        CrashReport.setServerUrl(local + "bugly");
        RetrofitManager.getInstance().release();
        CoreManager.init(app, RetrofitConfig.HOST_STAGE, app.getPackageName(), "", "", "");
        HostManager.getInstance().setHost(local);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void refreshContract() throws InterruptedException {
        successCount = 0;
        failStatus = null;
        EffectiveContractUtils.getContract(callBack);
        long end = System.currentTimeMillis() + 10000;
        while (successCount == 0 && failStatus == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void contractReplyIsKeptAndReadBack() throws Exception {
        reply = "{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":{\"effectiveContract\":"
                + "[{\"contractSn\":7,\"isInService\":true,\"availableSessions\":12.0}]}}";
        refreshContract();

        assertEquals(1, successCount);
        EffectiveContractData.Data data = EffectiveContractUtils.getEffectiveContractData();
        assertEquals(7, data.getEffectiveContract()[0].getContractSn());
        assertTrue(data.getEffectiveContract()[0].isInService());
        assertEquals(12.0, data.getEffectiveContract()[0].getAvailableSessions(), 0);
    }

    @Test
    public void errorStatusFailsWithoutCacheAndKeepsTheCachedContract() throws Exception {
        reply = "{\"status\":{\"code\":100401,\"msg\":\"token expired\"},\"data\":null}";
        refreshContract();
        assertEquals(0, successCount);
        assertEquals(Entry.Status.CODE_JSON_PARSER_ERROR, failStatus.getCode());

        reply = "{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":{\"effectiveContract\":[{\"contractSn\":8}]}}";
        refreshContract();
        reply = "{\"status\":{\"code\":100401,\"msg\":\"token expired\"},\"data\":null}";
        refreshContract();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successCount);
        assertFalse(failStatus != null);
        assertEquals(8, EffectiveContractUtils.getEffectiveContractData().getEffectiveContract()[0].getContractSn());
    }
}
