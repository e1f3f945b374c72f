package com.selmelia.sessionroomlibrary.view.meterial;

/**
 * One page of the material's page list: its label and whether it is the current one ("1") or not ("0").
 */
public class MaterialPage {
    private String data;
    private String color;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
