/*
 * Posts a BookTimePost as UTF-8 JSON and parses a JSON reply into BookTimeData. The post comes in
 * through the constructor and httpPost writes it. dataHandler returns the parsed object, or null
 * when parsing throws, and writes such failures to the log only.
 */
package com.obleno.common.task.projectup;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.projectup.BookTimeData;
import com.obleno.common.data.projectup.BookTimePost;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取预约时间
 */
public class GetBookingTimeTask extends HttpConnectTask {
    /**
     * The field is package-private and non-final, so code in the same package can swap the post
     * before httpPost serializes it.
     */
    BookTimePost bookTimePost;

    public GetBookingTimeTask(Context ctx, BookTimePost bookTimePost) {
        super(ctx);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "OxfordLesson/Booking/GetBookingTime");
        setMethod(2);
        this.bookTimePost = bookTimePost;
    }

    @Override
    protected void httpPost() throws IOException {
        URL theURL = new URL(url);

        urlConn = (HttpURLConnection) theURL.openConnection();

        defaultHttpSetting();

        urlConn.setRequestMethod("POST");
        // Output must be enabled before getOutputStream, which also opens the connection, so these
        // settings cannot move below that call.
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        wr.write(gson.toJson(bookTimePost).getBytes("UTF-8"));

        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        BookTimeData data = null;
        try {
            Gson gson = new Gson();
            // The raw text is logged first, so it is still available when fromJson fails.
            TraceLog.d("data:" + object.toString());
            data = gson.fromJson(object.toString(), BookTimeData.class);
        } catch (Exception e) {
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
        }
        return data;
    }
}
