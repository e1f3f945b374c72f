/*
 * Stateless static helpers that build HTTP URLs from SienaConfig base URIs and call CommonUtils.
 * Room and record-list queries POST to CAGLIARI_SERVER_URI. Token- and language-based lookups GET
 * from LOG_SERVICE_URI, and materials GET from MILANO_SERVER_URI. Each result is cast to
 * JSONObject, or to JSONArray for the record list, so a response of the other type throws
 * ClassCastException at the cast.
 */
package com.selmelia.siena.rooms;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomControl {

	/**
	 * 获取直播间列表
     */
	public static JSONObject getRoomInfoAll() {
		// Same endpoint as getRoomInfo; the empty body is the only difference.
		String serviceURL = SienaConfig.CAGLIARI_SERVER_URI + "/room/GetRoomInfo";
		String data = "";
		return (JSONObject) CommonUtils.httpPost(serviceURL, data);
	}

	/**
	 * 获取一个直播间房间信息
     */
	public static JSONObject getRoomInfo(String roomId) {
 		JSONObject result = null;
		try {
			String serviceURL = SienaConfig.CAGLIARI_SERVER_URI + "/room/GetRoomInfo";
			String data = null;

			// Form-encoded body: roomId "a b" gives "roomId=a+b". A null roomId throws
			// NullPointerException, which is not caught.
			data = URLEncoder.encode("roomId", "UTF-8") + "=" + URLEncoder.encode(roomId, "UTF-8");
			result = (JSONObject) CommonUtils.httpPost(serviceURL, data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * 获取录像文件列表
     */
	public static JSONArray readRecordList() {
		String serviceURL = SienaConfig.CAGLIARI_SERVER_URI + "/room/GetRecordedFiles";
		String data = "";
		// The only helper that casts its result to JSONArray.
		return (JSONArray) CommonUtils.httpPost(serviceURL, data);
	}

	/*
	获取录像文件列表
	 */
	public static JSONObject getRecordedFileList(String toKen) {
		// The token is appended to the path as is: token "abc" gives base + "/api/v2/records/abc".
		String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v2/records/" + toKen;
		return (JSONObject) CommonUtils.httpGet2(serviceURL);
	}

	/*
	获取直播间详细信息
	 */
	public static JSONObject getLiveRoomInfo(String token){
		String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v1/rooms/info/" + token ;
		return (JSONObject) CommonUtils.httpGet2(serviceURL);
	}

	/*
	获取直播流地址
	 */
	public static JSONObject getLiveStreamUrl(String token){
		String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v1/livestream/" + token ;
		return (JSONObject) CommonUtils.httpGet2(serviceURL);
	}

	public static JSONObject getMaterials(String sessionRoomId) {
		// sessionRoomId "r1" gives base + "/materials/r1/index.json".
		String serviceURL = SienaConfig.MILANO_SERVER_URI + "/materials/" + sessionRoomId + "/index.json";
		return (JSONObject) CommonUtils.httpGet2(serviceURL);
	}

	/**
	 * 获取通用帮助信息描述
	 */
	public static JSONObject getHelpsInfo(String language) {
		// language is appended unencoded as the value of the Language query parameter.
		String serviceURL = SienaConfig.LOG_SERVICE_URI + "/lorvidor/webapi/1/consoleplusapi/helps/user?Language=" + language;
		return (JSONObject) CommonUtils.httpGet2(serviceURL);
	}

	/**
	 * 获取别人个人信息
     */
	public static JSONObject getMemberInfo(String token) {
		JSONObject result = null;

		String serviceURL = SienaConfig.LOG_SERVICE_URI + "/tutormeetplus/webapi/1/enterRoom/memberInfo/" + token;
		result = (JSONObject) CommonUtils.httpGet2(serviceURL);

		return result;
	}
}
