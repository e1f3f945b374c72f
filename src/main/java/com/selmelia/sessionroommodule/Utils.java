/*
 * Helpers for the session room: stream copying, placing a whiteboard item under pan and zoom,
 * blocking HTTP calls that return parsed JSON, splitting a chat line out of its HTML heading tags,
 * enabling microphone audio effects and a loudness estimate. The methods share no state, but
 * ChatMessage is an inner class, so creating one needs a Utils instance. The HTTP methods block
 * the calling thread and return null instead of throwing on I/O or parse errors.
 */
package com.selmelia.sessionroommodule;

import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selmelia.sessionroommodule.StreamPublish.publishMicrophone_nellymoser;
import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Whiteboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static boolean debug = false;

	public class ChatMessage{

		public String name, time, msg, clientSn;

		public ChatMessage(String name, String time, String msg, String clientSn) {
			this.name = name;
			this.time = time;
			this.msg = msg;
			this.clientSn = clientSn;
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy without
	 * notice, and neither stream is closed here.
	 */
	public void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size=1024;
		try
		{
			byte[] bytes=new byte[buffer_size];
			while(true)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){}
	}

	public void updateWhiteboardItem(Whiteboard wb, WbImageView wbi) {
		// Only repositions when the board is panned or scaled. Example: movingX 10, scale 2, left
		// 50 and initialX 20 give x1 70, and a width of 30 gives x2 130.
		if(wb.movingX != 0 || wb.movingY != 0 || wb.scaleOverall != 1) {
			int x1 = 	wb.movingX + 
					Math.round(wb.scaleOverall * (wbi.getLeft() - wb.initialX));
			int y1 = 	wb.movingY + 
					Math.round(wb.scaleOverall * (wbi.getTop() - wb.initialY));
			int x2 = x1 + Math.round((wbi.getRight() - wbi.getLeft()) * wb.scaleOverall);
			int y2 = y1 + Math.round((wbi.getBottom() - wbi.getTop()) * wb.scaleOverall);
			wbi.setFrameOverride(x1, y1, x2, y2);
			wb.invalidate();
		}
	}

	private String getHeaderFile(URLConnection conn) {
		String headerFile = "";
		Map<String, List<String>> map = conn.getHeaderFields();
		for (Map.Entry<String, List<String>> entry : map.entrySet())
			headerFile += entry.getKey() + ":" + entry.getValue() + "\n";
		return headerFile;
	}

	public JSONObject httpPost(String serviceURL, String data) {
		if(Connection.DEBUG) Log.d("sessionroommodule", "httpPost serviceURL=" + serviceURL);
		if(Connection.DEBUG) Log.d("sessionroommodule", "httpPost data=" + data);
		InputStream inputStream = null;
		OutputStreamWriter wr =null;
		JSONObject json = null;
		try {
			// 1. create URL
			URL url = new URL(serviceURL); 
			URLConnection conn = url.openConnection(); 
			// Turns the request into one that sends a body.
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());

			// Send the data
			wr.write(data);
			wr.flush();


			// 4. receive & return response
			inputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) { 
				sb.append(line).append("\n"); 
			}
			reader.close(); 

			// An empty body leaves json null rather than reaching the parser.
			if(!TextUtils.isEmpty(sb.toString()) ) {
				json = new JSONObject(sb.toString());
				if(Connection.DEBUG) Log.d("sessionroommodule", "json = " + json.toString());
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("sessionroommodule", "IOException = " + e);
		} catch (JSONException e) {
			Log.e("sessionroommodule", "JSONException = " + e);
			e.printStackTrace();

		} finally {
			Log.w("sessionroommodule", "finally");
			try{
				if (inputStream != null) {
					inputStream.close();
					wr.close();
				}
			}catch(Exception squish){
				Log.e("sessionroommodule", "inputStream close " + squish);
			}
		}

		// Null after an I/O error, bad JSON or an empty body.
		return json;
	}

	public JSONObject httpGet(String serviceURL) {
		if(Connection.DEBUG) Log.d("sessionroommodule", "httpGet serviceURL=" + serviceURL);
		try {
			// 1. create URL
			URL url = new URL(serviceURL); 
			URLConnection conn = url.openConnection(); 

			if(Connection.DEBUG) Log.d("sessionroommodule", "headers" + getHeaderFile(conn) );

			// 2. receive & return response
			BufferedReader reader = new BufferedReader(new InputStreamReader( conn.getInputStream() ));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) { 
				sb.append(line).append("\n"); 
			}
			// An empty body fails to parse here and so also yields null.
			JSONObject json = new JSONObject(sb.toString());
			if(Connection.DEBUG) Log.d("sessionroommodule", "json = " + json.toString());

			return json;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("sessionroommodule", "IOException = " + e);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("sessionroommodule", "JSONException = " + e);
		}
		return null;
	}

	public ChatMessage parsingMessage(String msgStr, String clientSn){
		String name = "", time = "", msg = "";
		ChatMessage msgRecord = null;

		if(TextUtils.isEmpty(msgStr)) return null;
		
		try {
			
			// The text between h1 tags is the header, and its last space splits name from time.
			// Example: "<h1>user 10:05</h1><h3>hi</h3>" gives name "user", time "10:05" and msg
			// "hi". A missing tag or space makes substring throw, and null is returned.
			int from = msgStr.indexOf("<h1>")+4;
			int to = msgStr.indexOf("</h1>");
			name =  msgStr.substring( from, to);

			// the header holds "<name> <time>"
			int dateFrom = name.lastIndexOf(" ");
			time = name.substring(dateFrom+1);
			name = name.substring(0, dateFrom);

			// h3 is tried before h4. Everything after the tag, with its closing tags removed, is
			// the body; with neither tag the body stays empty.
			if (msgStr.indexOf("<h3>") >= 0) {
				from = msgStr.indexOf("<h3>")+4;
				msg =  msgStr.substring( from ).replaceAll("</h3>","");
			} else if (msgStr.indexOf("<h4>") >= 0) {
				from = msgStr.indexOf("<h4>")+4;
				msg =  msgStr.substring( from ).replaceAll("</h4>","");
			}

			msgRecord = new ChatMessage(name, time, msg , clientSn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msgRecord;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void enableEchoCanceler(int audioSession) {
		// Each effect is enabled only if the device offers it, and a failed create is logged in
		// debug builds. All three attach to the microphone's session, so audioRecord must already
		// exist.
		if(AutomaticGainControl.isAvailable()) {
			AutomaticGainControl AGC = 
					AutomaticGainControl.create(publishMicrophone_nellymoser.audioRecord.getAudioSessionId());
			if(AGC != null)
				AGC.setEnabled(true);
			else if(Connection.DEBUG) Log.d("sessionroommodule", "Fail to create AutomaticGainControl.");
		}
		if(AcousticEchoCanceler.isAvailable()) {
			AcousticEchoCanceler AEC = AcousticEchoCanceler.create(publishMicrophone_nellymoser.audioRecord.getAudioSessionId());
			if(AEC != null)
				AEC.setEnabled(true);
			else if(Connection.DEBUG) Log.d("sessionroommodule", "Fail to create AcousticEchoCanceler.");
		}
		if(NoiseSuppressor.isAvailable()) {
			NoiseSuppressor NS = NoiseSuppressor.create(publishMicrophone_nellymoser.audioRecord.getAudioSessionId());
			if(NS != null)
				NS.setEnabled(true);
			else if(Connection.DEBUG) Log.d("sessionroommodule", "Fail to create NoiseSuppressor.");
		}
	}

	/**
	 * Mean square of the signed byte values over dataSize: {2, -3} with dataSize 2 gives (4 + 9) /
	 * 2, truncated to 6.
	 */
	public int getVolume(int dataSize, byte[] data){
		int sum = 0 ;
		for(byte b : data)
			sum += b*b;
		return (int) ( (float) sum / dataSize );
	}
}
