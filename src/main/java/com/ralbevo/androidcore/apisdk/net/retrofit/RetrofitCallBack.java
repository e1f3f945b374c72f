/*
 * Base Retrofit callback that routes every outcome to one of two hooks. onTaskDone receives 2xx
 * responses, and onTaskError receives an Entry.Status for other HTTP codes and for transport
 * failures. Non-2xx responses and failures of calls that were not canceled are also sent to
 * BugReportManager, together with the request URL and the request body text. Both Retrofit entry
 * points are final, so subclasses act only through the abstract hooks and the isErrorDispatch
 * switch.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit的Callback
 *
 * @param <T>
 */
public abstract class RetrofitCallBack<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        TraceLog.i(String.valueOf(response.code()));
        try {
            // isSuccessful covers codes 200 to 299. A 404, for instance, reaches onTaskError with
            // status code 404 and an empty message.
            if (response.isSuccessful()) {
                onTaskDone(call, response);
            } else {
                Throwable th = new Throwable("response.code:" + response.code());
                Entry.Status status = new Entry.Status();
                status.setCode(response.code());
                status.setMsg("");
                onTaskError(call, status);
                BugReportManager.getsInstance().reportIssue(call.request().url().toString(), getBodyString(call), th);
            }
        } catch (Exception e) {
            // Any exception thrown from onTaskDone or onTaskError is caught and reported here, so
            // it never reaches Retrofit.
            e.printStackTrace();
            BugReportManager.getsInstance().reportIssue(e);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        TraceLog.e(t.getMessage());
        // A canceled call is only logged: no hook runs and nothing is reported.
        if (call.isCanceled()) {
            TraceLog.d("call isCanceled");
        } else {
            try {
                Gson gson = new Gson();
                // The failure message is treated as a JSON status body. Text that is not valid
                // JSON raises JsonSyntaxException and falls through to the parser-error status
                // below.
                Entry.Status status = gson.fromJson(t.getMessage(), Entry.Status.class);
                if (isErrorDispatch()) {
                    onTaskError(call, status);
                }
            } catch (JsonSyntaxException e) {
                t.printStackTrace();
                e.printStackTrace();
                if (isErrorDispatch()) {
                    onTaskError(call, Entry.Status.createJsonParserError());
                }
            }
            // The failure is reported whether or not isErrorDispatch let onTaskError run.
            BugReportManager.getsInstance().reportIssue(call.request().url().toString(), getBodyString(call), t);
        }
    }

    //获取发送给服务器的参数
    private String getBodyString(Call<T> call) {
        // Returns an empty string when the request has no body, and null if writing the body
        // throws IOException.
        String body = null;
        try {
            RequestBody requestBody = call.request().body();
            if (requestBody == null) {
                TraceLog.i("body is null");
                body = "";
            } else {
                //封装请求参数
                Buffer buffer = new Buffer();
                // Copying the body into an okio Buffer and decoding it as UTF-8 gives readable
                // text for the bug report.
                requestBody.writeTo(buffer);
                //设置编码格式
                Charset charset = Charset.forName("UTF-8");
                body = buffer.readString(charset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 服务器正常返回
     *
     * @param call
     * @param response
     */
    public abstract void onTaskDone(Call<T> call, Response<T> response);

    /**
     * 服务器异常返回
     *
     * @param call
     * @param status
     */
    public abstract void onTaskError(Call<T> call, Entry.Status status);

    /**
     * 是否分发错误
     *
     * @return
     */
    public boolean isErrorDispatch() {
        // Defaults to delivering errors. Returning false silences onTaskError only in onFailure,
        // because onResponse calls it regardless.
        return true;
    }

    /**
     * 是否处理token异常返回
     *
     * @return
     */
    public boolean isHandleToken() {
        return false;
    }

}
