/*
 * Request holder for a material id, a session period and a junior flag, which Gson writes as
 * MaterialId, SessionPeriod and IsJunior.
 */
package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class MaterialMp3Post {

    @SerializedName("MaterialId")
    private String materialId;
    @SerializedName("SessionPeriod")
    private int sessionPeriod;
    /**
     * Starts true, so a request built without setJunior(false) reports junior. The getter is
     * isJunior() and the setter is setJunior().
     */
    @SerializedName("IsJunior")
    private boolean isJunior = true;

    public boolean isJunior() {
        return isJunior;
    }

    public void setJunior(boolean junior) {
        isJunior = junior;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getSessionPeriod() {
        return sessionPeriod;
    }

    public void setSessionPeriod(int sessionPeriod) {
        this.sessionPeriod = sessionPeriod;
    }
}
