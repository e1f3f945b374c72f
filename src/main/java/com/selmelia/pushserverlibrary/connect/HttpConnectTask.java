/*
 * Runs one HTTP GET or POST request on an AsyncTask background thread and reports the outcome to a
 * TaskListener on the UI thread. Callers set the url, params, method and listener before execute;
 * doInBackground builds the request from paramsMap, reads the UTF-8 body, splits a JSON envelope
 * into a StatusCode and a data string, and passes the data to the abstract dataHandler. The
 * statusCode field is shared state: doInBackground replaces or marks it, and onPostExecute or
 * onCancelled read it to choose between onTaskFailed and onTaskSuccess.
 */
package com.selmelia.pushserverlibrary.connect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmelia.pushserverlibrary.base.PushSetting;
import com.selmelia.pushserverlibrary.base.StatusCode;
import com.selmelia.pushserverlibrary.utils.SDKLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HttpConnectTask extends AsyncTask<Object, Integer, Object> {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    static final int DEFAULT_TASK_ID = -1;
    static final String TAG = "TutorApi";
    /**
     * Only the one-argument constructor fills pushSetting, which the brand, client and device
     * getters at the end read.
     */
    protected Context context;
    protected String url;
    boolean isInit;
    protected HttpURLConnection urlConn;
    protected Map<String, String> paramsMap = new HashMap<String, String>();
    private int taskId = DEFAULT_TASK_ID;
    private int method = METHOD_GET;
    /**
     * Thirty seconds in milliseconds, applied to both connect and read by defaultHttpSetting, so a
     * change takes effect only if made before execute.
     */
    private int timeOut=  1000 * 30;
    protected TaskListener listener;
    protected StatusCode statusCode;
    protected PushSetting pushSetting;

    public HttpConnectTask(Context context) {
        this.context = context;
        this.pushSetting = PushSetting.getInstance(context);
    }

    public HttpConnectTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Disconnecting from another thread while doInBackground is reading can surface as an
     * IOException there, which is recorded through statusCode.exception.
     */
    public void shutdownNow() {
        if(urlConn!=null) {
            urlConn.disconnect();
        }
    }

    public void setIsInitTask(boolean b){
        isInit = b;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        // A fresh StatusCode is built on every run; the request is sent only when it reports
        // success, otherwise null is returned with that status untouched.
        statusCode = new StatusCode(context,isInit);
        statusCode.taskId = taskId;
        if (statusCode.isSuccess()) {
            try {
                if (isCancelled()) {
                    return result;
                }
                // Any method value other than METHOD_POST falls back to GET.
                if (method == METHOD_POST) {
                    httpPost();
                } else {
                    httpGet();
                }
                if (isCancelled()) {
                    return result;
                }
                SDKLog.d(TAG, "getStatusCode=" + urlConn.getResponseCode());
                // A 200 body is parsed as a JSON envelope; when the envelope carries a status,
                // that server StatusCode replaces the local one and only the data part reaches
                // dataHandler.
                if (urlConn.getResponseCode() == 200) {
                    String respo = readInputStream(urlConn.getInputStream());
                    Response response = parserRespone(respo);
                    if(response.status!=null) {
                        statusCode = response.status;
                        SDKLog.d(TAG, "code=" + statusCode.code);
                        SDKLog.d(TAG, "msg=" + statusCode.msg);
                        return dataHandler(response.data);
                    }else{
                        // Parsing failed, so the whole raw body goes to dataHandler and the
                        // locally built statusCode is kept.
                        return dataHandler(respo);
                    }
                } else if (urlConn.getResponseCode() == 404) {
                    statusCode.connectNotFount();
                    return null;
                } else {
                    statusCode.connectNotFount();
                }
            } catch (SocketTimeoutException ex) {
                ex.printStackTrace();
                statusCode.connectTimeOut();
                SDKLog.e(TAG, "ConnectTimeoutException statusCode msg:" + statusCode.msg);
            } catch (IOException ex) {
                ex.printStackTrace();
                statusCode.exception(ex.getMessage());
                SDKLog.e(TAG, "IOException:" + ex);
            } finally {
                // Runs on every exit path, including the early returns after a cancellation check.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Expects an object with both "status" and "data" keys; a missing key or a non-object body
     * throws inside the try and yields a Response whose status is null. Because data comes from
     * JsonElement.toString, a JSON string value keeps its quotes, for example "abc" with the
     * quotes included.
     */
    private Response parserRespone(String json){
        Response response;
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject)parser.parse(json);
            String st = obj.get("status").toString();
            String data = obj.get("data").toString();
            SDKLog.d(TAG, "parserRespone:" + st);
            SDKLog.d(TAG, "data:" + data);
            Gson gson = new Gson();
            response = new Response();
            response.status = gson.fromJson(st, StatusCode.class);
            response.data = data;
        }catch(Exception e){
            SDKLog.e(TAG, "parserRespone:" + e);
            response = new Response();
        }
        return response;
    }

    class Response implements Serializable{
        public StatusCode status;
        public String data;
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
        if (statusCode == null) {
            statusCode = new StatusCode(context, isInit);
        }
        statusCode.code = -1;
        if (listener != null) {
            listener.onTaskFailed(taskId, statusCode);
        }
    }

    @Override
    protected void onPostExecute(Object data) {
        if (listener != null) {
            // A null result with a successful status means dataHandler could not produce data, so
            // the status is marked as a parse error before the failure callback; an already failed
            // status is passed through unchanged.
            if (data == null || !statusCode.isSuccess()) {
                if(statusCode.isSuccess()){
                    statusCode.jsonParserEoor();
                }
                SDKLog.d(TAG, "onTaskFailed: " + statusCode.code);
                listener.onTaskFailed(taskId, statusCode);
            } else {
                SDKLog.d(TAG, "onTaskSuccess: " + statusCode.code);
				SDKLog.d(TAG, "msg: " + statusCode.msg);
                listener.onTaskSuccess(taskId, data, statusCode);
            }
        } else {
            SDKLog.d(TAG, "listener == null");
        }
    }

    protected void defaultHttpSetting() {
        urlConn.setReadTimeout(timeOut);
        urlConn.setConnectTimeout(timeOut);
    }

    protected void httpGet() throws IOException {
        // The query string is appended directly to url, so url should not already contain a "?".
        URL theURL = new URL(url + paramsToGetString());
        SDKLog.i(TAG, this.getClass().getSimpleName() + ": httpGet:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("GET");
        urlConn.setDoInput(true);
    }

    protected void httpPost() throws IOException {
        URL theURL = new URL(url);
        // The log line shows the params as a query string, but the request itself sends them only
        // in the form body below.
        SDKLog.i(TAG, this.getClass().getSimpleName()+": httpPost:"+url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        // Writing to the output stream connects and sends the body, so every request property must
        // be set above this point.
        wr.write(paramsToString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }

    public abstract Object dataHandler(Object object);

    /**
     * Lines are joined without separators, so line breaks in the body are dropped; both the reader
     * and the stream are closed on success.
     */
    public static String readInputStream(InputStream is) throws IOException {
        StringBuilder resultSB = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = rd.readLine()) != null) {
            resultSB.append(line);
        }
        rd.close();
        is.close();
        return resultSB.toString();
    }

    public void removeAllParams() {
        paramsMap.clear();
    }

    public void addParams(String name, String value) {
        paramsMap.put(name, value);
    }

    /**
     * Returns an empty string when there are no params, so GET then uses the bare url.
     */
    public String paramsToGetString() throws UnsupportedEncodingException {
        String paramsStr = paramsToString();
        if (paramsStr.length() > 0) {
            paramsStr = "?" + paramsStr;
        }
        return replaceBlank(paramsStr);
    }

    /**
     * Keys are written as given while values are URL-encoded in UTF-8; a null value becomes the
     * text "null". Pairs follow HashMap iteration order. Example: {q="a b"} gives "q=a+b", and GET
     * then requests url + "?q=a+b".
     */
    public String paramsToString() throws UnsupportedEncodingException {
        StringBuilder paramsStr = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator(); it.hasNext();) {
            if (paramsStr.length() > 0) {
                paramsStr.append('&');
            }
            Map.Entry<String, String> param = it.next();
            paramsStr.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return replaceBlank(paramsStr.toString());
    }

    /**
     * Strips every whitespace character, including inner spaces; a null input gives an empty
     * string.
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    // Getters and Setters
    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public TaskListener getListener() {
        return listener;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    /**
     * The map is stored by reference, so later edits by the caller change what the next request
     * sends.
     */
    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }


    public String getBrandId() {
        // Each of these three getters turns a null or empty stored value into an empty string.
        return (TextUtils.isEmpty(pushSetting.getBrandId()) ? "" : pushSetting.getBrandId());
    }

    public String getClientSn() {
        return (TextUtils.isEmpty(pushSetting.getClientSn()) ? "" : pushSetting.getClientSn());
    }

    public String getDeviceId() {
        return (TextUtils.isEmpty(pushSetting.getDeviceId()) ? "" : pushSetting.getDeviceId());
    }
}
