package com.ralbevo.core.common.download;

import com.ralbevo.androidcore.utils.TraceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：任务按 config 的线程数并发下载到 config 的目录，文件名为任务的 name
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private DownloadConfig config;
    private ExecutorService executor;
    private final Set<String> runningIds = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public synchronized void init(DownloadConfig config) {
        this.config = config;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxDownloadThread()));
        }
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void addDownloadTask(final DownloadTask task) {
        task.setId(config.getDownloadTaskIDCreator().createId(task));
        if (!runningIds.add(task.getId())) {
            TraceLog.i(" task is running " + task.getId());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task);
                } catch (IOException e) {
                    TraceLog.e("download failed: " + task.getUrl(), e);
                } finally {
                    runningIds.remove(task.getId());
                }
            }
        });
    }

    private void download(DownloadTask task) throws IOException {
        File target = new File(config.getDownloadSavePath() + task.getName());
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("response code " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp);
        }
    }
}
