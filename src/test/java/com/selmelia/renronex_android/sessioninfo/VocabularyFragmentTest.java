package com.selmelia.renronex_android.sessioninfo;

import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.vocabularybank.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.vocabularybank.Screens;
import com.selvilia.utils.ActivityJumpProxy;
import com.selvilia.view.preview.MaterialWordData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Client;
import backend.VocabularyArea;

/**
 * A class material's words previewed (ActivityJumpProxy.jumpWord opens this screen): a word not in the bank is added,
 * one in the bank is deleted from it.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyFragmentTest {

    private Application app;
    private Backend backend;
    private Client child;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        UserDataUtils.clear();
        child = Screens.signIn(backend);
    }

    /** Opens the preview of a material as the class info's Words button does; returns its word list once loaded. */
    private RecyclerView preview(String materialSn) throws Exception {
        BaseAppCompatActivity activity = Robolectric.setupActivity(BaseAppCompatActivity.class);
        MaterialWordData material = new MaterialWordData();
        material.setMaterialSn(materialSn);
        ActivityJumpProxy.jumpWord(activity, material);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(VocabularyFragment.class.getSimpleName()) != null);
        View screen = ((VocabularyFragment) activity.getSupportFragmentManager().findFragmentByTag(VocabularyFragment.class.getSimpleName())).getView();
        RecyclerView words = (RecyclerView) screen.findViewById(R.id.vocabularyRecyclerView);
        await(() -> words.getAdapter() != null && words.getChildCount() > 0);
        return words;
    }

    /** Taps the add/check mark of the word on the card that shows it; waits for the preview to be read again. */
    private void tapMark(RecyclerView words, String word) throws Exception {
        View card = (View) text(words, word).getParent();
        View progress = ((View) words.getParent()).findViewById(R.id.progressWheel);
        card.findViewById(R.id.addStatusImage).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void aWordOfTheMaterialIsAddedToTheBankAndOneInItDeleted() throws Exception {
        VocabularyArea vocabulary = backend.area(VocabularyArea.class);
        assertFalse(vocabulary.words(child.clientSn).contains("ice cream"));
        assertTrue(vocabulary.words(child.clientSn).contains("apple"));
        RecyclerView words = preview("1001");
        TextView count = (TextView) ((View) words.getParent()).findViewById(R.id.countText);
        assertEquals(app.getString(R.string.countVocabulary, 4), count.getText().toString());
        assertEquals("ice cream", ((TextView) words.getChildAt(0).findViewById(R.id.wordText)).getText().toString());

        tapMark(words, "ice cream");
        assertTrue("added", vocabulary.words(child.clientSn).contains("ice cream"));

        tapMark(words, "apple");
        assertFalse("deleted", vocabulary.words(child.clientSn).contains("apple"));
        assertEquals(4, words.getAdapter().getItemCount());
    }
}
