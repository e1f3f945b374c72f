/*
 * Storage contract for download tasks: save, update, notify status changes, list all, find by id,
 * and find by URLs, save path, keys and course, module and resource codes.
 */
package com.ralbevo.core.common.download;

import java.util.List;

public interface DownloadProvider {
    void saveDownloadTask(DownloadTask downloadTask);

    void updateDownloadTask(DownloadTask downloadTask);

    void notifyDownloadStatusChanged(DownloadTask downloadTask);

    List<DownloadTask> getAllDownloadTask();

    DownloadTask findDownloadTaskById(String downloadId);

    DownloadTask findDownloadTask(String[] urls, String savePath, String[] keys, String courseCode, String moduleCode, String resourceCode);
}
