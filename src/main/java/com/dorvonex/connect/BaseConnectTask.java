/*
 * Runs one HTTP GET or POST on AsyncTask's background thread, built from a base URL plus a
 * parameter map, and reports to a TaskListener on the main thread. A reply shaped as a JSON object
 * with "status" and "data" gives its status to a StatusCode, and its data text goes to the
 * subclass's dataHandler; any other reply goes to dataHandler as raw text. The status and result
 * travel from doInBackground to onPostExecute or onCancelled through the shared statusCode field.
 * When caching is on, a stored reply keyed by URL plus query string is tried before the network,
 * and only replies with a success code are stored.
 */
package com.dorvonex.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvonex.base.StatusCode;
import com.dorvonex.utils.CacheUtils;
import com.dorvonex.utils.DeviceUtils;
import com.dorvonex.utils.SDKLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseConnectTask extends AsyncTask<Object, Integer, Object> {

	static final String TAG = "TutorApi";
	static final int DEFAULT_TASK_ID = -1;
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	public static final int ContentType_DEFAULT = 1;
	public static final int ContentType_JSONN = 2;
	/**
	 * Any value other than ContentType_DEFAULT makes httpPost send paramsMap as a JSON body
	 * instead of a form body.
	 */
	int contentType = ContentType_DEFAULT;

	protected Context context;
	protected CacheUtils cacheUtils;

	protected Map<String, Object> paramsMap = new HashMap<String, Object>();
	protected int taskId = DEFAULT_TASK_ID;
	protected TaskListener listener;
	private int method = METHOD_GET;
	/**
	 * Milliseconds, applied to both connect and read in defaultHttpSetting; 30 * 1000 is 30
	 * seconds.
	 */
	private int timeOut = 30 * 1000;
	protected String url;
	protected HttpURLConnection urlConn;
	protected StatusCode statusCode;
	private boolean isCacheUsed = false;
	
	
	public BaseConnectTask(Context context, String url) {
		super();
		this.context = context;
		this.url = url;
		cacheUtils = CacheUtils.getInstance(context);
	}

	public BaseConnectTask(Context context) {
		super();
		this.context = context;
		cacheUtils = CacheUtils.getInstance(context);
	}
	
	/**
	 * Only disconnects the current connection; it does not call cancel(), so isCancelled() stays
	 * false.
	 */
	public void shutdownNow(){
		if(urlConn != null){
			urlConn.disconnect();
		}
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setContentType(int value) {
		contentType = value;
	}
	
	public void setCacheUsed(boolean isCacheUsed) {
		this.isCacheUsed = isCacheUsed;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A fresh StatusCode each run, so no status from an earlier run is reused; taskId is
		// copied so the listener can tell tasks apart.
		statusCode = new StatusCode(context);
		statusCode.taskId = taskId;
		if (!DeviceUtils.isInternetWork(context)) {
			statusCode.connectNoInternet();
			return null;
		}

		try {
			
			// The key includes the query string even for POST: base URL U with params {id=5} gives
			// key U?id=5. A missing or unparsable entry makes parserRespone return null, so the
			// request falls through to the network.
			if (isCacheUsed) {
				String cache = cacheUtils.getString(url + paramsToGetString());
				Response responseData = parserRespone(cache);
				if (responseData != null && responseData.status != null) {
					statusCode = responseData.status;
					SDKLog.d(TAG, "code=" + statusCode.code);
					SDKLog.d(TAG, "msg=" + statusCode.msg);
					return dataHandler(responseData.data);
				}
			}

			// Checked before and after the request, so the rest of the work is skipped after
			// cancel(). onCancelled then reports the failure instead of onPostExecute.
			if (isCancelled()) {
				SDKLog.i(TAG, "Cancel 1 !!!!!!!!!!!!!!");
				return null;
			}

			if (method == METHOD_POST) {
				httpPost();
			} else {
				httpGet();
			}

			if (isCancelled()) {
				SDKLog.i(TAG, "Cancel 2 !!!!!!!!!!!!!!");
				return null;
			}

			SDKLog.d(TAG, "getStatusCode=" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String responseText = readInputStream(urlConn.getInputStream());
				Response responseData = parserRespone(responseText);
				if (responseData != null && responseData.status != null) {
					statusCode = responseData.status;
					SDKLog.d(TAG, "code=" + statusCode.code);
					SDKLog.d(TAG, "msg=" + statusCode.msg);
					// Only success replies are stored, so an error reply is never replayed from
					// the cache.
					if(isCacheUsed && statusCode.code == StatusCode.CODE_SUCCESS){
						cacheUtils.saveString(url + paramsToGetString(), responseText);
					}
					return dataHandler(responseData.data);
				} else {
					// The body is not a status/data object, so the raw text goes to dataHandler
					// with the status still as created at the start of the run.
					return dataHandler(responseText);
				}

			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// Every code other than 200 takes this same status, and the method then falls
				// through to return null.
				statusCode.connectNotFount();
			} else {
				statusCode.connectNotFount();
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			statusCode.connectTimeOut();
			SDKLog.e(TAG, "ConnectTimeoutException statusCode msg:" + statusCode.msg);
		} catch (IOException e) {
			e.printStackTrace();
			statusCode.exception(e.getMessage());
			SDKLog.e(TAG, "IOException:" + e);
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return null;
	}

	/**
	 * The body must be a top-level JSON object with both keys; a JSON array fails the cast and
	 * gives null. data keeps its JSON form through toString, so {"data":"x"} yields the text "x"
	 * with its quotes.
	 */
	private Response parserRespone(String responseText) {
		Gson gson = null;
		JsonParser parser = null;
		JsonObject jsonObject = null;
		Response response = null;
		StatusCode statusCode = null;
		try {
			parser = new JsonParser();
			jsonObject = (JsonObject) parser.parse(responseText);
			if (jsonObject.has("status") && jsonObject.has("data")) {

				String status = jsonObject.get("status").toString();
				String data = jsonObject.get("data").toString();
				SDKLog.d(TAG, this.getClass().getSimpleName() + " parserRespone:" + status);
				SDKLog.d(TAG, "data:" + data);

				gson = new Gson();
				response = new Response();
				statusCode = gson.fromJson(status, StatusCode.class);
				response.status = statusCode;
				response.data = data;
			}

		} catch (Exception e) {
			SDKLog.e(TAG, this.getClass().getSimpleName() + " parserRespone:" + e);
			response = null;
		}
		return response;

	}

	public abstract Object dataHandler(Object result);

	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		SDKLog.i(TAG, "Cancel 3 !!!!!!!!!!!!!!");
		// Can be null if cancel() came before doInBackground set it.
		if (statusCode == null) {
			statusCode = new StatusCode(context);
		}
		// Code -1 marks a cancelled task for the listener.
		statusCode.code = -1;
		if (listener != null) {
			listener.onTaskFailed(taskId, statusCode);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			// Success needs both a non-null result and a success status. If the status says
			// success but dataHandler returned null, it is turned into a parse error first, so the
			// listener never gets a failure that carries a success code.
			if (null != result && statusCode.isSuccess()) {
				SDKLog.d(TAG, "onTaskSuccess: " + statusCode.code);
				SDKLog.d(TAG, "msg: " + statusCode.msg);
				listener.onTaskSuccess(taskId, result, statusCode);
			} else {
				if(statusCode.isSuccess()){
					statusCode.jsonParserEoor();
				}
				
				SDKLog.d(TAG, "onTaskFailed: " + statusCode.code);
				listener.onTaskFailed(taskId, statusCode);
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
		// GET sends the parameters in the URL; httpPost sends them in the body.
		URL theURL = new URL(url + paramsToGetString());
		SDKLog.i(TAG, this.getClass().getSimpleName() + ": httpGet:" + url + paramsToGetString());
		urlConn = (HttpURLConnection) theURL.openConnection();
		defaultHttpSetting();
		urlConn.setRequestMethod("GET");
		urlConn.setDoInput(true);
	}

	protected void httpPost() throws IOException {

		URL theURL = new URL(url);
		SDKLog.i(TAG, this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
		urlConn = (HttpURLConnection) theURL.openConnection();
		defaultHttpSetting();
		urlConn.setRequestMethod("POST");
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);

		if (contentType == ContentType_DEFAULT) {
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
			// The form body is the same text as the query string, without the leading "?".
			wr.write(paramsToString().getBytes("UTF-8"));
			wr.flush();
			wr.close();
		} else {
			urlConn.setRequestProperty("Content-type", "application/json");
			OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
			wr.write(paramsToJsonString());
			wr.flush();
			wr.close();
		}

	}

	/**
	 * readLine drops line breaks and the lines are joined with nothing between them, so "a\nb"
	 * comes back as "ab". Closes both the reader and the stream.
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

	public void addParams(String name, Object value) {
		paramsMap.put(name, value);
	}

	/**
	 * An empty map gives "", and otherwise "?" plus the pairs: {a=1, b=x y} gives "?a=1&b=x%20y",
	 * or the pairs in the other order.
	 */
	public String paramsToGetString() {
		String paramsStr = paramsToString();
		if (paramsStr.length() > 0) {
			paramsStr = "?" + paramsStr;
		}
		return replaceBlank(paramsStr);
	}

	/**
	 * Pairs follow HashMap iteration order, so the same parameters can come out in a different
	 * order in another map. Keys are appended as they are.
	 */
	public String paramsToString() {
		StringBuilder paramsStr = new StringBuilder();
		for (Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator(); iterator.hasNext();) {
			if (paramsStr.length() > 0) {
				paramsStr.append('&');
			}
			Map.Entry<String, Object> param = iterator.next();
			// a value's spaces, line breaks and backslashes go percent-encoded, as replaceBlank below takes them out
			paramsStr.append(param.getKey()).append('=').append(String.valueOf(param.getValue()).replace("\\", "%5C").replace(" ", "%20").replace("\n", "%0A"));
		}
		return replaceBlank(paramsStr.toString());
	}

	public String paramsToJsonString() {
		Gson gson = new Gson();
		String json = gson.toJson(paramsMap);
		SDKLog.i(TAG, this.getClass().getSimpleName() + ": paramsToJsonString:" + json);
		return json;
	}

	/**
	 * Removes all whitespace and backslashes: "a b\\c" gives "abc". The \s* alternative also
	 * matches empty text, which leaves it unchanged, and null gives "".
	 */
	public String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n|\\\\");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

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

	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}

	/**
	 * Stores the caller's map itself, so later addParams or removeAllParams calls change that map.
	 */
	public void setParamsMap(Map<String, Object> paramsMap) {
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
	
	/**
	 * Holds one parsed reply: the status as a StatusCode and data as JSON text.
	 */
	class Response implements Serializable {
		public StatusCode status;
		public String data;
	}

}
