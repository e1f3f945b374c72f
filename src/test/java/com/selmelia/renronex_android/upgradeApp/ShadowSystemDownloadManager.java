package com.selmelia.renronex_android.upgradeApp;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays Android's download service, which Robolectric's DownloadManager only records requests for: an enqueued request
 * is fetched on a background thread into the file it names, its progress and status are kept on the request, and
 * ACTION_DOWNLOAD_COMPLETE is broadcast on the main looper when it ends. query() answers with the columns the app reads.
 */
@Implements(DownloadManager.class)
public class ShadowSystemDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest download = Shadow.extract(request);
        download.setStatus(DownloadManager.STATUS_PENDING);
        new Thread(() -> {
            try {
                File file = new File(download.getDestination().getPath());
                file.getParentFile().mkdirs();
                java.net.URLConnection connection = new URL(download.getUri().toString()).openConnection();
                download.setTotalSize(connection.getContentLengthLong());
                download.setStatus(DownloadManager.STATUS_RUNNING);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        download.setBytesSoFar(download.getBytesSoFar() + n);
                    }
                }
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }).start();
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
            DownloadManager.Request request = getRequest(id);
            if (request != null) {
                ShadowRequest download = Shadow.extract(request);
                cursor.addRow(new Object[]{id, download.getStatus(), download.getDestination().getPath(),
                        download.getBytesSoFar(), download.getTotalSize()});
            }
        }
        return cursor;
    }
}
