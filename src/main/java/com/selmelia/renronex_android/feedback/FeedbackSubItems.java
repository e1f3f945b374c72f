/*
 * Gson-mapped choice: display text, stored code, and an optional subDesc that makes the fragment
 * require a continue or removed choice.
 */
package com.selmelia.renronex_android.feedback;

import com.google.gson.annotations.SerializedName;

public class FeedbackSubItems {

    @SerializedName("desc")
    public String desc;

    @SerializedName("value")
    public String value;

    @SerializedName("subDesc")
    public FeedbackSubDesc subDesc;

}
