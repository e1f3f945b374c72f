/*
 * Single callback that receives a download task whose status changed.
 */
package com.ralbevo.core.common.download;

public interface DownloadObserver {
	void onDownloadTaskStatusChanged(DownloadTask newStatus);
}
