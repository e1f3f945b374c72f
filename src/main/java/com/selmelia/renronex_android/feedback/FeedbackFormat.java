/*
 * Gson-mapped form of one feedback question: title, question text, type, stored result string and
 * its selectable FeedbackSubItems.
 */
package com.selmelia.renronex_android.feedback;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedbackFormat {

    @SerializedName("title")
    public String title;

    @SerializedName("question")
    public String question;

    @SerializedName("items")
    public ArrayList<FeedbackSubItems> items;

    @SerializedName("type")
    public String type;

    @SerializedName("result")
    public String result;

}
