package com.obleno.common.data;

import java.util.ArrayList;

public class FeedbackSubData {
    public String desc;
    public ArrayList<FeedbackSubData> subQuestion;
}
