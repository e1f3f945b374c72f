package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResult {
    @SerializedName("Data")
    private boolean data;

    public boolean isData() {
        return data;
    }
}
