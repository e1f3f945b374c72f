/*
 * Carries one homework submission as plain fields with paired getters and setters and no logic.
 * The booking, homework and material ids are ints, the score and creation time are strings, and
 * there is a validity int plus a list of question entries.
 */
package com.obleno.common.data;

import java.util.List;

public class SubmitHomeworkData {

    /**
     * The fields are capitalized, and the setter parameters use the same names, so the setters
     * need "this." to reach the field.
     */
    private int BookingRecordSn;
    private String Score;
    private int Valid;
    private int HomeworkSn;
    private String CreatedTime;
    private int MaterialSn;
    /**
     * The setter keeps the given list reference and the getter returns it unchanged, so later
     * changes to that list show through this object.
     */
    private List<HomeworkData.QuestionsEntity> Questions;

    public int getBookingRecordSn() {
        return BookingRecordSn;
    }

    public void setBookingRecordSn(int BookingRecordSn) {
        this.BookingRecordSn = BookingRecordSn;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public int getValid() {
        return Valid;
    }

    public void setValid(int Valid) {
        this.Valid = Valid;
    }

    public int getHomeworkSn() {
        return HomeworkSn;
    }

    public void setHomeworkSn(int HomeworkSn) {
        this.HomeworkSn = HomeworkSn;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public int getMaterialSn() {
        return MaterialSn;
    }

    public void setMaterialSn(int MaterialSn) {
        this.MaterialSn = MaterialSn;
    }

    public List<HomeworkData.QuestionsEntity> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<HomeworkData.QuestionsEntity> Questions) {
        this.Questions = Questions;
    }

}
