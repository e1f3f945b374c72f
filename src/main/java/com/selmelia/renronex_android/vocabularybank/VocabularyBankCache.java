/*
 * Keeps one process-wide copy of the current user's vocabulary list as a JSON string, which it
 * loads from and writes to a local file. The file name comes from CacheUtils.getMD5Str applied to
 * the user's client serial joined to VOCABULARY_BANK, so each client serial gets its own file.
 * getInstance reloads the file on every call, which replaces any in-memory data that was not
 * saved. setVocabularyBankData changes only memory, so saveVocabularyBank must follow to persist
 * it. An empty list is held as null and saved as an empty file.
 */
package com.selmelia.renronex_android.vocabularybank;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.utils.CacheUtils;
import com.renronex.utils.FileUtils;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.VocabularyData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VocabularyBankCache {
    public static final String VOCABULARY_BANK = "VOCABULARY_BANK";

    private static volatile VocabularyBankCache instance;
    private final String TAG = VocabularyBankCache.class.getSimpleName();
    private Context context;
    private TutorSetting tutorSetting;
    private FileUtils fileUtils;
    private String vocabularyBankData;

    /**
     * The volatile field with double-checked locking creates the object once. init runs outside
     * the lock on every call, so each caller rereads the file.
     */
    public static VocabularyBankCache getInstance(Context context) {
        if (instance == null)
            synchronized (VocabularyBankCache.class) {
                if (instance == null)
                    instance = new VocabularyBankCache(context);
            }
        instance.init();
        return instance;
    }

    private void init() {
        tutorSetting = TutorSetting.getInstance(context);
        fileUtils = new FileUtils(context);
        String localVocabulary = fileUtils.readFromFile(CacheUtils.getMD5Str(tutorSetting.getUserInfo().getClientSn() + "_" + VOCABULARY_BANK));
        // An empty file is treated like a missing one, which matches what saveVocabularyBank
        // writes for null data.
        if (localVocabulary == null || localVocabulary.length() == 0)
            vocabularyBankData = null;
        else
            vocabularyBankData = localVocabulary;
    }

    /**
     * Only the application context is kept, so the long-lived singleton does not hold on to an
     * activity.
     */
    private VocabularyBankCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Parses a new list on each call, so edits to the returned list do not reach the cache until
     * they are passed back through setVocabularyBankData. Returns null both when there is no data
     * and when parsing fails.
     */
    public ArrayList<VocabularyData> getVocabularyBankData() {
        if (vocabularyBankData == null) return null;
        ArrayList<VocabularyData> vocabularies = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<VocabularyData>>() {
            }.getType();
            vocabularies = gson.fromJson(vocabularyBankData, type);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get vocabulary bank parse error:" + e);
        }
        return vocabularies;
    }

    /**
     * A null or empty list clears the data. If serialization throws, the previous JSON string
     * stays in place.
     */
    public void setVocabularyBankData(ArrayList<VocabularyData> vocabularyBankDataList) {
        if (vocabularyBankDataList == null || vocabularyBankDataList.isEmpty())
            vocabularyBankData = null;
        else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<VocabularyData>>() {
                }.getType();
                vocabularyBankData = gson.toJson(vocabularyBankDataList, type);
            } catch (Exception e) {
                TraceLog.e(TAG, "Set vocabulary bank parse error:" + e);
            }
        }
    }

    public void saveVocabularyBank() {
        if (vocabularyBankData == null)
            fileUtils.writeToFile(CacheUtils.getMD5Str(tutorSetting.getUserInfo().getClientSn() + "_" + VOCABULARY_BANK), "");
        else
            fileUtils.writeToFile(CacheUtils.getMD5Str(tutorSetting.getUserInfo().getClientSn() + "_" + VOCABULARY_BANK), vocabularyBankData);
    }

    /**
     * For each name, removes only the first entry with that name. For example, [a, b, a] with
     * deleteList [a] becomes [b, a]. The result is saved to the file at once, and an emptied list
     * ends up as an empty file.
     */
    public void deleteVocabulary(ArrayList<String> deleteList) {
        ArrayList<VocabularyData> vocabularies = getVocabularyBankData();
        if (vocabularies == null || vocabularies.isEmpty()) return;
        for (String deleteVocabulary : deleteList) {
            for (int i = 0; i < vocabularies.size(); ++i) {
                if (deleteVocabulary.equals(vocabularies.get(i).name)) {
                    vocabularies.remove(i);
                    break;
                }
            }
        }
        setVocabularyBankData(vocabularies);
        saveVocabularyBank();
    }
}
