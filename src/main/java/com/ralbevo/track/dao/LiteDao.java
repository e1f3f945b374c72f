/*
 * Saves, loads and deletes lists of BaseData subclasses through the JSON list helpers in
 * TSharedPreferencesUtils. It keeps two separate stores that differ only in the name passed along,
 * MAIN_DAO or FAIL_DAO. A list written with setMain is read back with getMain and the matching
 * class, and the fail methods never reach it.
 */
package com.ralbevo.track.dao;

import android.content.Context;

import com.ralbevo.track.flat.data.event.data.BaseData;
import com.ralbevo.track.utils.TSharedPreferencesUtils;

import java.util.ArrayList;

public class LiteDao {

    private static final String MAIN_DAO = "MAIN_DAO";
    private static final String FAIL_DAO = "FAIL_DAO";
    protected final static Object object = new Object();


    /**
     * Private, so the class is used only through its static methods.
     */
    private LiteDao() {

    }

    public static <T extends BaseData> void delMain(Context ctx, Class<T> entry) {
        TSharedPreferencesUtils.delJsonList(ctx, entry, MAIN_DAO);
    }

    public static <T extends BaseData> void delFail(Context ctx, Class<T> entry) {
        TSharedPreferencesUtils.delJsonList(ctx, entry, FAIL_DAO);
    }

    public static <T extends BaseData> void setMain(Context ctx, ArrayList<T> entry) {
        TSharedPreferencesUtils.setJsonList(ctx, entry, MAIN_DAO);
    }

    public static <T extends BaseData> void setFail(Context ctx, ArrayList<T> entry) {
        TSharedPreferencesUtils.setJsonList(ctx, entry, FAIL_DAO);
    }

    public static <T extends BaseData> ArrayList<T> getMain(Context ctx, Class<T> classT) {
        return TSharedPreferencesUtils.getJsonList(ctx, classT, MAIN_DAO);
    }

    public static <T extends BaseData> ArrayList<T> getFail(Context ctx, Class<T> classT) {
        return TSharedPreferencesUtils.getJsonList(ctx, classT, FAIL_DAO);
    }


}
