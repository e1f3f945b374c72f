/*
 * Holds a schedule as two lists: timeLine, a list of integers, and timeTable, a list of
 * TimeTableBean slots. Each slot records a session type, status, points and a time range. Both
 * classes are plain holders with getters and setters and no logic, so any ordering or link between
 * the two lists is left to the code that fills and reads them.
 */
package com.obleno.common.data;

import java.util.List;

public class SubscribeClassPeriodData {


    /**
     * The lists are stored and returned by reference, and a null left by missing input is passed
     * on unchanged.
     */
    private List<Integer> timeLine;
    private List<TimeTableBean> timeTable;

    public List<TimeTableBean> getTimeTable() {
        return timeTable;
    }

    public void setTimeTable(List<TimeTableBean> timeTable) {
        this.timeTable = timeTable;
    }

    public List<Integer> getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(List<Integer> timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * Declared static, so a slot is created without an outer SubscribeClassPeriodData instance.
     */
    public static class TimeTableBean{

        private int sessionType;
        private int positionTime;
        /**
         * startTime and endTime are longs kept alongside startTimeYMD, a separate String for the
         * start. Nothing here keeps them in step.
         */
        private long startTime;
        private double usePoints;
        private boolean isNewbieGift;
        private String startTimeYMD;
        private long endTime;
        private int sessionStatus;
        /**
         * otherAttend is a list of Integer here but a list of String in SubscribeClassInfoData, so
         * copying between the two needs a conversion.
         */
        private List<Integer> otherAttend;
        /**
         * A list of strings held apart from the int sessionStatus; this class does not tie the two
         * together.
         */
        private List<String> sessionStatusName;

        public int getPositionTime() {
            return positionTime;
        }

        public void setPositionTime(int positionTime) {
            this.positionTime = positionTime;
        }

        public int getSessionType() {
            return sessionType;
        }

        public void setSessionType(int sessionType) {
            this.sessionType = sessionType;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public double getUsePoints() {
            return usePoints;
        }

        public void setUsePoints(double usePoints) {
            this.usePoints = usePoints;
        }

        /**
         * The getter is named isIsNewbieGift and the setter setIsNewbieGift, each adding "Is" to
         * the field name isNewbieGift.
         */
        public boolean isIsNewbieGift() {
            return isNewbieGift;
        }

        public void setIsNewbieGift(boolean isNewbieGift) {
            this.isNewbieGift = isNewbieGift;
        }

        public String getStartTimeYMD() {
            return startTimeYMD;
        }

        public void setStartTimeYMD(String startTimeYMD) {
            this.startTimeYMD = startTimeYMD;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getSessionStatus() {
            return sessionStatus;
        }

        public void setSessionStatus(int sessionStatus) {
            this.sessionStatus = sessionStatus;
        }

        public List<Integer> getOtherAttend() {
            return otherAttend;
        }

        public void setOtherAttend(List<Integer> otherAttend) {
            this.otherAttend = otherAttend;
        }

        public List<String> getSessionStatusName() {
            return sessionStatusName;
        }

        public void setSessionStatusName(List<String> sessionStatusName) {
            this.sessionStatusName = sessionStatusName;
        }
    }
}
