package com.selvilia.view.login;

import static com.selvilia.view.login.SignInScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selvilia.view.login.SignInScreens.confirmAlert;
import static com.selvilia.view.login.SignInScreens.nextActivity;
import static com.selvilia.view.login.SignInScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import backend.Backend;
import backend.UserArea;
import com.obleno.MobileApi;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.base.IModelCallBack;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private UserArea users;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        users = Backend.start().area(UserArea.class);
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @After
    public void signOut() {
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    private LoginActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.accountEditText, account);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    private static void assertOpensTheMainScreen(Intent next) {
        assertEquals("com.selvilia.view.main.MainActivity", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void passwordSignInKeepsTheUserForTheAppAndItsCallsThenOpensTheMainScreen() throws Exception {
        LoginActivity login = signIn(UserArea.KNOWN_ACCOUNT, UserArea.KNOWN_PASSWORD);

        assertOpensTheMainScreen(nextActivity());
        assertTrue(login.isFinishing());
        UserArea.Account amy = users.find(UserArea.KNOWN_ACCOUNT);
        assertTrue(MobileApi.getInstance(app).isLogin());
        assertEquals(amy.client.clientSn, UserDataUtils.getClientSn());
        assertEquals(1, UserDataUtils.getClientStatus());
        assertEquals("the API calls carry the new token", amy.client.token, UserTransferTool.getToken());
        assertEquals(amy.client.clientSn, UserTransferTool.getClientSn());
        Entry.Status[] answer = new Entry.Status[1];
        UserDataUtils.updateUserInfo(new IModelCallBack() {
            @Override
            public void onSuccessful() {
                answer[0] = new Entry.Status();
            }

            @Override
            public void onFail(Entry.Status status) {
                answer[0] = status;
            }
        });
        assertEquals("a signed-in call (GetClientInfo) is answered", 0, await(() -> answer[0]).getCode());
        assertEquals("Amy", UserDataUtils.getNameEn());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefusedWithTheAppsMessages() throws Exception {
        LoginActivity login = signIn(UserArea.KNOWN_ACCOUNT, "not-the-password");
        assertEquals(app.getString(R.string.code_100101), alert());
        assertFalse(UserDataUtils.isLogin());
        assertFalse(login.isFinishing());

        signIn("nobody@vjr.example", "whatever1");
        assertEquals(app.getString(R.string.account_unfind), alert());
        assertFalse(UserDataUtils.isLogin());
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyCall() throws Exception {
        String token = users.find(UserArea.KNOWN_ACCOUNT).client.token;
        LoginActivity login = signIn(UserArea.KNOWN_ACCOUNT, "");
        assertEquals(app.getString(R.string.accountAndPasswd), alert());

        login.findViewById(R.id.loginTypeTextView).performClick();
        type(login, R.id.accountEditText, "");
        login.findViewById(R.id.btnVerify).performClick();
        assertEquals(app.getString(R.string.register_empty_cellphone), alert());
        type(login, R.id.accountEditText, UserArea.KNOWN_MOBILE);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.register_empty_verification_code), alert());

        assertEquals("no sign-in reached the backend", token, users.find(UserArea.KNOWN_ACCOUNT).client.token);
        assertFalse(UserDataUtils.isLogin());
    }

    @Test
    public void smsCodeSignInRefusesAWrongCodeThenSignsInWithTheSentOne() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.loginTypeTextView).performClick();
        type(login, R.id.accountEditText, "13811112222");
        login.findViewById(R.id.btnVerify).performClick();
        assertEquals("a mobile without an account", app.getString(R.string.account_unbind_login_email), alert());

        type(login, R.id.accountEditText, UserArea.KNOWN_MOBILE);
        login.findViewById(R.id.btnVerify).performClick();
        String code = await(() -> users.codes.get(UserArea.KNOWN_MOBILE)).value;
        await(() -> !login.findViewById(R.id.btnVerify).isEnabled()); // the button counts down

        type(login, R.id.txtVerify, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.register_verify_fail), alert());
        assertFalse(UserDataUtils.isLogin());

        type(login, R.id.txtVerify, code);
        login.findViewById(R.id.loginButton).performClick();
        assertOpensTheMainScreen(nextActivity());
        assertEquals(users.find(UserArea.KNOWN_MOBILE).client.clientSn, UserDataUtils.getClientSn());
    }

    @Test
    public void aFailedTokenSendsTheUserToSignInAgainWithTheOldUserCleared() throws Exception {
        signIn(UserArea.KNOWN_ACCOUNT, UserArea.KNOWN_PASSWORD);
        nextActivity();
        assertTrue(UserDataUtils.isLogin());
        Entry.Status expired = new Entry.Status();
        expired.setCode(100013);
        expired.setMsg("token expired");
        Robolectric.setupActivity(LoginActivity.class).showErrorCode(expired);
        assertEquals(app.getString(R.string.reLogin), alert());
        confirmAlert();

        Intent again = nextActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, again).setup();
        assertFalse(MobileApi.getInstance(app).isLogin());
        assertEquals("", UserTransferTool.getToken());
    }
}
