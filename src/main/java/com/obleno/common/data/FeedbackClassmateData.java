package com.obleno.common.data;

public class FeedbackClassmateData {
    public String classmateClientSn;
    public String classmateFullName;
    /**
     * 讀取評分時的同學狀況
     */
    public FeedbackSubData classmateCondition;
    public FeedbackSubData classmatePerformance;
    /**
     * 評分時填寫，用逗號分隔
     */
    public String classmateConditionRating;
    public String classmatePerformanceRating;
}
