package com.selvilia.view.login;

import static com.selvilia.view.login.SignInScreens.alert;
import static com.selvilia.view.login.SignInScreens.confirmAlert;
import static com.selvilia.view.login.SignInScreens.nextActivity;
import static com.selvilia.view.login.SignInScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.UserArea;
import com.obleno.MobileApi;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.personal.PersonalFragment;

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

    /** The main screen's tab of that name. */
    private static View tab(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tab(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    private static View tab(Activity main, int name) {
        return tab(main.findViewById(R.id.navigationActionBar), main.getString(name));
    }

    /** Taps the tab, as a user does. */
    private static void tapTab(Activity main, int name) {
        View view = tab(main, name);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromTheMainScreenThePersonalTabAsksForSignInAndSigningOutInItsSettingsAsksAgain() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNull("signed out, no Oxford tab", tab(main, R.string.tabProjectUp));
        tapTab(main, R.string.personal_title);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextActivity()).setup().get();
        type(login, R.id.accountEditText, UserArea.KNOWN_ACCOUNT);
        type(login, R.id.passwordEditText, UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();

        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        assertNotNull("an Oxford student's tab", tab(signedIn, R.string.tabProjectUp));
        tapTab(signedIn, R.string.personal_title);
        View personal = signedIn.findFragment().getView();
        assertTrue(signedIn.findFragment() instanceof PersonalFragment);
        assertEquals("Amy", ((TextView) personal.findViewById(R.id.txtName)).getText().toString());

        personal.findViewById(R.id.imgSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signedIn.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView().findViewById(R.id.relativeLogout).performClick();
        assertEquals(app.getString(R.string.sureLogout), alert());
        confirmAlert();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(MobileApi.getInstance(app).isLogin());
        assertEquals("the API calls no longer carry the token", "", UserTransferTool.getToken());

        tapTab(signedIn, R.string.personal_title);
        assertEquals("the tab asks for sign-in again", LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
