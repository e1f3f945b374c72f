package com.selvilia.view.login;

import static com.selvilia.view.login.SignInScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selvilia.view.login.SignInScreens.confirmAlert;
import static com.selvilia.view.login.SignInScreens.nextActivity;
import static com.selvilia.view.login.SignInScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import backend.Backend;
import backend.UserArea;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterForgetActivityTest {
    private Application app;
    private UserArea users;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        users = Backend.start().area(UserArea.class);
        users.codes.clear(); // codes other tests had sent to the same mobiles
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @After
    public void signOut() {
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    private RegisterForgetActivity open(boolean forgetPassword) {
        if (forgetPassword) RegisterForgetActivity.goToForgetPassword(app);
        else RegisterForgetActivity.goToRegister(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterForgetActivity.class, intent).setup().get();
    }

    /** The code the backend stand-in "sent" to this mobile, once the register screen has its answer (the button counts down). */
    private String codeSentTo(RegisterForgetActivity screen, String mobile) throws Exception {
        if (screen != null) await(() -> !screen.findViewById(R.id.btnVerify).isEnabled());
        return await(() -> {
            for (UserArea.Code code : users.codes.values()) {
                if (mobile.equals(code.mobile)) return code.value;
            }
            return null;
        });
    }

    @Test
    public void registeringWithACheckedMobileCreatesTheAccountAndSignsIn() throws Exception {
        RegisterForgetActivity register = open(false);
        type(register, R.id.accountEditText, "13900000001");
        register.findViewById(R.id.btnVerify).performClick();
        type(register, R.id.txtVerify, codeSentTo(register, "13900000001"));
        type(register, R.id.passwordEditText, "密码secret12"); // sent as UTF-8: written a byte per character it came garbled
        register.findViewById(R.id.btnNext).performClick();

        Intent next = nextActivity();
        assertEquals("com.selvilia.view.main.MainActivity", next.getComponent().getClassName());
        UserArea.Account account = users.find("13900000001");
        assertEquals("密码secret12", account.password);
        assertEquals(account.client.clientSn, UserDataUtils.getClientSn());
        assertEquals(UserDataUtils.CLIENT_STATUS_REGISTER, UserDataUtils.getClientStatus());
    }

    @Test
    public void registeringIsRefusedForAWrongCodeAnEmptyFieldOrAMobileThatHasAnAccount() throws Exception {
        RegisterForgetActivity register = open(false);
        type(register, R.id.accountEditText, "13900000002");
        register.findViewById(R.id.btnVerify).performClick();
        String code = codeSentTo(register, "13900000002");
        type(register, R.id.passwordEditText, "secret12");
        register.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.register_empty_verification_code), alert());

        type(register, R.id.txtVerify, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.register_verify_fail), alert());
        assertNull(users.find("13900000002"));

        RegisterForgetActivity again = open(false);
        type(again, R.id.accountEditText, UserArea.KNOWN_MOBILE);
        again.findViewById(R.id.btnVerify).performClick();
        type(again, R.id.txtVerify, codeSentTo(again, UserArea.KNOWN_MOBILE));
        type(again, R.id.passwordEditText, "secret12");
        again.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.account_used), alert());
        assertFalse(UserDataUtils.isLogin());
    }

    @Test
    public void aResetPasswordSignsInInsteadOfTheOldOne() throws Exception {
        users.newAccount("bob@vjr.example", "13700000002", "bob@vjr.example", "oldpass1");
        RegisterForgetActivity forget = open(true);
        type(forget, R.id.accountEditText, "13700000002");
        forget.findViewById(R.id.btnNext).performClick();
        await(() -> forget.findViewById(R.id.layoutVerify).getVisibility() == View.VISIBLE);
        type(forget, R.id.txtVerify, codeSentTo(null, "13700000002"));
        forget.findViewById(R.id.btnNext).performClick();
        await(() -> forget.findViewById(R.id.layout_forget_password).getVisibility() == View.VISIBLE);
        type(forget, R.id.passwordEditText, "newpass1");
        forget.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.reset_password_success), alert());
        confirmAlert();
        assertTrue("back to the sign-in screen", forget.isFinishing());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.accountEditText, "bob@vjr.example");
        type(login, R.id.passwordEditText, "oldpass1");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.code_100101), alert());
        type(login, R.id.passwordEditText, "newpass1");
        login.findViewById(R.id.loginButton).performClick();
        assertNotNull(nextActivity());
        assertEquals(users.find("bob@vjr.example").client.clientSn, UserDataUtils.getClientSn());
    }

    @Test
    public void aWebPagesTicketSignsInUntilItExpires() throws Exception {
        String sn = users.find(UserArea.KNOWN_ACCOUNT).client.clientSn;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        RegisterForgetActivity register = open(false);
        register.loginTicket(UserArea.encodeTree3(sn + "|" + format.format(new Date(System.currentTimeMillis() - 60000))));
        assertEquals(app.getString(R.string.code_100101), alert());
        assertFalse(UserDataUtils.isLogin());

        register.loginTicket(UserArea.encodeTree3(sn + "|" + format.format(new Date(System.currentTimeMillis() + 3600000))));
        assertEquals("com.selvilia.view.main.MainActivity", nextActivity().getComponent().getClassName());
        assertEquals(sn, UserDataUtils.getClientSn());
    }
}
