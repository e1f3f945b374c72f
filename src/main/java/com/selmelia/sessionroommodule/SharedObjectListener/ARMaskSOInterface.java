/*
 * Callbacks for enabling AR masks, allowing a user, choosing a consultant index and selecting a
 * mask.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

public interface ARMaskSOInterface {
	public void onARMaskEnable(boolean enable);
	public void onARMaskAllow(String userId);
	public void onARMaskConsultant(int index);
	public void onARMaskSelect(String maskName, int maskType, String maskURL);
}
