/*
 * Strategy that derives the identifier string for a download task.
 */
package com.ralbevo.core.common.download;

public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
