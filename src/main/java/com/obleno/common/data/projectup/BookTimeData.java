/*
 * Holds bookable dates, each with its list of time strings, and flattens them into a jagged array
 * with one row per date.
 */
package com.obleno.common.data.projectup;

import java.util.ArrayList;

public class BookTimeData {

    public BData Data;
    public static class BData{
        public ArrayList<BookTimeItem> AvailableDateTimes;
    }

    public static class BookTimeItem{
        public String DateStr;
        public ArrayList<String> TimeList;
    }

    /**
     * Row i mirrors date i, and a date whose TimeList is null leaves row i null. Data and
     * AvailableDateTimes must be set before the call. Example: dates with ["09:00","10:00"] and
     * null give {{"09:00","10:00"}, null}.
     */
    public String[][] getTimesArray(){
        int len = Data.AvailableDateTimes.size();
        String[][] temp = new String[len][];
        for(int i= 0;i<len;i++){
            if(Data.AvailableDateTimes.get(i).TimeList != null) {
                temp[i] = new String[Data.AvailableDateTimes.get(i).TimeList.size()];
                Data.AvailableDateTimes.get(i).TimeList.toArray(temp[i]);
            }
        }
        return temp;
    }
}
