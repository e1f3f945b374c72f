/*
 * Holds three completion flags that Gson reads from the customer-test reply. Missing keys stay
 * false, and there are no setters, so the values come only from parsing.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class CustomerTestData {
	@SerializedName("isDcgsTestComplete")
	private boolean isDcgsTestComplete;
	@SerializedName("isLevelTestComplete")
	private boolean isLevelTestComplete;
	@SerializedName("isFirstTestComplete")
	private boolean isFirstTestComplete;
	
	public boolean isDCGSTestComplete() {
		return isDcgsTestComplete;
	}
	public boolean isLevelTestComplete() {
		return isLevelTestComplete;
	}
	public boolean isFirstTestComplete() {
		return isFirstTestComplete;
	}
	
}
