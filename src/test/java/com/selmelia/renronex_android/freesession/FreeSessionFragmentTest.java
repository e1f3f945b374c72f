package com.selmelia.renronex_android.freesession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.vocabularybank.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.vocabularybank.Screens;
import com.selvilia.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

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

    private FreeSessionFragment open() throws Exception {
        activity = Robolectric.setupActivity(BaseAppCompatActivity.class);
        FreeSessionFragment fragment = new FreeSessionFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        final RecyclerView grid = (RecyclerView) fragment.getView().findViewById(R.id.recyclerGrid);
        await(() -> grid.getAdapter() != null);
        return fragment;
    }

    @Test
    public void theCategoriesThenACategorysVideosAreShown() throws Exception {
        Screens.signIn(backend);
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
