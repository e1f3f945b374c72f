/*
 * Turns reservation and class-result data into a flat list of view items for a list adapter, and
 * tags each item with an item type, a view type and an enable flag. Each static converter walks
 * its input in order and wraps every element in one matching subclass. It returns a new list, so
 * the output keeps input order. The two result converters look up session details in a map keyed
 * by each result's start time.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import com.obleno.common.data.ClassResultData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscribeClassViewData {
    /**
     * Must equal the number of VIEW_TYPE_ values, which run from 0 to 4, so adding a view type
     * means raising this.
     */
    public static final int TOTAL_VIEW_TYPE = 5;
    public static final int ITEM_TYPE_TEXT = 0;
    public static final int ITEM_TYPE_CLASS = 1;
    public static final int VIEW_TYPE_TEXT = 0;
    public static final int VIEW_TYPE_CLASS_NORMAL = 1;
    public static final int VIEW_TYPE_CLASS_LOBBY = 2;
    public static final int VIEW_TYPE_CLASS_POINTS = 3;
    public static final int VIEW_TYPE_CLASS_RESULT = 4;
    /**
     * These are the values for mSpecialType, and every item starts as ENABLE.
     */
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;
    /**
     * These defaults make a bare instance a text row, and the setters are protected, so only
     * subclasses or this package change them.
     */
    protected int mItemType = ITEM_TYPE_TEXT;
    protected int mViewType = VIEW_TYPE_TEXT;
    protected int mSpecialType = ENABLE;

    public int getItemType() {
        return mItemType;
    }

    protected void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public int getViewType() {
        return mViewType;
    }

    protected void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public int getSpecialType() {
        return mSpecialType;
    }

    protected void setSpecialType(int specialType) {
        this.mSpecialType = specialType;
    }

    /**
     * A null input gives a new empty list, never null; otherwise there is one
     * SubscribeClassInfoViewData per element in input order, so three inputs give three items.
     */
    public static List<SubscribeClassViewData> convertDataToViewData(List<SubscribeClassInfoData> subscribeClassInfoDataList) {
        List<SubscribeClassViewData> tmpList = new ArrayList<>();
        if (subscribeClassInfoDataList == null) {
            return tmpList;
        }
        for (SubscribeClassInfoData data : subscribeClassInfoDataList) {
            SubscribeClassInfoViewData tmpData = new SubscribeClassInfoViewData(data);
            tmpList.add(tmpData);
        }
        return tmpList;
    }

    /**
     * Walks the input the same way as convertDataToViewData but builds
     * SubscribeClassPointsViewData items.
     */
    public static List<SubscribeClassViewData> convertDataToPointsViewData(List<SubscribeClassInfoData> subscribeClassInfoDataList) {
        List<SubscribeClassViewData> tmpList = new ArrayList<>();
        if (subscribeClassInfoDataList == null) {
            return tmpList;
        }
        for (SubscribeClassInfoData data : subscribeClassInfoDataList) {
            SubscribeClassPointsViewData tmpData = new SubscribeClassPointsViewData(data);
            tmpList.add(tmpData);
        }
        return tmpList;
    }

    /**
     * Pairs each result with the reservation stored under the result's start time, and takes the
     * session type, used points and point-display flag from that reservation.
     */
    public static List<SubscribeClassViewData> convertDataToResultViewBySubscribeClassInfoData(List<ClassResultData> classResultDataList, Map<Long,SubscribeClassInfoData> subscribeClassInfoDataMap) {
        List<SubscribeClassViewData> tmpList = new ArrayList<>();
        if (classResultDataList == null) {
            return tmpList;
        }
        for (ClassResultData data : classResultDataList) {
            SubscribeClassInfoData tmpSubscribeClassInfoData = subscribeClassInfoDataMap.get(data.getStartTime());
            SubscribeClassResultViewData tmpData = new SubscribeClassResultViewData(data, tmpSubscribeClassInfoData.getSessionType(), tmpSubscribeClassInfoData.getUsePoints());
            tmpData.setNotDiaplysUserPoint(tmpSubscribeClassInfoData.isNotDiaplysUserPoint());
            tmpList.add(tmpData);
        }
        return tmpList;
    }

    /**
     * Results whose start time has no entry in the map are dropped, so two results with only one
     * matching start time give one item.
     */
    public static List<SubscribeClassViewData> convertDataToResultViewBySessionInfoData(List<ClassResultData> classResultDataList, Map<Long,SessionInfoData> sessionInfoDataMap) {
        List<SubscribeClassViewData> tmpList = new ArrayList<>();
        if (classResultDataList == null) {
            return tmpList;
        }
        for (ClassResultData data : classResultDataList) {
            SessionInfoData tmpSessionInfoData = sessionInfoDataMap.get(data.getStartTime());
            if (tmpSessionInfoData != null) {
                // The session's used points are boxed with Double.valueOf to fit the result view's
                // constructor.
                SubscribeClassResultViewData tmpData = new SubscribeClassResultViewData(data, tmpSessionInfoData.getSessionType(), Double.valueOf(tmpSessionInfoData.getUsePoints()));
                tmpList.add(tmpData);
            }
        }
        return tmpList;
    }
}
