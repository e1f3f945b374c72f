/*
 * Holds one course's display text: the date, time, title, subtitle, consultant and category are
 * set once in the constructor and only read back through getters.
 */
package com.selmelia.renronex_android.tutorabcjr.data;

/**
 * 課程的資訊
 */
public class CourseData {
    private String Date;
    private String Time;
    private String Title;
    private String SubTitle;
    private String Consultant;
    private String CourseCategory;


    /**
     * Arguments are stored as given, with no null or format checks, so the getters return exactly
     * what was passed in.
     */
    public CourseData(String date, String time, String title, String subTitle, String consultant, String courseCategory) {
        Date = date;
        Time = time;
        Title = title;
        SubTitle = subTitle;
        Consultant = consultant;
        CourseCategory = courseCategory;
    }


    public String getDate() {
        return Date;
    }

    public String getTime() {
        return Time;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getConsultant() {
        return Consultant;
    }

    public String getCourseCategory() {
        return CourseCategory;
    }
}
