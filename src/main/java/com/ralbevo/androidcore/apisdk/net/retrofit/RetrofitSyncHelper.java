/*
 * Tracks a batch of parallel requests. onNetworkStart sets the expected count and resets the
 * counters, and each request then reports its status to onNetworkResult. When the number of
 * results equals the expected count, the callback receives a single onTaskFinished. The batch
 * succeeds only if every status had code 100000; otherwise the first failed status is passed
 * along.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;

/**
 * 用于多个网络接口同时异步请求，控制网络的回调方法和所有请求完成的回调
 */
public class RetrofitSyncHelper {
    /**
     * Failed statuses in arrival order; onNetworkFinish reports only the first one.
     */
    private ArrayList<Entry.Status> failStatusList = new ArrayList<>();
    private int mTotalCount;
    private int mSuccessCount;
    private boolean isThreadRun;
    private int mIndex;
    private RetrofitSyncHelper.INetworkCallBack mCallBack;

    public void onNetworkStart(int totalCount, RetrofitSyncHelper.INetworkCallBack netCallBack) {
        this.mTotalCount = totalCount;
        this.mSuccessCount = 0;
        this.mIndex = 0;
        this.mCallBack = netCallBack;
        this.failStatusList.clear();
        this.isThreadRun = true;
        if (this.mCallBack != null) {
            this.mCallBack.onTaskStart();
        }

    }

    public void onNetworkResult(Entry.Status status) {
        ++this.mIndex;
        // Code 100000 counts as success and any other code as failure. A null status throws
        // NullPointerException here.
        if (status.getCode() == 100000) {
            ++this.mSuccessCount;
        } else {
            this.failStatusList.add(status);
        }

        // Example: a total of 3 with results 100000, 500, 100000 finishes on the third call as
        // onTaskFinished(false, status 500). With a total of 0, or once extra results push mIndex
        // past the total, this equality never holds and no further finish is sent.
        if (this.mIndex == this.mTotalCount) {
            TraceLog.i("upload is finished:" + this.mSuccessCount + " /" + this.mTotalCount);
            this.onNetworkFinish(this.mSuccessCount == this.mTotalCount);
        }

    }

    public void onNetworkFinish(boolean isSuccess) {
        this.isThreadRun = false;
        if (isSuccess) {
            if (this.mCallBack != null) {
                this.mCallBack.onTaskFinished(true, null);
            }
        } else if (this.mCallBack != null) {
            // If onNetworkFinish(false) is called directly with no failed result recorded, get(0)
            // throws IndexOutOfBoundsException.
            this.mCallBack.onTaskFinished(false, this.failStatusList.get(0));
        }

    }

    public boolean isThreadRun() {
        return this.isThreadRun;
    }

    public interface INetworkCallBack {
        void onTaskStart();

        void onTaskFinished(boolean isSuccess, Entry.Status status);
    }
}
