/*
 * Broadcast receiver that forwards a download-complete broadcast to a weakly held listener, but
 * only for the one download id it was given.
 */
package com.selmelia.renronex_android.upgradeApp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.ref.WeakReference;

public class DownLoadCompleteReceiver extends BroadcastReceiver{
    private static final String TAG = DownLoadCompleteReceiver.class.getSimpleName();
    /**
     * Stays 0 until setDownloadId is called; only a broadcast carrying the same id passes the
     * check in onReceive.
     */
    private long downloadId = 0L;
    public WeakReference<DownloadListener> downloadListenerWeakReference;

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadListener(DownloadListener downloadListener){
        downloadListenerWeakReference = new WeakReference<DownloadListener>(downloadListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TraceLog.i(TAG, " onReceive ");
        // A broadcast without the id extra yields -1 and is ignored unless downloadId is -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        String action = intent.getAction();
        if (id == downloadId &&
                action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            TraceLog.i(TAG, " onReceive download finish downloadId = ", String.valueOf(downloadId));
            // If the listener has been collected, the completion is dropped.
            if(downloadListenerWeakReference.get() != null){
                downloadListenerWeakReference.get().downloadComplete(context, downloadId);
            }

        }
    }

    public interface DownloadListener{
        void downloadComplete(Context context, long downloadId);
    }

}
