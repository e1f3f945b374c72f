/*
 * Polls the system DownloadManager on the main thread for one download's progress and reports it
 * to a listener as a whole percentage. Each QUERY message reads the downloaded and total bytes and
 * reports the percentage. It then reposts itself after 100 ms until the percentage reaches 95 or
 * the total is zero. The caller must send the first QUERY. The manager and listener are held
 * weakly: once the manager is collected, polling stops, and a collected listener just stops
 * receiving values.
 */
package com.selmelia.renronex_android.upgradeApp;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbevo.androidcore.utils.TraceLog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *下載的進度handler,自己定時query下載進度
 */
public class DowloadProcessHandler extends Handler {
    private static final String TAG = DowloadProcessHandler.class.getSimpleName();
    private DownloadManager.Query query;
    private File downFile;
    // 下载管理
    private WeakReference<DownloadManager> downloadManagerReference;
    private long downloadId = 0L;
    private String fileName;
    public final static int QUERY = 0x333;
    private WeakReference<DownLoadProcessListener> listenerReference;


    public DowloadProcessHandler(DownloadManager downloadManager, long downloadId, String file, DownLoadProcessListener downLoadProcessListener) {
        // Bound to the main looper so onChange runs on the UI thread, where the progress dialog is
        // updated.
        super(Looper.getMainLooper());
        this.downloadManagerReference = new WeakReference<>(downloadManager);
        query = new DownloadManager.Query();
        // The query matches only this download's id.
        query.setFilterById(downloadId);
        this.downloadId = downloadId;
        this.fileName = file;
        listenerReference = new WeakReference<DownLoadProcessListener>(downLoadProcessListener);
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case QUERY:
                if (downloadManagerReference.get() != null) {
                    DownloadManager downloadManager = downloadManagerReference.get();
                    // 查询下载信息
                    Cursor cursor = downloadManager.query(query);
                    // If no row is found, nothing is reposted and polling ends.
                    if (cursor != null && cursor.moveToFirst()) {
                        // 获取下载文件
                        if (downFile == null) {
                            downFile = new File(fileName);
                        }
                        // 已经下载好的文件
                        long downSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // 下载文件总大小
                        long fileTotalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                        if (!cursor.isClosed()) {
                            cursor.close();
                        }


                        TraceLog.i(TAG + " downloaded size: " + downSize + " total size: " + fileTotalSize);
                        if (fileTotalSize != 0) {
                            // Integer percent, e.g. 4,800,000 of 12,000,000 bytes gives
                            // 480,000,000 / 12,000,000 = 40; multiplying first keeps the fraction
                            // from truncating to 0.
                            int persentage = (int) ((downSize * 100) / fileTotalSize);
                            TraceLog.i(TAG + " downloaded size percent: " + persentage);

                            if (listenerReference.get() != null) {
                                listenerReference.get().onChange(persentage);
                            }

                            // Below 95 the next query is scheduled 100 ms later; at 95 or above,
                            // any pending query is dropped and polling ends.
                            if (persentage < 95) {
                                Message msg1 = new Message();
                                msg1.what = DowloadProcessHandler.QUERY;
                                sendMessageDelayed(msg1, 100);
                            } else {
                                removeMessages(DowloadProcessHandler.QUERY);
                            }
                        } else {
                            if (listenerReference.get() != null) {
                                listenerReference.get().onChange(100);
                            }
                            removeMessages(DowloadProcessHandler.QUERY);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives progress percentages on the main thread.
     */
    public interface DownLoadProcessListener {

        void onChange(int value);
    }


}
