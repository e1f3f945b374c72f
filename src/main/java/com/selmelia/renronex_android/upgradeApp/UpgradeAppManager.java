/*
 * Reads the cached app config's upgrade state and shows an upgrade dialog: an optional one for
 * "1", or a forced one with its close control hidden for "2". On confirm, downloadApk enqueues an
 * APK download with the system DownloadManager and registers a DownLoadCompleteReceiver for that
 * id. For the forced case it also starts DowloadProcessHandler polling, whose percentages drive a
 * progress dialog. On a successful completion, installApk launches the package installer,
 * unregisters the receiver and exits the app. destory unregisters the receiver and stops polling.
 */
package com.selmelia.renronex_android.upgradeApp;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.TutorApp;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.view.dialog.DialogHelper;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *
 * 檢查app升級
 */
public class UpgradeAppManager {
    private static final String TAG = UpgradeAppManager.class.getSimpleName();

    /**
     * Id of the enqueued download; a nonzero value means a download is in flight and the
     * completion receiver is registered. It is reset to 0 only after install.
     */
    private long downloadId = 0L;

    private ProgressDialog progressDialog;

    /**
     * Held weakly so a stored activity can be collected; showProcessDialog does nothing once it is
     * gone.
     */
    private WeakReference<Context> contextWeakReference;

    private DowloadProcessHandler dowloadProcessHandler;

    private DownloadManager downloadManager;

    private DownLoadCompleteReceiver downLoadCompleteReceiver;

    private static final String FILE_NAME = "selvilia";

    private static final String FILE_END = ".apk";

    public UpgradeAppManager() {
    }

