/*
 * Converts its list of "yyyy/MM" strings into Date objects kept in attendListDate.
 */
package com.obleno.common.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendListData {
    public String Brand;
    public ArrayList<String> classDateList;

    public ArrayList<Date> attendListDate;

    public void stringToDate() {
        // The list is reset first, so a null classDateList leaves it empty rather than null, and
        // unparseable entries are skipped, so the result can be shorter than the input.
        attendListDate = new ArrayList<>();
        if (classDateList == null) return;
        for (String datetime : classDateList) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            try {
                Date date = sdf.parse(datetime);
                attendListDate.add(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
