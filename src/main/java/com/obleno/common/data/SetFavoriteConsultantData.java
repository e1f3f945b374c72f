package com.obleno.common.data;

public class SetFavoriteConsultantData {
    private boolean success;
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }
}
