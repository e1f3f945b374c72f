/*
 * Pairs a Retrofit Call with a numeric id so RetrofitManager can cancel it by id. enqueue forwards
 * to the wrapped call, while cancel and isCanceled are package-private for the manager's use.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

import com.ralbevo.androidcore.utils.TraceLog;

import retrofit2.Call;

/**
 * Retrofit Call 的封装
 *
 * @param <T>
 */
public final class RetrofitCall<T> {

    public long callId = -1;

    private Call<T> call;

    public RetrofitCall(Call<T> call, long id) {
        this.call = call;
        this.callId = id;
        // The check runs after the fields are set, so a null call is rejected with a
        // RuntimeException before the object is ever returned.
        if (this.call == null) {
            throw new RuntimeException("call must be nonnull");
        }
    }

    //开始异步调用，返回结果封装是在RetrofitCallBack中
    public void enqueue(RetrofitCallBack<T> callback) {
        TraceLog.i("id:" + callId);
        call.enqueue(callback);
    }

    boolean isCanceled() {
        return call.isCanceled();
    }

    void cancel() {
        call.cancel();
    }

}
