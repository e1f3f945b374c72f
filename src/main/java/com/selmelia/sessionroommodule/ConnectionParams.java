/*
 * Holds the settings for one session connection as public fields and derives what a connection
 * needs from them: the live or playback RTMP URL, a one-line system description, and the AMF
 * ConnectClass object of connect parameters. When relay is "Y" and proxyServer is set, the URL and
 * description route through the proxy. With vpn "1" and an internal server, they use the internal
 * server address. The class is Serializable, and all of its fields are primitives or Strings.
 */
package com.selmelia.sessionroommodule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quanoria.uv.amf.ClassObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConnectionParams implements Serializable{
	public final String osId = "2";
	public boolean lobbySession;
	public String sessionRoomId;
	public int roomType;
	public String webHostName;
	public String role;
	public String sessionSn;
	public String userSn;
	public int userType;
	public String cname;
	public int clockStartMin;
	public String firstName;
	public String userName;
	public String compStatus = "";
	public String userCompStatus = "";
	public boolean liveDelay;
	public String serverUrl;
	public int closeType;
	/**
	 * Only "Y", together with a non-empty proxyServer, turns on proxy routing. The empty default
	 * keeps relay.equals working until the field is set.
	 */
	public String relay = "";
	/**
	 * Only "1" selects internalServer, and only when relaying.
	 */
	public String vpn = "";
	public String internalServer;
	public String proxyServer;
	public String proxyServerLocation = "";
	public String location = "";
	public String localIP = "";
	public String rating;
	public String recordStatus;
	public int commProcMode;
	public String materialSn = "";
	public String classType = "";
	public boolean publishCamera;
	public String pptPath = "";
	/**
	 * Sent as the audioSampleRate connect parameter.
	 */
	public int audioSampleRate = 16000;
	public int talkTime = 0;
	public String compStatusLogo = "";
	public String fileName = "";
	public boolean enterpriseSession;
	public String randStr;
	public String childCompStatus = "";
	public String childUserSn = "";
	public String stealth = "";
	public String origServerIP = "";
	public String origInternalServerIP = "";
	public boolean armask = false;
	public boolean isGlassSession;
	public int serverToClientBandwidth;
	public int clientToServerBandwidth;
	
	/**
	 * The publishCamera flag is sent to the server as the string "true" or "false" in the camera
	 * parameter.
	 */
	public void setAsStudent() {
		publishCamera = false;
	}
	
	public void setAsCohost() {
		publishCamera = true;
	}
	
	public String getRtmpUrl() {
		return (relay.equals("Y") && !TextUtils.isEmpty(proxyServer))?
				((vpn.equals("1") && !TextUtils.isEmpty(internalServer)) ?
						"rtmp://" + proxyServer + "/?rtmp://" + internalServer + "/" + TutorMeetConstants.APP_NAME + "/" :
							"rtmp://" + proxyServer + "/?rtmp://" + serverUrl + "/" + TutorMeetConstants.APP_NAME + "/") :
						"rtmp://" + serverUrl + "/tutormeet/";
	}
	
	/**
	 * Routes through the proxy whenever proxyServer is set, whatever relay holds, using
	 * internalServerIp in that case and serverIp otherwise.
	 */
	public String getPlaybackRtmpUrl(String serverIp, String internalServerIp){
		return (!TextUtils.isEmpty(proxyServer))?
		"rtmp://" + proxyServer + "/?rtmp://" + internalServerIp + "/" + TutorMeetConstants.PLAYBACK_APP_NAME + "/":
		"rtmp://" + serverIp + "/" + TutorMeetConstants.PLAYBACK_APP_NAME + "/";
	}

	public String getSysInfo(Context ctx) {
		String appV = "";
		try {
			// If the package is not found, appV stays empty.
			appV = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String sysInfo = " Mobile:Linux " + Locale.getDefault().getLanguage() + " " +
				serverToClientBandwidth + " " + compStatus + " " + TutorMeetConstants.AUDIO_CODEC + " bunId:" +
			ctx.getPackageName() + " appV:" + appV + " SdkV:2.0.71";
		
		if (relay.equals("Y") && !TextUtils.isEmpty(proxyServer)) {
			if (vpn.equals("1") && !TextUtils.isEmpty(internalServer)) {
				sysInfo = internalServer + "(" + location + ") " + sysInfo;
			} else {
				sysInfo = serverUrl + "(" + location + ") " + sysInfo;
			}
		} else {
			sysInfo = serverUrl + "(" + location + ") " + sysInfo;
		}
		if (relay.equals("Y") && !TextUtils.isEmpty(proxyServer)) {
			sysInfo = localIP + "->" + proxyServer + "(" + proxyServerLocation + ") ->" + sysInfo;
		} else {
			sysInfo = localIP + "->" + sysInfo;
		}
		if (Connection.DEBUG) {Log.d("sessionroommodule", sysInfo);}
		return "rtmp " + sysInfo;		
	}
	
	/**
	 * Connect object sent to the server. camera goes as a string, stealth is included only when
	 * non-empty, and glassSession is true for glass sessions or the glass webcast room type.
	 */
	public ClassObject getParams() {
		Map<String, Object> propertyValues;
		propertyValues = new HashMap<String, Object>();
		propertyValues.put("auth", "0");
		propertyValues.put("protocol", "rtmp");
		propertyValues.put("streamFileFormat", "");
		propertyValues.put("streamFileFormatPrefix", "");
		propertyValues.put("password", "");
		propertyValues.put("camera", "" + publishCamera);
		propertyValues.put("clockStartMin", clockStartMin);
		propertyValues.put("closeType", closeType);
		propertyValues.put("cname", cname);
		propertyValues.put("commProcMode", commProcMode);
		propertyValues.put("compStatus", compStatus);
		propertyValues.put("userCompStatus", userCompStatus);
		propertyValues.put("firstName", firstName);
		propertyValues.put("liveDelay", liveDelay);
		propertyValues.put("lobbySession", lobbySession);
		propertyValues.put("enterpriseSession", enterpriseSession);
		propertyValues.put("rating", rating);
		propertyValues.put("recordStatus", recordStatus);
		propertyValues.put("role", role);
		propertyValues.put("roomType", roomType);
		propertyValues.put("sessionRoomId", sessionRoomId);
		propertyValues.put("sessionSn", sessionSn);
		propertyValues.put("userName", userName);
		propertyValues.put("userSn", userSn);
		propertyValues.put("userType", userType);
		propertyValues.put("classType", classType);
		propertyValues.put("webHostName", webHostName);
		propertyValues.put("pptPath", pptPath);
		propertyValues.put("audioSampleRate", audioSampleRate);
		propertyValues.put("compStatusLogo", compStatusLogo);
		propertyValues.put("fileName", fileName);
		propertyValues.put("armask", armask);
		propertyValues.put("serverUrl", serverUrl);
		propertyValues.put("location", location);
		if (!TextUtils.isEmpty(stealth)) {
			propertyValues.put("stealth", stealth);
		}
		if(isGlassSession || roomType == TutorMeetConstants.ROOM_TYPE_TUTORGLASS_WEBCAST)		
			propertyValues.put("glassSession", true);
		else
			propertyValues.put("glassSession", false);
				
		return new ClassObject("ConnectClass", propertyValues);
	}
}
