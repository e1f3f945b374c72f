package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class CheckAccountExistData {
    @SerializedName("Data")
    private boolean data;

    public boolean isData() {
        return data;
    }
}
