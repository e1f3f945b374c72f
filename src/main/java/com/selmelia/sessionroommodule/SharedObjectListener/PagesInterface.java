/*
 * Callbacks for the total page count and for the page currently shown.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

public interface PagesInterface {
	void updateTotalPageNumber(int pageNumber);
	void pageNumberChange(int pageNumber);
}
