package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.PostSystemConfigureData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSystemConfigureTask extends HttpConnectTask {
	public final static String TAG = PostSystemConfigureTask.class.getName();
	private JSONObject jsonObject = new JSONObject();

	public PostSystemConfigureTask(Context context) {
		super(context);
		
		this.setUrl("https://open.service.example/api/System/Configure");
		this.setMethod(2);
	}
	
	public void setParams( String APPVersion, String AppName, String DeviceType) {
		try {
			jsonObject.put("Version", APPVersion);
			jsonObject.put("AppName", AppName);
			jsonObject.put("Platform", "android");
			jsonObject.put("DeviceType", "pad");
			jsonObject.put("Language", "zh-cn");
		} catch (JSONException e) {
		}
	}
	
	@Override
	protected void setToken(){
		
	}
	
	@Override
	protected void httpPost() throws IOException {
		URL theURL = new URL(url);

		SDKLog.i("TutorApi", this.getClass().getSimpleName() + ": httpPost:" + url + this.paramsToGetString());
		urlConn = (HttpURLConnection) theURL.openConnection();
		defaultHttpSetting();
		urlConn.setRequestMethod("POST");
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

		DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
		wr.write(jsonObject.toString().getBytes("UTF-8"));
		wr.flush();
		wr.close();

	}
	
	@Override
	public Object dataHandler(Object response){
		PostSystemConfigureData data = null;

		SDKLog.d(TAG, "responseData data: " + response.toString());
		try {
			String json1 = response.toString().replace("\\\"", "\"");//把字符串里的\"用replace取代成"
			String json2 = json1.toString().replace("\"{", "{");//再把字符串里的"{用replace取代成{
			String json = json2.toString().replace("}\"", "}");//再把字符串里的}"用replace取代成}
			Gson gson = new Gson();
			data = gson.fromJson(json, PostSystemConfigureData.class);
			
		} catch (Exception e) {
			SDKLog.e(TAG, "LoginTask parser error:" + e);
		}
		return data;
	}
	
}
