package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Effective contract response. GetEffectiveContractTask caches it in settings under
 * "EffectiveContractData" once parsed.
 */
public class EffectiveContractData {
	@SerializedName("effectiveContract")
	private List<ContractInfoData> effectiveContract;
	@SerializedName("effectiveSessionType")
	private int[] effectiveSessionType;//整數陣列
    @SerializedName("availableSessionType")
    private int[] availableSessionType;

	@SerializedName("historyContract")
	private boolean historyContract; //是否使用歷史合約
	@SerializedName("powerSession")
	private boolean powerSession; //是否為加強課程

    public boolean isHistoryContract() {
    	return historyContract;
    }

    public void setHistoryContract(boolean historyContract) {
    	this.historyContract = historyContract;
    }

    /**
     * @return the effectiveContract
     */
    public List<ContractInfoData> getEffectiveContract() {
        // Returns the stored list itself, so changes made by a caller show up in this object.
        return effectiveContract;
    }

    /**
     * @return the effectiveSessionType
     */
    public int[] getEffectiveSessionType() {
        return effectiveSessionType;
    }

    /**
     * @param effectiveSessionType
     *            the effectiveSessionType to set
     */
    public void setEffectiveSessionType(int[] effectiveSessionType) {
        this.effectiveSessionType = effectiveSessionType;
    }

    /**
     * @param contractList
     *            the effectiveContract to set
     */
    public void setEffectiveContract(List<ContractInfoData> contractList) {
		// Keeps the caller's list reference, not a copy.
		this.effectiveContract = contractList;
    }

	/**
	 * @return the availableSessionType
	 */
	public int[] getAvailableSessionType() {
		return availableSessionType;
	}

	/**
	 * @param availableSessionType the availableSessionType to set
	 */
	public void setAvailableSessionType(int[] availableSessionType) {
		this.availableSessionType = availableSessionType;
	}

	/**
	 * @return the powerSession
	 */
	public boolean isPowerSession() {
		return powerSession;
	}

	/**
	 * Does not change the stored powerSession value.
	 */
	public void setPowerSession(boolean powerSession) {
	}
}
