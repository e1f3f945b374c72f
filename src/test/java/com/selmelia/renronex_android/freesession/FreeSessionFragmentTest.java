package com.selmelia.renronex_android.freesession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selvilia.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.Client;
import backend.UserArea;

/**
 * The free sessions from the backend stand-in: the categories, a category's videos; signed out, the screen asks for
 * sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSessionFragmentTest {

    private Application app;
    private Backend backend;
    private BaseAppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        UserDataUtils.clear();
    }

    /** The known account signed in, as the sign-in screen leaves it. */
    private void signIn() {
        Client client = backend.area(UserArea.class).find(UserArea.KNOWN_ACCOUNT).client;
        client.token = "free-session-test";
        UserDataBean.Data user = new UserDataBean.Data();
        user.setClientSn(client.clientSn);
        user.setEncryptedClientSn(UserArea.encodeTree3(client.clientSn));
        user.setToken(client.token);
        user.setClientStatus(client.clientStatus);
        SharedPreferencesHelper.saveObject(UserDataBean.class.getName(), user);
    }

    private FreeSessionFragment open() throws Exception {
        activity = Robolectric.setupActivity(BaseAppCompatActivity.class);
        FreeSessionFragment fragment = new FreeSessionFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        final RecyclerView grid = (RecyclerView) fragment.getView().findViewById(R.id.recyclerGrid);
        await(() -> grid.getAdapter() != null);
        return fragment;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theCategoriesThenACategorysVideosAreShown() throws Exception {
        signIn();
        FreeSessionFragment fragment = open();
        View screen = fragment.getView();
        assertEquals("the header and three categories", 4, ((RecyclerView) screen.findViewById(R.id.recyclerGrid)).getAdapter().getItemCount());
        assertEquals("signed in: no sign-in button", View.GONE, screen.findViewById(R.id.loginButton).getVisibility());

        TextView stories = text(screen, "Stories");
        ((View) stories.getParent().getParent()).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("FreeSessionDetailFragment") != null);
        final FreeSessionDetailFragment detail = (FreeSessionDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("FreeSessionDetailFragment");
        await(() -> detail.getView() != null && ((RecyclerView) detail.getView().findViewById(R.id.recyclerList)).getAdapter().getItemCount() == 2);
        View list = detail.getView();
        assertEquals("故事", ((TextView) list.findViewById(R.id.titleLinear).findViewById(R.id.textTitle)).getText().toString());
        await(() -> text(list, "The Three Little Pigs") != null);
        assertTrue(text(list, "三只小猪") != null);
        assertTrue(text(list, "Cathy") != null);
    }

    @Test
    public void signedOutTheScreenAsksForSignIn() throws Exception {
        View screen = open().getView();
        View login = screen.findViewById(R.id.loginButton);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
