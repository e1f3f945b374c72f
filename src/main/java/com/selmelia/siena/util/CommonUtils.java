package com.selmelia.siena.util;

import android.util.Log;

import com.selmelia.siena.SienaConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class CommonUtils {

    /**
     * Whether an ICE candidate may be used: with TCP_ONLY_CANDIDATE set, UDP candidates are left out.
     */
    public static boolean checkIceCandidate(IceCandidate candidate) {
        if (candidate == null || candidate.sdp == null) {
            return false;
        }
        if (SienaConfig.TCP_ONLY_CANDIDATE) {
            for (String s : candidate.sdp.split(" ")) {
                if (s.toLowerCase().equals("udp")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts form data and returns the answer as a JSONObject or JSONArray (null when the call fails).
     */
    public static Object httpPost(String serviceURL, String data) {
        return request(serviceURL, "POST", data);
    }

    /**
     * Gets a URL and returns the answer as a JSONObject or JSONArray (null when the call fails).
     */
    public static Object httpGet2(String serviceURL) {
        return request(serviceURL, "GET", null);
    }

    private static Object request(String serviceURL, String method, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serviceURL).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("siena", method + " " + serviceURL + " failed: " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            is.close();
            String body = bos.toString("UTF-8").trim();
            if (body.startsWith("[")) {
                return new JSONArray(body);
            }
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (Exception e) {
            Log.d("siena", method + " " + serviceURL + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
