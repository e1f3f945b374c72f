package com.obleno.common.data.math;

import com.google.gson.annotations.SerializedName;

public class SessionCancelForMathsData {
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
