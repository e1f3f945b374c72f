/*
 * Builds the user's contract picture from the effective contracts that EffectiveContractUtils
 * supplies and answers points questions for reservations. setContractInfoData must run before the
 * slot-based queries, since it clears and refills the in-service and future lists and the points,
 * no-points and special slots; until then every slot is null. Available points and the points
 * contract fall back from the points slot to the special slot. Some queries read
 * EffectiveContractUtils or UserDataUtils directly and do not depend on that refresh.
 */
package com.selmelia.renronex_android.reservation;

import com.selmelia.business.databean.startup.EffectiveContractData;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class ContractInfoSingleton {
    private static ContractInfoSingleton instance;
    private List<EffectiveContractData.EffectiveContract> contractInfoDataList;
    private List<EffectiveContractData.EffectiveContract> futureContractInfoDataList;
    private EffectiveContractData.EffectiveContract noPointsContractInfoData;
    private EffectiveContractData.EffectiveContract pointsContractInfoData;
    private EffectiveContractData.EffectiveContract specialSetContractInfoData;

    /**
     * Returned by getAvailablePoints when neither a points contract nor a special contract is
     * loaded.
     */
    public static final double CONTRACT_DISPLAY_NO_POINTS = -10000f;

    public static final int DATE_BEFORE_START = 1;
    public static final int DATE_IN_SERVICE_PERIOD = 2;
    public static final int DATE_AFTER_END = 3;

    public static ContractInfoSingleton getSingleton() {
        if (null == instance) {
            synchronized (ClassDataListSingleton.class) {
                if (null == instance) {
                    instance = new ContractInfoSingleton();
                }
            }
        }
        return instance;
    }

    private ContractInfoSingleton() {
        init();
    }

    private void init() {
        contractInfoDataList = new ArrayList<>();
        futureContractInfoDataList = new ArrayList<>();
    }

    /**
     * Each in-service contract goes into a slot by product status: 1 to points, 3, 4 or 6 to
     * no-points, and any other to special. A later contract of the same kind overwrites an earlier
     * one. A contract that is not in service is kept as a future contract only if it starts at or
     * after now.
     */
    public void setContractInfoData() {
        TraceLog.i();
        clearAllData();
        ArrayList<Long> contractStartDates = new ArrayList<>();
        ArrayList<Long> contractEndDates = new ArrayList<>();
        long dateTime = CalendarUtils.getNowTime();
        for (EffectiveContractData.EffectiveContract data : EffectiveContractUtils.getEffectiveContractData().getEffectiveContract()) {
            TraceLog.i();
            if (data.isInService()) {
                TraceLog.i("isContractInService = true");
                contractInfoDataList.add(data);
                switch (data.getProductStatus()) {
                    case 1:
                        pointsContractInfoData = data;
                        break;
                    case 3:
                    case 4:
                    case 6:
                        noPointsContractInfoData = data;
                        break;
                    default:
                        specialSetContractInfoData = data;
                        break;
                }
            } else {
                TraceLog.i("isContractInService = false");
                if(data.getServiceStartDate() >= dateTime) {
                    futureContractInfoDataList.add(data);
                }
            }
            contractStartDates.add(data.getServiceStartDate());
            contractEndDates.add(data.getServiceEndDate());
        }
        // The slots are filled from future contracts, by the same status rules, only when nothing
        // is in service, so queries still see the upcoming contract.
        if (contractInfoDataList.size() == 0 && futureContractInfoDataList.size() > 0) {
            for (EffectiveContractData.EffectiveContract data : futureContractInfoDataList) {
                switch (data.getProductStatus()) {
                    case 1:
                        pointsContractInfoData = data;
                        break;
                    case 3:
                    case 4:
                    case 6:
                        noPointsContractInfoData = data;
                        break;
                    default:
                        specialSetContractInfoData = data;
                        break;
                }
            }
        }
    }

    public double getAvailablePoints() {
        // Example: with no points contract but a special one holding 5 available sessions, returns
        // 5; with neither, returns -10000.
        return null != pointsContractInfoData ? pointsContractInfoData.getAvailableSessions() : (null != specialSetContractInfoData ? specialSetContractInfoData.getAvailableSessions() : CONTRACT_DISPLAY_NO_POINTS);
    }

    /**
     * Charging is the default; the listed types are exempt only while a no-points contract is
     * loaded.
     */
    public boolean isCalculatePointsBySessionType(int sessionType) {
        boolean result = true;
        // With a no-points contract these session types cost no points
        if(null != noPointsContractInfoData
            && (4 == sessionType ||
            6 == sessionType ||
            99 == sessionType ||
            10 == sessionType ||
            20 == sessionType ||
            93 == sessionType )) {
            result = false;
        }
        return result;
    }

    public boolean isWithAdditionalContract() {
        // True when a no-points contract coexists with a points contract or a special contract.
        return (null != noPointsContractInfoData && null != pointsContractInfoData ||
                null != noPointsContractInfoData && null != specialSetContractInfoData);
    }

    private void clearAllData() {
        contractInfoDataList.clear();
        futureContractInfoDataList.clear();
        pointsContractInfoData = null;
        noPointsContractInfoData = null;
        specialSetContractInfoData = null;
    }

    public boolean isContractInService() {
        // Reads client status directly, independent of the contract slots; only status 1 counts as
        // in service.
        TraceLog.i("getClientStatus:" + UserDataUtils.getClientStatus());
        return UserDataUtils.getClientStatus() == 1;
    }

    public EffectiveContractData.EffectiveContract getPointsContractInfoData() {
        // Prefers the points slot, then the special slot, and otherwise returns null.
        return null != pointsContractInfoData ? pointsContractInfoData : (null != specialSetContractInfoData ? specialSetContractInfoData : null);
    }

    public EffectiveContractData.EffectiveContract getNoPointsContractInfoData() {
        return noPointsContractInfoData;
    }

    public boolean isPowerSession() {
        // Reads the flag from the effective contract data on each call rather than from stored
        // state.
        return EffectiveContractUtils.getEffectiveContractData().getPowerSession();
    }

    public boolean isHaveFutureContract() {
        return futureContractInfoDataList.size() > 0;
    }

    public boolean isSpecialSetContractInfo() {
        return null != specialSetContractInfoData;
    }

    public long getServiceEndDate() {
        // Takes the largest end date over all effective contracts, in service or not. Starting at
        // 0 means 0 comes back when there are no contracts or the array is null.
        long serverEndDate = 0;
        EffectiveContractData.EffectiveContract[] contractInfoDatas = EffectiveContractUtils.getEffectiveContractData().getEffectiveContract();
        if(null != contractInfoDatas) {
            for (EffectiveContractData.EffectiveContract contractInfoData : contractInfoDatas) {
                if (serverEndDate < contractInfoData.getServiceEndDate()) {
                    serverEndDate = contractInfoData.getServiceEndDate();
                }
            }
        }
        return serverEndDate;
    }
}
