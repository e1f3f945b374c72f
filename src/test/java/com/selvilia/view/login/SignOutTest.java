package com.selvilia.view.login;

import static com.selvilia.view.login.SignInScreens.alert;
import static com.selvilia.view.login.SignInScreens.confirmAlert;
import static com.selvilia.view.login.SignInScreens.nextActivity;
import static com.selvilia.view.login.SignInScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.Backend;
import backend.UserArea;
import com.obleno.MobileApi;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.setting.SettingFragment;
import com.selvilia.mvp.BaseMVPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend.start();
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @After
    public void signOut() {
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @Test
    public void signingOutInTheSettingsClearsTheUserAndSignInIsAskedForAgain() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.accountEditText, UserArea.KNOWN_ACCOUNT);
        type(login, R.id.passwordEditText, UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        nextActivity();
        assertTrue(MobileApi.getInstance(app).isLogin());

        BaseMVPActivity screen = Robolectric.setupActivity(BaseMVPActivity.class);
        SettingFragment setting = SettingFragment.newInstance();
        setting.show(screen.getSupportFragmentManager(), SettingFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        setting.getView().findViewById(R.id.relativeLogout).performClick();
        assertEquals(app.getString(R.string.sureLogout), alert());
        confirmAlert();

        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse("the tabs that need sign-in ask for it", MobileApi.getInstance(app).isLogin());
        assertEquals("the API calls no longer carry the token", "", UserTransferTool.getToken());
    }
}
