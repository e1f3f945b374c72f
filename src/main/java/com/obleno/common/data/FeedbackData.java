package com.obleno.common.data;

import java.util.ArrayList;

/**
 * aftersession/1/getClassRating
 */
public class FeedbackData {
    public String consultantRating;
    public String materialRating;
    public String overallRating;

    public FeedbackSubData speed;
    public FeedbackSubData distribution;
    public FeedbackSubData skill;
    public FeedbackSubData behavior;
    public FeedbackSubData difficulty;
    public FeedbackSubData requirement;
    public FeedbackSubData connection;

    public String suggestion;
    public String compliment;
    public boolean isContactClient;

    public ArrayList<FeedbackClassmateData> classmateRating;
}
