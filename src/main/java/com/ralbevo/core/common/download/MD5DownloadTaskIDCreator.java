/*
 * Id strategy that hashes the task's URL with MD5, so equal URLs share an id.
 */
package com.ralbevo.core.common.download;

import com.ralbevo.core.common.download.util.MD5;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {
    @Override
    public String createId(DownloadTask task) {
        return MD5.getMD5(task.getUrl());
    }
}
