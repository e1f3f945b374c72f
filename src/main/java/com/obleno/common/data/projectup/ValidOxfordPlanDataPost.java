/*
 * Request holder for a client serial, a begin date and a preset Token that has only a getter. With
 * no annotations, Gson would key these by the field names ClientSn, beginDate and Token.
 */
package com.obleno.common.data.projectup;

public class ValidOxfordPlanDataPost {

    private String ClientSn;
    private String beginDate;
    private String Token = "100004";

    public String getClientSn() {
        return ClientSn;
    }

    public void setClientSn(String clientSn) {
        this.ClientSn = clientSn;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getToken() {
        return Token;
    }
}
