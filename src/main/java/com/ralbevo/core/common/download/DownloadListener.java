/*
 * Callback contract for one download task's lifecycle: start, progress with downloaded and total
 * byte counts, pause, resume, failure, retry, cancel and success.
 */
package com.ralbevo.core.common.download;

public interface DownloadListener {
	void onDownloadStart(DownloadTask task);
	
	void onDownloadUpdated(DownloadTask task, long downloadedSize, long fileSize);
	
	void onDownloadPaused(DownloadTask task);
	
	void onDownloadResumed(DownloadTask task);
	
	void onDownloadFailed(DownloadTask task);
	
	void onDownloadRetry(DownloadTask task);
	
	void onDownloadCanceled(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);
}
