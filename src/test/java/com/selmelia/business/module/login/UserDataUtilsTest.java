package com.selmelia.business.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitConfig;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.api.login.RetLogin;
import com.selmelia.business.databean.login.LoginBody;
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

/**
 * Sign-in reply handling of UserDataUtils. The GreenDay base has no host setting yet, so the AppLogin call is made
 * through the VIP service, which HostManager points at the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataUtilsTest {

    private HttpServer server;
    private volatile String loginReply;
    private volatile boolean contractAsked;
    private boolean finished;
    private Entry.Status failStatus;

    private final LoginModelCallBack callBack = new LoginModelCallBack() {
        @Override
        public void onLoginFinishSuccess() {
            finished = true;
        }

        @Override
        public void onSuccessful() {
        }

        @Override
        public void onFail(Entry.Status status) {
            failStatus = status;
            finished = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/User/Common/AppLogin", exchange -> {
            byte[] body = loginReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/contract/2/getEffectiveContract", exchange -> {
            contractAsked = true;
            byte[] body = "{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":{}}".getBytes(StandardCharsets.UTF_8);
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
        UserDataUtils.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void signIn(String reply) throws InterruptedException {
        loginReply = reply;
        LoginBody body = new LoginBody();
        body.setAccount("kid@example.com");
        body.setPassword("secret");
        RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getService(RetLogin.class).login(body))
                .enqueue(new UserDataUtils.Companion.RetrofitLoginCallBack(callBack));
        long end = System.currentTimeMillis() + 10000;
        while (!finished && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedInUserIsStoredAndClearedOnSignOut() throws Exception {
        signIn("{\"Code\":0,\"Message\":\"\",\"Data\":{\"clientSn\":\"1001\",\"brandId\":5,\"clientStatus\":1,"
                + "\"token\":\"tk\",\"englishName\":\"Amy\"}}");

        assertNull(failStatus);
        assertTrue(UserDataUtils.isLogin());
        assertEquals("1001", UserDataUtils.getClientSn());
        assertEquals(UserDataUtils.CLIENT_STATUS_NORMAL_USER, UserDataUtils.getClientStatus());
        assertEquals("tk", UserDataUtils.getToken());
        for (int i = 0; i < 100 && !contractAsked; i++) {
            Thread.sleep(20);
        }
        assertTrue("contract refreshed after sign-in", contractAsked);

        UserDataUtils.clear();
        assertFalse(UserDataUtils.isLogin());
        assertEquals(UserDataUtils.CLIENT_STATUS_NO_REGISTER, UserDataUtils.getClientStatus());
    }

    @Test
    public void refusedSignInReachesOnFailAndStoresNothing() throws Exception {
        signIn("{\"Code\":10102,\"Message\":\"wrong password\",\"Data\":null}");

        assertEquals(10102, failStatus.getCode());
        assertEquals("wrong password", failStatus.getMsg());
        assertFalse(UserDataUtils.isLogin());
    }
}
