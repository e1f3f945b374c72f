/*
 * Wraps a list of material URL strings and reports how many there are. A null list counts as zero.
 */
package com.obleno.common.data;

import java.util.ArrayList;

public class MaterialData {
    private ArrayList<String> materialUrl;

    public ArrayList<String> getMaterialUrl() {
        return this.materialUrl;
    }

    public void setMaterialUrl(ArrayList<String> materialUrl) {
        this.materialUrl = materialUrl;
    }

    /**
     * Returns 0 when materialUrl is null and the list size otherwise. For example, a list of three
     * URLs gives 3.
     */
    public int getMaterialNum() {
        int materialNum = 0;
        if (materialUrl != null) {
            materialNum = materialUrl.size();
        }
        return materialNum;
    }

}
