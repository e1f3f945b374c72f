package com.selmelia.renronex_android.vocabularybank;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.obleno.MobileApi;
import com.obleno.common.data.VocabularyData;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selvilia.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Client;
import backend.VocabularyArea;

/**
 * The vocabulary bank in the main screen: the newest words, then all of them in the screen's order; deleting words; and
 * how the screen's local copy is brought up to date with the words added and removed since it was last synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h800dp") // wide enough for every word's card
public class VocabularyBankFragmentTest {

    private Application app;
    private Backend backend;
    private Client child;
    private VocabularyArea vocabulary;
    private VocabularyBankFragment bank;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        UserDataUtils.clear();
        child = Screens.signIn(backend);
        vocabulary = backend.area(VocabularyArea.class);
        AppSetting.getInstance(app).setVocabularyBankTime(0); // a new child's bank was never synced
    }

    /** Shows the bank in the main screen's content, as MainActivity shows a tab's fragment; waits for its first list. */
    private View open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        bank = VocabularyBankFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, bank).commitNow();
        View screen = bank.getView();
        await(() -> words(screen) != null);
        return screen;
    }

    private static List<String> words(View screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.vocabularyRecyclerView);
        if (list.getAdapter() == null) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.wordText)).getText().toString());
        }
        return names;
    }

    private static String count(View screen) {
        return ((TextView) screen.findViewById(R.id.countText)).getText().toString();
    }

    /** Taps a segment and waits until the screen has its list again. */
    private void showAll(View screen) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.vocabularyRecyclerView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(R.id.allRadioButton).performClick();
        await(() -> list.getAdapter() != before && !bank.getBaseAppCompatActivity().isProgressShowing());
    }

    private List<String> cached() {
        List<String> names = new ArrayList<>();
        for (VocabularyData word : VocabularyBankCache.getInstance(app).getVocabularyBankData()) names.add(word.name);
        return names;
    }

    @Test
    public void theNewestWordsThenAllInAlphabeticalOrderWithTheirCount() throws Exception {
        View screen = open();
        assertEquals("newest first", Arrays.asList("Banana", "dog", "apple", "Zebra", "cat"), words(screen));

        showAll(screen);
        assertEquals("case aside", Arrays.asList("apple", "Banana", "cat", "dog", "Zebra"), words(screen));
        assertEquals("5", count(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.indexRelative).getVisibility());
        assertEquals("kept for the next visit", words(screen), cached());
    }

    @Test
    public void checkedWordsAreDeletedAndTheCountFollows() throws Exception {
        View screen = open();
        showAll(screen);
        screen.findViewById(R.id.editButtonText).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.vocabularyRecyclerView);
        list.getChildAt(0).findViewById(R.id.addStatusImage).performClick(); // apple
        screen.findViewById(R.id.deleteButtonText).performClick();
        await(() -> "4".equals(count(screen)));

        assertFalse(vocabulary.words(child.clientSn).contains("apple"));
        assertEquals(Arrays.asList("Banana", "cat", "dog", "Zebra"), cached());
    }

    @Test
    public void editCancelAndDeleteOnAnEmptyBankDoNotCrash() throws Exception {
        // an empty bank leaves the list without an adapter while Edit still shows; Edit, Cancel and Delete used it anyway
        for (String word : vocabulary.words(child.clientSn)) change(false, word);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        bank = VocabularyBankFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, bank).commitNow();
        View screen = bank.getView();
        await(() -> screen.findViewById(R.id.emptyRelative).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.editButtonText).performClick();
        screen.findViewById(R.id.deleteButtonText).performClick();
        screen.findViewById(R.id.cancelButtonText).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editButtonText).getVisibility());
        assertTrue(vocabulary.words(child.clientSn).isEmpty());
    }

    /** Adds or deletes a word through the app's own tasks, as the word preview does; waits for the reply. */
    private void change(boolean add, String word) throws Exception {
        final boolean[] done = {false};
        TaskListener listener = new TaskListener() {
            @Override
            public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
                done[0] = true;
            }

            @Override
            public void onTaskFailed(int taskId, StatusCode statusCode) {
                throw new AssertionError("refused: " + statusCode.code);
            }
        };
        ArrayList<String> words = new ArrayList<>(Collections.singletonList(word));
        if (add) MobileApi.getInstance(app).addVocabulary(listener, words);
        else MobileApi.getInstance(app).deleteVocabulary(listener, words);
        await(() -> done[0]);
    }

    @Test
    public void theLocalCopyTakesTheWordsAddedAndRemovedSinceItsLastSync() throws Exception {
        showAll(open()); // the first visit keeps a copy
        showAll(open()); // the next one marks the time it was synced
        assertTrue(AppSetting.getInstance(app).getVocabularyBankTime() > 0);

        change(true, "orange");
        change(false, "Zebra");
        View screen = open();
        showAll(screen);

        assertEquals(Arrays.asList("apple", "Banana", "cat", "dog", "orange"), words(screen));
        assertEquals("5", count(screen));
        assertEquals(words(screen), cached());
    }
}
