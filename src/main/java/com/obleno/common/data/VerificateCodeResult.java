package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class VerificateCodeResult {
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private String data;
    @SerializedName("Message")
    private String message;
    private String phoneNumber;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