    /**
     * Stores the context for later progress dialogs, then reads the cached upgrade config: null or
     * state "0" means no upgrade, "1" an optional one, and "2" a forced one; any other value shows
     * nothing.
     */
    public void checkUpgrade(final Context context) {
        contextWeakReference = new WeakReference<Context>(context);
        TraceLog.i(TAG, " checkUpgrade ");
        final GreenDayAppConfigData.DataBean appConfig = TutorSetting.getInstance(TutorApp.getInstance()).getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (appConfig != null && !"0".equals(appConfig.getUpgradeState())) {
            TraceLog.i(TAG, " checkUpgrade need upgrade state = ", appConfig.getUpgradeState());
            if ("1".equals(appConfig.getUpgradeState())) {
                DialogHelper.showDialog2Btn(context, null, context.getString(R.string.upgrade_msg_tip), context.getString(R.string.upgrade_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        downloadApk(appConfig.getUpgradeURL(), false);
                    }
                });
            } else if("2".equals(appConfig.getUpgradeState())){
               // The forced case passes true, so download progress is polled and shown in a
               // dialog.
               AlertDialog alertDialog =  DialogHelper.showDialog(context, null, context.getString(R.string.upgrade_msg_compel_tip), context.getString(R.string.upgrade_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApk(appConfig.getUpgradeURL(), true);

                    }
                });
                // Hides the close image, when the dialog's layout has one, so the forced dialog
                // shows no close control.
                View view =  alertDialog.findViewById(R.id.imgClose);
                if(null != view){
                    view.setVisibility(View.GONE);
                }


            }

        } else {
            TraceLog.i(TAG, " not need upgrate ");
        }
    }


    public void destory() {
        TraceLog.i(TAG, " destory ");
        // The receiver is registered only while downloadId is nonzero, and installApk unregisters
        // it before resetting the id, so this check avoids unregistering twice.
        if (downloadId != 0) {
            TutorApp.getInstance().unregisterReceiver(downLoadCompleteReceiver);
        }
        if (dowloadProcessHandler != null) {
            dowloadProcessHandler.removeMessages(DowloadProcessHandler.QUERY);
        }
    }


    /**
     * Passes handler progress on to the progress dialog.
     */
    private DowloadProcessHandler.DownLoadProcessListener downLoadProcessListener = new DowloadProcessHandler.DownLoadProcessListener() {
        @Override
        public void onChange(int value) {
            showProcessDialog(value);
        }
    };

    /**
     * Runs when the receiver matches the id; it installs only if the system reports the download
     * successful, and it always closes the cursor.
     */
    private DownLoadCompleteReceiver.DownloadListener downloadListener = new DownLoadCompleteReceiver.DownloadListener() {
        @Override
        public void downloadComplete(Context context, long downloadID) {
            TraceLog.i(TAG, " downloadComplete ");
            if (downloadManager != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadID);
                Cursor cursor = null;
                try {
                    cursor = downloadManager.query(query);
                    // Any other status, such as a failed download, leaves downloadId set and the
                    // receiver registered, so later downloadApk calls return early.
                    if (cursor != null && cursor.moveToFirst()
                            && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        TraceLog.i(TAG, " downloadComplete filePath ", filePath);
                        installApk(context, filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
    };

    private void showProcessDialog(int value) {
        TraceLog.i(String.valueOf(value));
        if (contextWeakReference.get() != null) {
            // The dialog is created and shown on the first update and reused after that.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(contextWeakReference.get());
                progressDialog.setMax(100);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(contextWeakReference.get().getString(R.string.upgrade_desc));
                progressDialog.show();
            }
            progressDialog.setProgress(value);
            // Above 95, e.g. the 100 reported for a zero total, the dialog closes and pending
            // queries are cleared.
            if (progressDialog.isShowing() && value > 95) {
                progressDialog.dismiss();
                if (dowloadProcessHandler != null) {
                    dowloadProcessHandler.removeMessages(DowloadProcessHandler.QUERY);
                }

            }
        }

    }

    /**
     * Enqueues the APK download through the system DownloadManager, then registers the completion
     * receiver for its id; errors are reported through BugReportManager instead of being thrown.
     */
    private void downloadApk(String url, boolean isShowProcess) {
        TraceLog.i(TAG, " downloadApk ");
        // Stops a second enqueue while one download is pending.
        if (downloadId != 0) {
            TraceLog.i(TAG, " DownloadApk has downloading ");
            return;
        }
        try {
            downloadManager = (DownloadManager) TutorApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            Context context = TutorApp.getInstance();
            request.setDescription(context.getString(R.string.upgrade_desc));
            request.setTitle(context.getString(R.string.upgrade_title));
            // The current millisecond count gives each download a distinct file name in the public
            // Downloads folder.
            String fileName = FILE_NAME + (System.currentTimeMillis()) + FILE_END;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            downloadId = downloadManager.enqueue(request);
            downLoadCompleteReceiver = new DownLoadCompleteReceiver();
            downLoadCompleteReceiver.setDownloadListener(downloadListener);
            downLoadCompleteReceiver.setDownloadId(downloadId);
            // Registered on the application instance, not the caller's context; destory or
            // installApk unregisters it.
            TutorApp.getInstance().registerReceiver(downLoadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            TraceLog.i(TAG, " downloadApk doing downloadId ", String.valueOf(downloadId));

            if (isShowProcess) {
                // The same Downloads path that the request writes to.
                String fileAbsolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
                dowloadProcessHandler = new DowloadProcessHandler(downloadManager, downloadId, fileAbsolutePath, downLoadProcessListener);
                Message message = new Message();
                message.what = DowloadProcessHandler.QUERY;
                // Starts the first poll at once; the handler then reschedules itself.
                dowloadProcessHandler.sendMessage(message);
            }

        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(e);
            e.printStackTrace();
        }
    }

    private void installApk(Context context, String filePath) {
        TraceLog.i(TAG, " installApk filePath ", filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type opens the package installer; NEW_TASK is needed
        // because the context may not be an Activity.
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Unregisters before exit, then clears downloadId so destory will not unregister again.
        TutorApp.getInstance().unregisterReceiver(downLoadCompleteReceiver);
        TutorApp.getInstance().exit();
        downloadId = 0;
    }


}
