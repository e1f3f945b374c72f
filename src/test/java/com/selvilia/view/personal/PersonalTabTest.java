package com.selvilia.view.personal;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;
import backend.Client;
import backend.LearnArea;
import backend.PersonalArea;
import backend.UserArea;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.utils.CoreManager;
import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selvilia.view.contract.ContractActivity;
import com.selvilia.view.login.LoginActivity;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.personal.learn.LearnViewWrap;
import com.selvilia.view.splash.SplashActivity;
import com.selvilia.view.webview.CommonWebViewActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import com.selvilia.reactNative.setting.FeedbackAcvity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab from the app's main screen, signed in as Amy: her entries, weekly goal, settings and web pages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @After
    public void tearDown() {
        amy().clientStatus = 1;
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    private Client amy() {
        return backend.area(UserArea.class).find(UserArea.KNOWN_ACCOUNT).client;
    }

    /** Signs in on the sign-in screen, starts the app from its launcher and taps the personal tab. */
    private View personalTab() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.accountEditText)).setText(UserArea.KNOWN_ACCOUNT);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        await(() -> UserDataUtils.Companion.isLogin());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        tap(main.getWindow().getDecorView(), main.getString(R.string.personal_title));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far (the main screen after sign-in)
        }
        return await(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof PersonalFragment
                ? main.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView() : null);
    }

    private static List<TextView> texts(View root, List<TextView> found) {
        if (root instanceof TextView && root.isShown()) found.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    private static List<String> entries(View tab) {
        List<String> titles = new ArrayList<>();
        for (TextView text : texts(tab.findViewById(R.id.rv_person_items), new ArrayList<>())) {
            if (text.getId() == R.id.center_title) titles.add(text.getText().toString());
        }
        return titles;
    }

    /** Clicks the shown text (or the clickable view that holds it), as a finger would. */
    private static void tap(View root, String text) throws InterruptedException {
        for (TextView view : texts(root, new ArrayList<>())) {
            if (!text.equals(view.getText().toString())) continue;
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            Thread.sleep(600); // a finger takes its time (the app ignores a second tap within 500 ms)
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError("no \"" + text + "\" on screen");
    }

    private static void tapId(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextActivity() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theTabShowsHerNameAndTheEntriesHerContractAllowsAndOpensHerContract() throws Exception {
        View tab = personalTab();
        assertEquals("Amy", ((TextView) tab.findViewById(R.id.txtName)).getText().toString());
        assertEquals("an Oxford-plan student has no achievement page", Arrays.asList(main.getString(R.string.personal_item_novice_area),
                main.getString(R.string.personal_item_tutor), main.getString(R.string.personal_item_feedback),
                main.getString(R.string.personal_item_contract)), entries(tab));

        tap(tab, main.getString(R.string.personal_item_contract));
        assertEquals(ContractActivity.class.getName(), nextActivity().getComponent().getClassName());

        tap(tab, main.getString(R.string.personal_item_feedback)); // a React Native screen (engine stand-in: no context)
        FeedbackAcvity feedback = Robolectric.buildActivity(FeedbackAcvity.class, nextActivity()).setup().get();
        feedback.onBackPressed();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anExpiredContractShowsTheAppsMessageInsteadOfTheContract() throws Exception {
        amy().clientStatus = 2;
        View tab = personalTab();
        for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
            View child = ((ViewGroup) tab).getChildAt(i);
            if (child instanceof LearnViewWrap) assertEquals("no weekly goal without a contract in force", View.GONE, child.getVisibility());
        }

        tap(tab, main.getString(R.string.personal_item_contract));
        assertEquals(main.getString(R.string.personal_contract_expried), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aWeeklyGoalIsSetAndClearedOnTheTab() throws Exception {
        View tab = personalTab();
        await(() -> tab.findViewById(R.id.setBtn) != null && tab.findViewById(R.id.setBtn).isShown());
        tapId(tab, R.id.setBtn);
        Dialog set = latestDialog();
        tap(set.getWindow().getDecorView(), "7");
        tapId(set.getWindow().getDecorView(), R.id.btn_ok);
        String seven = String.format(main.getString(R.string.l_sele_num), 7);
        await(() -> tab.findViewById(R.id.lesson_num) != null && seven.equals(((TextView) tab.findViewById(R.id.lesson_num)).getText().toString()));
        assertEquals("next week's goal", 7, backend.area(LearnArea.class).goals.get(amy().clientSn).get(1)[1].count);

        tapId(tab, R.id.edit_btn);
        tapId(latestDialog().getWindow().getDecorView(), R.id.clear_btn);
        Dialog sure = latestDialog();
        assertEquals(main.getString(R.string.l_clear_msg), ((TextView) sure.findViewById(R.id.msg)).getText().toString());
        tapId(sure.getWindow().getDecorView(), R.id.btn_ok);
        await(() -> tab.findViewById(R.id.setBtn) != null && tab.findViewById(R.id.setBtn).isShown());
        assertNull(backend.area(LearnArea.class).goals.get(amy().clientSn).get(1)[1]);
    }

    /** Stops the app's restart (System.exit) so that the test goes on. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void theLanguageChosenInTheSettingsIsKeptAndSentWithTheCalls() throws Exception {
        View tab = personalTab();
        tapId(tab, R.id.imgSetting);
        View settings = latestDialog().getWindow().getDecorView();
        tap(settings, main.getString(R.string.setting_language));
        tap(settings, main.getString(R.string.setting_language_japan));
        System.setSecurityManager(new NoExit());
        try {
            tapId(settings, R.id.tv_complete);
        } catch (SecurityException restarted) {
            assertEquals("exit 0", restarted.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("ja", SharedPreferencesHelper.getSharedPreferences().getString("LangSetting", ""));
        assertEquals("ja", UserTransferTool.getLang());
        assertEquals("Japanese texts", "ja", main.getResources().getConfiguration().locale.getLanguage());
        Intent restart = nextActivity();
        assertEquals("the app starts again", Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void theNoviceAreaPageComesFromTheBackendAndItsAppLinksAreFollowed() throws Exception {
        View tab = personalTab();
        tap(tab, main.getString(R.string.personal_item_novice_area));
        Intent page = nextActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.common_webview);
        assertEquals(backend.url() + PersonalArea.PREFERENCE_PAGE, shadowOf(view).getLastLoadedUrl());

        // a web link stays in the page; an app link is the app's action (here: sign in)
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, backend.url() + "/h5/free/1.html"));
        assertEquals(backend.url() + "/h5/free/1.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(web).getNextStartedActivity());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "ralbevo://selvilia/common/login");
        Intent signIn = shadowOf(web).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue("the page closes", web.isFinishing());
    }
}
