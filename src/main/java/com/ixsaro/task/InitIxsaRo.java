package com.ixsaro.task;

import android.content.Context;
import android.os.Build;

import com.ixsaro.IxsaRoApi;
import com.ixsaro.TrackSetting;
import com.ixsaro.data.DeviceData;
import com.dorvonex.connect.BaseConnectTask;
import com.dorvonex.utils.DeviceUtils;
import com.dorvonex.utils.FileUtils;
import com.dorvonex.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InitIxsaRo extends BaseConnectTask {

	private TrackSetting trackSetting;
	String TAG="InitMobileApi";
	FileUtils fileUtils;
	String fileName=".device";
	String deviceId="";
	public InitIxsaRo(Context context) {
		super(context);
		trackSetting = TrackSetting.getInstance(context);
		fileUtils=new FileUtils(context);
		setMethod(2);
	}
	
	public void getDeviceId(){
		fileName=fileName+trackSetting.getState();
		SDKLog.d(TAG, "fileName="+fileName);
		if( trackSetting.getDeviceId().length()>0){
			deviceId = trackSetting.getDeviceId();
		}else if(fileUtils.exists(fileName)){
			deviceId = fileUtils.readFromFile(fileName);
		}
		
		if(deviceId.equals("275DA89A24A04074A0D4977F314C5B28") || deviceId.equals("21F988AA65B74FC197AF0024DE591749")){
			SDKLog.d(TAG, "get error device id, newId");
			newId();
		}else if( deviceId.trim().length()>0) {
			touchId();
		}else{
			newId();
		}
		
	}
	
	private void newId(){
		 setUrl(trackSetting.getApiHost() + "device/1/newId");	
		 addParams("mac", DeviceUtils.getMacAddress(context));
		 addParams("imei", DeviceUtils.getImei(context));
		 addParams("modifierId", DeviceUtils.getDeviceName());
		 addParams("pseudoId", DeviceUtils.getUniquePseudoID());
		 addParams("trackVersion", IxsaRoApi.getVersion());
		 addParams("osVersion", ""+Build.VERSION.SDK_INT);
		 addParams("platform", "android");
		 execute();
	}
	
	private void touchId(){
		 setUrl(trackSetting.getApiHost() + "device/1/touchId");
		 addParams("deviceId", deviceId);
		 addParams("mac", DeviceUtils.getMacAddress(context));
		 addParams("imei", DeviceUtils.getImei(context));
		 addParams("modifierId", DeviceUtils.getDeviceName());
		 addParams("pseudoId", DeviceUtils.getUniquePseudoID());
		 addParams("trackVersion", IxsaRoApi.getVersion());
		 addParams("osVersion", ""+Build.VERSION.SDK_INT);
		 addParams("platform", "android");
		 execute();
	}
	
	@Override
	public Object dataHandler(Object res) {
		return paser(res.toString());
	}

	private DeviceData paser(String string) {
		DeviceData deviceData = null;
		try {
			deviceData = new DeviceData();
			JSONObject jsonData = new JSONObject(string.toString());
			deviceData.deviceId = jsonData.getString("deviceId");
			trackSetting.setDeviceId(deviceData.deviceId);
			fileUtils.writeToFile(fileName, deviceData.deviceId);

		} catch (JSONException e) {
			deviceData = null;
		}
		return deviceData;
	}
}
