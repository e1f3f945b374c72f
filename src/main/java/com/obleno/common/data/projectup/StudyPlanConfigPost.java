/*
 * Request holder for a client serial and a subject code, which Gson serializes as ClientSn and
 * SubjectCode.
 */
package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class StudyPlanConfigPost {
    @SerializedName("ClientSn")
    private String clientSn;
    /**
     * Preset to a fixed subject code; callers call setSubjectCode only when they need a different
     * one.
     */
    @SerializedName("SubjectCode")
    private String subjectCode = "selvilia-english";

    public String getClientSn() {
        return clientSn;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }
}
