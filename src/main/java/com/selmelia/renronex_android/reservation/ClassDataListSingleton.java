/*
 * Holds app-wide reservation state in one lazily created instance: the sessions already on the
 * schedule, the classes the user has selected, and the classes that will be charged points.
 * Selected and charged entries are normally added and removed together. Removal matches an entry
 * by equals or, failing that, by SubscribeClassInfoData.isEqualData. A candidate class is checked
 * for time overlap against the charged list or the schedule, and each check refills a conflict
 * list that later calls read or act on, so the check must come first. The charged total asks
 * ContractInfoSingleton which session types cost points.
 */
package com.selmelia.renronex_android.reservation;

import android.content.Context;

import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassDataListSingleton {
    /**
     * Volatile so that the double-checked creation in getSingleton gives other threads a fully
     * built instance.
     */
    private static volatile ClassDataListSingleton instance;

    private Context context;

    private List<SessionInfoData> inScheduleClassDataList;
    private List<SubscribeClassInfoData> takePointsDataList;
    private List<SubscribeClassInfoData> conflictedDataList;
    private List<SubscribeClassInfoData> selectedDataList;
    private List<SessionInfoData> conflictedInScheduleDataList;
    /**
     * Scheduled sessions keyed by exact start time; of several sessions sharing a start time, only
     * the last one put is kept.
     */
    private Map<Long, SessionInfoData> inScheduleClassDataMap;
    /**
     * Selected entries keyed by start time and kept in step with selectedDataList by the add and
     * remove helpers.
     */
    private Map<Long, SubscribeClassInfoData> selectedDataMap;
    /**
     * Scheduled sessions grouped under the key that CalendarUtils.getDateByMS gives for each start
     * time.
     */
    private Map<Long, List<SessionInfoData>> inScheduleClassDataMapByDateMS;

    private ClassDataListSingleton(Context context) {
        this.context = context;
        init();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass. The second null check inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static ClassDataListSingleton getSingleton(Context context) {
        if (null == instance) {
            synchronized (ClassDataListSingleton.class) {
                if (null == instance) {
                    instance = new ClassDataListSingleton(context);
                }
            }
        }

        return instance;
    }

    private void init() {
        inScheduleClassDataMap = new HashMap<>();
        inScheduleClassDataList = new ArrayList<>();
        inScheduleClassDataMapByDateMS = new HashMap<>();
        takePointsDataList = new ArrayList<>();
        selectedDataMap = new HashMap<>();
        selectedDataList = new ArrayList<>();
        conflictedDataList = new ArrayList<>();
        conflictedInScheduleDataList = new ArrayList<>();
    }

    public void addSelectedAndPointsData(SubscribeClassInfoData data) {
        addSelectedData(data);
        addPointsData(data);
    }

    /**
     * Removing any matching entry first keeps a re-added class from appearing twice in the
     * selected and charged lists.
     */
    public void putSelectedAndPointsData(SubscribeClassInfoData data) {
        removeSelectedAndPointsData(data);
        addSelectedAndPointsData(data);
    }

    private void addSelectedData(SubscribeClassInfoData data) {
        selectedDataList.add(data);
        // A second entry with the same start time replaces the map value, while the list keeps
        // both entries.
        selectedDataMap.put(data.getStartTime(), data);
    }

    private void addPointsData(SubscribeClassInfoData data) {
        takePointsDataList.add(data);
    }

    /**
     * Acts on the conflicts found by the latest checkClassSelectableInPointsCostList call, so that
     * call must come first or the list is empty or stale.
     */
    public void removeConflictedSelectedAndPointsData() {
        for (SubscribeClassInfoData data : conflictedDataList) {
            removeSelectedAndPointsData(data);
        }
    }

    public void removeSelectedAndPointsData(SubscribeClassInfoData data) {
        removeSelectedData(data);
        removePointsData(data);
    }

    private void removePointsData(SubscribeClassInfoData data) {
        SubscribeClassInfoData removeData = getEqualDataInList(takePointsDataList, data);
        if (null != removeData) {
            takePointsDataList.remove(removeData);
        }
    }

    /**
     * Returns data itself when equals finds it in the list, otherwise the first element that
     * isEqualData matches, or null when nothing matches. Callers therefore remove the stored
     * instance rather than a lookalike copy.
     */
    private SubscribeClassInfoData getEqualDataInList(List<SubscribeClassInfoData> refList, SubscribeClassInfoData data) {
        SubscribeClassInfoData tmpData = null;
        if(refList.contains(data)) {
            tmpData = data;
        } else {
            for (SubscribeClassInfoData tmp : refList) {
                if (isEqualSubscribeClassInfoData(data, tmp)) {
                    tmpData = tmp;
                    break;
                }
            }
        }
        return tmpData;
    }

    public static boolean isEqualSubscribeClassInfoData(SubscribeClassInfoData data1, SubscribeClassInfoData data2) {
        return SubscribeClassInfoData.isEqualData(data1, data2);
    }

    private void removeSelectedData(SubscribeClassInfoData data) {
        SubscribeClassInfoData removeData = getEqualDataInList(selectedDataList, data);
        if(null != removeData) {
            // The map key is read from the stored entry before that entry leaves the list.
            selectedDataMap.remove(removeData.getStartTime());
            selectedDataList.remove(removeData);
        }
    }

    public void clearSelectedAndPointsData() {
        clearPointsData();
        clearSelectedData();
    }

    public void clearPointsData() {
        takePointsDataList.clear();
    }

    public void clearSelectedData() {
        selectedDataList.clear();
        selectedDataMap.clear();
    }

    /**
     * Returns true when the class overlaps at least one charged entry, and rebuilds
     * conflictedDataList with every overlapping entry. The list is cleared first so results from
     * an earlier check never carry over.
     */
    public boolean checkClassSelectableInPointsCostList(SubscribeClassInfoData data) {
        boolean result = false;
        conflictedDataList.clear();
        for (SubscribeClassInfoData d : takePointsDataList) {
            if(ClassDataListSingleton.isConflictedByTwoTimePeriod(data.getStartTime(), data.getEndTime(), d.getStartTime(), d.getEndTime())) {
                conflictedDataList.add(d);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the live list, which the next check clears and refills.
     */
    public List<SubscribeClassInfoData> getConflictedDataInPointsDataList() {
        return conflictedDataList;
    }

    /**
     * Two periods overlap when an endpoint of one lies strictly inside the other, or when both
     * periods are identical. Example: 10–12 and 12–14 only touch at 12, so no test holds and the
     * result is false. For 10–12 and 10–14, end1 = 12 lies inside (10, 14), so the result is true.
     */
    public static boolean isConflictedByTwoTimePeriod(long startTime1, long endTime1, long startTime2, long endTime2) {
        boolean result = false;
        if (isInTimePeriod(startTime1, startTime2, endTime2) || isInTimePeriod(endTime1, startTime2, endTime2)
            || isInTimePeriod(startTime2, startTime1, endTime1) || isInTimePeriod(endTime2, startTime1, endTime1)
            || (startTime1 == startTime2 && endTime1 == endTime2)) {
            result = true;
        }
        return result;
    }

    private static boolean isInTimePeriod(long checkTime, long startTime, long endTime) {
        boolean result = false;
        // Strict bounds, so a time equal to either end counts as outside the period.
        if (checkTime > startTime && checkTime < endTime) {
            result = true;
        }
        return result;
    }

    public void setInScheduleClassDataList(List<SessionInfoData> dataList) {
        // Copying before clearing keeps the incoming entries even if dataList is the very list
        // being cleared, and later changes to the caller's list do not reach this state.
        List<SessionInfoData> newList = new ArrayList<>(dataList);
        clearInScheduleClassData();
        inScheduleClassDataList = newList;
        for (SessionInfoData tmp : newList) {
            inScheduleClassDataMap.put(tmp.getStartTime(), tmp);
            addDataInScheduleClassDataMapByDateMS(tmp);
        }
    }

    private void addDataInScheduleClassDataMapByDateMS(SessionInfoData data) {
        long dateMS = CalendarUtils.getDateByMS(data.getStartTime()).getTime();
        // Creates the list for this key on first use so the append below never hits null.
        if(!inScheduleClassDataMapByDateMS.containsKey(dateMS)) {
            List<SessionInfoData> sessionInfoDataList = new ArrayList<>();
            inScheduleClassDataMapByDateMS.put(dateMS, sessionInfoDataList);
        }
        getInScheduleClassDataListByMS(dateMS).add(data);
    }

    public List<SessionInfoData> getInScheduleClassDataListByMS(long ms) {
        // Normalises ms with the same call used when grouping, so any time that maps to the same
        // key finds the list; returns null when no session maps there.
        return inScheduleClassDataMapByDateMS.get(CalendarUtils.getDateByMS(ms).getTime());
    }

    public SessionInfoData getInScheduleClassDataByMS(long ms) {
        // Exact start-time lookup; returns null when no scheduled session starts at ms.
        return null != inScheduleClassDataMap ? inScheduleClassDataMap.get(ms) : null;
    }

    /**
     * Uses the same overlap test as the charged-list check but against scheduled sessions,
     * refilling conflictedInScheduleDataList; true means at least one overlap was found.
     */
    public boolean checkClassSelectableInScheduleList(SubscribeClassInfoData data) {
        boolean result = false;
        conflictedInScheduleDataList.clear();
        for (SessionInfoData d : inScheduleClassDataList) {
            if(ClassDataListSingleton.isConflictedByTwoTimePeriod(data.getStartTime(), data.getEndTime(), d.getStartTime(), d.getEndTime())) {
                conflictedInScheduleDataList.add(d);
                result = true;
            }
        }
        return result;
    }

    public List<SessionInfoData> getConflictDataInScheduleClassDataList() {
        return conflictedInScheduleDataList;
    }

    private void clearInScheduleClassData() {
        inScheduleClassDataList.clear();
        inScheduleClassDataMap.clear();
        inScheduleClassDataMapByDateMS.clear();
    }

    public Map<Long, SubscribeClassInfoData> getPointsCostDataMap() {
        // Built fresh on each call; of several charged entries sharing a start time, only the last
        // one is kept.
        Map<Long, SubscribeClassInfoData> map = new HashMap<>();
        for (SubscribeClassInfoData tmp : takePointsDataList) {
            map.put(tmp.getStartTime(), tmp);
        }
        return map;
    }

    public List<SubscribeClassInfoData> getPointsCostDataListBySessionType(int sessionType) {
        List<SubscribeClassInfoData> tmpList = new ArrayList<>();
        for (SubscribeClassInfoData tmp : takePointsDataList) {
            if(sessionType == tmp.getSessionType()) {
                tmpList.add(tmp);
            }
        }
        return tmpList;
    }

    public List<SubscribeClassInfoData> getPointsCostDataList() {
        // Returns the live list, so changes made by the caller alter the charged state.
        return takePointsDataList;
    }

    /**
     * Sums usePoints only for session types that still cost points under the current contracts.
     * Example: with a no-points contract loaded, an entry of 2 points with type 1 and one of 3
     * points with type 4 give a total of 2.
     */
    public double getPointsCost() {
        double result = 0;
        for(SubscribeClassInfoData tmp : takePointsDataList) {
            if(ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(tmp.getSessionType())) {
                result += tmp.getUsePoints();
            }
        }
        return result;
    }
}
