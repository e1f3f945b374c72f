/*
 * Id strategy that uses the task's URL unchanged as its identifier.
 */
package com.ralbevo.core.common.download;

public class IDCreator implements DownloadTaskIDCreator {
    @Override
    public String createId(DownloadTask task) {
        return task.getUrl();
    }
}
