/*
 * Holds one contract's details as Gson maps them from JSON, mostly session counts kept as doubles,
 * plus product identity, payment type and service dates. Gson fills the fields directly by name,
 * so the setters serve only code that builds or edits an instance by hand, and renaming a field
 * changes the JSON key it reads.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class ContractInfoData {
	//回傳入的值
	private int clientSn;
	/**
	 * A double, so fractional counts such as 0.5 are kept; the same holds for every session count
	 * below.
	 */
	private double sessions; //真實次數
	/**
	 * A boxed Long, so it stays null when the JSON has no value, unlike the primitive fields,
	 * which default to 0 or false.
	 */
	private Long serviceStartDate;
	private Long serviceEndDate;
	//回傳API的值
	private int contractSn;
	private String productSn; //產品編號
	private int productStatus; //產品狀態
	private String productName; //產品名稱 ex:1730

	/**
	 * Left null, not empty, when the key is missing; the getter hands out the stored array itself.
	 */
	@SerializedName("availableSessionType")
	private int[] availableSessionType; //產品可以使用的課程種類
	
	private double pastBookingSessions; //已使用次數
	private double futureBookingSessions; //已預約次數
	/**
	 * Taken as delivered; nothing in this class derives it from the other counts.
	 */
	private double availableSessions; //可預約次數
	private double contractTotalSessions; //有效合約的總課數
	private double sessionBonus; //合約的加贈課數
	private double refundBookingSessions; //合約退課的次數
	private int paymentType; //付費類型(一般預付 =1, 預付+透支 =2, 點數制 =3<15分鐘課程>)
	private double pastLobbyBookingSessions;	//已上課程次數 (定錯課 4xP)
	private double videoUsedSessions;	//影音免費課程已使用的次數
	private double absentBookingSessions;	//曠課的課程次數
	private double pastOneOnOneBookingSessions;	//已上課程次數 (1小時)
	private double lateBookingSessions; //就是標準課程遲到所佔用的課程次數
	/**
	 * The annotation fixes the JSON key as "powerSession" even if the field is later renamed.
	 */
	@SerializedName("powerSession")
	private boolean powerSession;
	
	/**
	 * Gson reads this from the key "isInService", while its accessors are isInService() and
	 * setIsInService().
	 */
	private boolean isInService; //是否在keep期間 (true:不是 false:是)

    public int[] getAvailableSessionType() {
        return availableSessionType;
    }

    public void setAvailableSessionType(int[] availableSessionType) {
        this.availableSessionType = availableSessionType;
    }

	public int getClientSn() {
		return clientSn;
	}
	public void setClientSn(int clientSn) {
		this.clientSn = clientSn;
	}
	public double getFutureBookingSessions() {
		return futureBookingSessions;
	}
	public void setFutureBookingSessions(double futureBookingSessions) {
		this.futureBookingSessions = futureBookingSessions;
	}
	public int getContractSn() {
		return contractSn;
	}
	public void setContractSn(int contractSn) {
		this.contractSn = contractSn;
	}
	public double getSessions() {
		return sessions;
	}
	public void setSessions(double sessions) {
		this.sessions = sessions;
	}
	/**
	 * May return null, so unboxing the result into a long without a check throws
	 * NullPointerException.
	 */
	public Long getServiceStartDate() {
		return serviceStartDate;
	}
	public void setServiceStartDate(Long serviceStartDate) {
		this.serviceStartDate = serviceStartDate;
	}
	public Long getServiceEndDate() {
		return serviceEndDate;
	}
	public void setServiceEndDate(Long serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}
	public int getProductStatus() {
		return productStatus;
	}
	public void setProductStatus(int productStatus) {
		this.productStatus = productStatus;
	}
	public double getAvailableSessions() {
		return availableSessions;
	}
	public void setAvailableSessions(double availableSessions) {
		this.availableSessions = availableSessions;
	}
	public String getProductSn() {
		return productSn;
	}
	public void setProductSn(String productSn) {
		this.productSn = productSn;
	}
	public double getPastBookingSessions() {
		return pastBookingSessions;
	}
	public void setPastBookingSessions(double pastBookingSessions) {
		this.pastBookingSessions = pastBookingSessions;
	}
	public double getContractTotalSessions() {
		return contractTotalSessions;
	}
	public void setContractTotalSessions(double contractTotalSessions) {
		this.contractTotalSessions = contractTotalSessions;
	}
	public double getSessionBonus() {
		return sessionBonus;
	}
	public void setSessionBonus(double sessionBonus) {
		this.sessionBonus = sessionBonus;
	}
	public boolean isInService() {
		return isInService;
	}
	public void setIsInService(boolean isInService) {
		this.isInService = isInService;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public double getRefundBookingSessions() {
		return refundBookingSessions;
	}
	public void setRefundBookingSessions(double refundBookingSessions) {
		this.refundBookingSessions = refundBookingSessions;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public double getPastLobbyBookingSessions() {
		return pastLobbyBookingSessions;
	}
	public void setPastLobbyBookingSessions(double pastLobbyBookingSessions) {
		this.pastLobbyBookingSessions = pastLobbyBookingSessions;
	}
	public double getVideoUsedSessions() {
		return videoUsedSessions;
	}
	public void setVideoUsedSessions(double videoUsedSessions) {
		this.videoUsedSessions = videoUsedSessions;
	}
	public double getAbsentBookingSessions() {
		return absentBookingSessions;
	}
	public void setAbsentBookingSessions(double absentBookingSessions) {
		this.absentBookingSessions = absentBookingSessions;
	}
	public double getPastOneOnOneBookingSessions() {
		return pastOneOnOneBookingSessions;
	}
	public void setPastOneOnOneBookingSessions(double pastOneOnOneBookingSessions) {
		this.pastOneOnOneBookingSessions = pastOneOnOneBookingSessions;
	}
	public double getLateBookingSessions() {
		return lateBookingSessions;
	}
	public void setLateBookingSessions(double lateBookingSessions) {
		this.lateBookingSessions = lateBookingSessions;
	}
	/**
	 * @return the powerSession
	 */
	public boolean isPowerSession() {
		return powerSession;
	}
	/**
	 * @param powerSession the powerSession to set
	 */
	public void setPowerSession(boolean powerSession) {
		this.powerSession = powerSession;
	}



}
