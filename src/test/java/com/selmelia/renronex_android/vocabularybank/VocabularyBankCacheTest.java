package com.selmelia.renronex_android.vocabularybank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obleno.common.data.VocabularyData;
import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The vocabulary bank's local copy: kept per signed-in child, read back by the next screen, words deleted by name.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyBankCacheTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void signIn(String clientSn) {
        UserDataUtils.clear();
        UserDataBean.Data user = new UserDataBean.Data();
        user.setClientSn(clientSn);
        SharedPreferencesHelper.saveObject(UserDataBean.class.getName(), user); // where UserDataUtils keeps the signed-in user
    }

    private static ArrayList<VocabularyData> words(String... names) {
        ArrayList<VocabularyData> list = new ArrayList<>();
        for (String name : names) {
            VocabularyData word = new VocabularyData();
            word.name = name;
            list.add(word);
        }
        return list;
    }

    private static ArrayList<String> names(ArrayList<VocabularyData> words) {
        ArrayList<String> names = new ArrayList<>();
        for (VocabularyData word : words) names.add(word.name);
        return names;
    }

    @Test
    public void savedWordsAreReadBackForTheSameChildOnly() {
        signIn("501");
        VocabularyBankCache cache = VocabularyBankCache.getInstance(app);
        cache.setVocabularyBankData(words("apple", "Banana"));
        cache.saveVocabularyBank();

        signIn("502");
        assertNull(VocabularyBankCache.getInstance(app).getVocabularyBankData());

        signIn("501");
        assertEquals(Arrays.asList("apple", "Banana"), names(VocabularyBankCache.getInstance(app).getVocabularyBankData()));
    }

    @Test
    public void deletedWordsLeaveTheSavedCopyAndAnEmptyBankIsNone() {
        signIn("601");
        VocabularyBankCache cache = VocabularyBankCache.getInstance(app);
        cache.setVocabularyBankData(words("apple", "cat", "dog"));
        cache.saveVocabularyBank();

        cache.deleteVocabulary(new ArrayList<>(Arrays.asList("cat", "zebra")));
        assertEquals(Arrays.asList("apple", "dog"), names(VocabularyBankCache.getInstance(app).getVocabularyBankData()));

        cache.deleteVocabulary(new ArrayList<>(Arrays.asList("apple", "dog")));
        assertNull(VocabularyBankCache.getInstance(app).getVocabularyBankData());
    }
}
