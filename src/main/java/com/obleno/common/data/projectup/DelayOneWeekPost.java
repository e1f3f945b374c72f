/*
 * Request holder whose fields Gson writes under the keys ClientSn, BrandId and ContractSn. Token
 * has no annotation, so Gson keys it by its field name.
 */
package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

public class DelayOneWeekPost {

    @SerializedName("ClientSn")
    private String clientSn;
    @SerializedName("BrandId")
    private int brandId = 4;
    @SerializedName("ContractSn")
    private int contractSn;
    /**
     * Preset and read-only because there is no setter, so every instance carries the same value.
     */
    private String Token = "100004";

    public String getClientSn() {
        return clientSn;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getContractSn() {
        return contractSn;
    }

    public void setContractSn(int contractSn) {
        this.contractSn = contractSn;
    }

    public String getToken() {
        return Token;
    }
}
