/*
 * Holds the one shared entry point that checks a request's inputs and then sends the
 * register-token or update-channel call to the push server. Each public request builds a task,
 * stores it as the current task, and sets its id, listener and parameters. It then either reports
 * a missing-info failure straight to the listener or runs the task on a bounded thread pool.
 * shutdownNow cancels the current task, stops the pool and makes a fresh pool so later requests
 * can still run.
 */
package com.selmelia.pushserverlibrary;

import android.content.Context;
import android.text.TextUtils;

import com.selmelia.pushserverlibrary.base.PushSetting;
import com.selmelia.pushserverlibrary.base.StatusCode;
import com.selmelia.pushserverlibrary.common.task.RegisterClientTokenTask;
import com.selmelia.pushserverlibrary.common.task.UpdateChannelTask;
import com.selmelia.pushserverlibrary.connect.HttpConnectTask;
import com.selmelia.pushserverlibrary.connect.TaskListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App提供後台註冊與更新使用者App資料，供後台服務取得更新通知使用。
 */
public class PushServerApi {

    /**
     * SDK版本
     */
    public final static String SDK_VERSION = "1.0.0";

    /**
     * GCM註冊Client Token任務
     */
    public final static int TASK_REGISTER_CLIENT_TOKEN = 0;
    /**
     * 更新長循環頻道任務
     */
    public final static int TASK_UPDATE_CHANNEL = 1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile PushServerApi instance = null;
    /**
     * Runs at most five requests at once; extra tasks wait in the pool's queue.
     */
    private ExecutorService limitExecutorService;

    Context context;
    /**
     * Only the most recent task is kept, even one that failed validation and never ran, so
     * shutdownNow can cancel this task only by name.
     */
    private HttpConnectTask nowTask;
    private PushSetting pushSetting;

    /**
     * 取得單一實體
     *
     * @param context 內容物件
     * @return PushServerApi單一實體
     */
    public static PushServerApi getInstance(final Context context) {
        // The check outside the lock skips synchronization once the instance exists; the context
        // passed on later calls is ignored.
        if (instance == null) {
            synchronized (PushServerApi.class) {
                if (instance == null) {
                    instance = new PushServerApi(context);
                }
            }
        }
        return instance;
    }

    private PushServerApi(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext();
        pushSetting = PushSetting.getInstance(context);

        initExecutor();
    }

    private void initExecutor() {
        limitExecutorService = Executors.newFixedThreadPool(5);
    }

    /**
     * 關閉ApiClint內全部任務與任務佇列
     */
    public void shutdownNow() {
        if (nowTask != null) {
            nowTask.cancel(true);
            nowTask.shutdownNow();
        }
        // A shut-down pool rejects new work, so a new one is made right after.
        limitExecutorService.shutdownNow();
        initExecutor();
    }

    /**
     * 註冊ClientToken
     * URL: /client/1/registclientapptoken
     *
     * @param listener 監聽器
     * @param appToken App給PUSH Server的id
     * @param appKey   App給PUSH Server的key
     * @param platform 推播平台代號
     * @param valid    有效旗標 (1 或 0)
     */
    public int registerClientToken(TaskListener listener, String appToken, String appKey, String platform, int valid) {
        RegisterClientTokenTask task = new RegisterClientTokenTask(context);
        nowTask = task;
        task.setTaskId(TASK_REGISTER_CLIENT_TOKEN);
        task.setListener(listener);
        // Parameters are set before validation because the brand id, client sn and device id
        // checks below read them back from the task.
        task.setParams(appToken, appKey, platform, valid);

        // TextUtils.isEmpty treats null and "" alike; for example an empty appToken makes the
        // listener's onTaskFailed run at once on the caller's thread, with no network call.
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(platform) ||
                TextUtils.isEmpty(task.getBrandId()) || TextUtils.isEmpty(task.getClientSn()) || TextUtils.isEmpty(task.getDeviceId())) {
            // 把資訊發出去
            returnMissInfoListener(listener, TASK_REGISTER_CLIENT_TOKEN);
        } else {
            task.executeOnExecutor(limitExecutorService);
        }

        // The returned id is the same whether the task ran or failed validation.
        return TASK_REGISTER_CLIENT_TOKEN;
    }

    /**
     * 更新長循環頻道
     * URL: /client/1/addorupdateclientchannel
     *
     * @param listener    監聽器
     * @param appToken    App給PUSH Server的id
     * @param listChannel 頻道List
     * @param valid       有效旗標 (1 或 0)
     */
    public int updateChannel(TaskListener listener, String appToken, ArrayList<String> listChannel, int valid) {
        UpdateChannelTask task = new UpdateChannelTask(context);
        nowTask = task;
        task.setTaskId(TASK_UPDATE_CHANNEL);
        task.setListener(listener);
        task.setParams(appToken, listChannel, valid);

        // A null or empty channel list counts as missing info.
        if (TextUtils.isEmpty(appToken) || listChannel == null || listChannel.size() <= 0) {
            // 把資訊發出去
            returnMissInfoListener(listener, TASK_UPDATE_CHANNEL);
        } else {
            task.executeOnExecutor(limitExecutorService);
        }

        return TASK_UPDATE_CHANNEL;
    }

    /**
     * 未成功登入
     */
    private void returnMissInfoListener(TaskListener listener, int taskId) {
        // With no listener the failure is dropped without notice.
        if (listener != null && context != null) {
            final StatusCode statusCode = new StatusCode(context);
            // Overwrites whatever network or brand check result the StatusCode constructor set.
            statusCode.missUserInfo();
            listener.onTaskFailed(taskId, statusCode);
        }
    }

}
