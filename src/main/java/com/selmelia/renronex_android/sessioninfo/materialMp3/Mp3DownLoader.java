/*
 * Configures the shared DownloadManager and maps MP3 URLs to files in its save folder, so playback
 * can use a local copy when one exists. init must run first, because getFileFromLoacal reads the
 * save path from the manager's config. download skips empty URLs and URLs whose file is already
 * present.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import android.os.Environment;
import android.text.TextUtils;

import com.selmelia.renronex_android.base.TutorApp;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.core.common.download.DownloadConfig;
import com.ralbevo.core.common.download.DownloadManager;
import com.ralbevo.core.common.download.DownloadTask;
import com.ralbevo.core.common.download.Env;
import com.ralbevo.core.common.download.IDCreator;

import java.io.File;

public class Mp3DownLoader {
    public static void init(){
        TraceLog.i();
        DownloadManager downloadMgr = DownloadManager.getInstance();
        DownloadConfig.Builder builder = new DownloadConfig.Builder(TutorApp.getInstance());
        String downDir;
        // Uses external storage when it is mounted, and otherwise a package-specific folder under
        // the internal root.
        if( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
            downDir = Env.ROOT_DIR + File.separator + "download";
        }else{
            downDir = Env.INTERL_ROOT_DIR + File.separator + "data" + File.separator + TutorApp.getInstance().getPackageName() + File.separator + "download";
        }
        File dir = new File(downDir);
        // Creation is attempted only when the folder is missing. A failed mkdirs aborts init with
        // an error.
        if( !dir.isDirectory() && ! dir.mkdirs() ){
            throw new IllegalAccessError(" cannot create download folder");
        }
        // 設定下載目錄
        builder.setDownloadSavePath(downDir);
        // 設定下載執行緒數目
        builder.setMaxDownloadThread(3);
        // 設定產生下載id的方式
        builder.setDownloadTaskIDCreator(new IDCreator());
        // 進行初始化
        downloadMgr.init(builder.build());
    }

    /**
     * 下載
     */
    public static void download(String url){
        TraceLog.i(url);
        if( TextUtils.isEmpty(url) ){
            TraceLog.w(" download  url is empty");
            return;
        }
        // An existing local file means no task is queued, so repeated calls for an already saved
        // URL add nothing.
        if( !TextUtils.isEmpty(getFileFromLoacal(url)) ){
            TraceLog.i(" download has file");
            return;
        }
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setUrl(url);
        downloadTask.setName(getFileName(url));
        DownloadManager.getInstance().addDownloadTask(downloadTask);
    }

    public static String getFileFromLoacal(String url){
        TraceLog.i(url);
        String localPath=null;
        DownloadManager downloadMgr = DownloadManager.getInstance();
         // The file name begins with a slash, so a save path ending in download and a url ending
         // in /clip.mp3 give download/clip.mp3.
         localPath=downloadMgr.getConfig().getDownloadSavePath()+getFileName(url);

        File file=new File(localPath);
        if(!file.exists()){
            // Absence is signalled by an empty string, never null, which callers test with
            // TextUtils.isEmpty.
            localPath="";
        }

        return localPath;
    }

    private static String getFileName(String url){
        TraceLog.i(url);
        // Keeps the last slash and everything after it. A url without a slash makes lastIndexOf
        // return -1, and substring then throws.
        return url.substring(url.lastIndexOf("/"),url.length());
    }
}
