/*
 * Sends chat and help-desk traffic for a session. Chat lines go to the room's RTMP connection
 * through the server method msgFromClient and may also be logged by a form-encoded HTTP POST to
 * log.do. Help requests are posted to log.do, and once the server answers with a message id they
 * are forwarded over a separate customer-support RTMP connection. Each Runnable inner class wraps
 * one such job. The support connection, its shared object and the list of pending help messages
 * are static, so all instances share them; the constructor replaces that list, and findHelpMsg
 * searches it by id.
 */
package com.selmelia.sessionroommodule;

import android.util.Log;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.SharedObject;
import com.selmelia.sessionroommodule.CustomerSupport.CustSuptClientHandler;
import com.selmelia.sessionroommodule.CustomerSupport.CustSuptConnectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHandler {
	private final static String TAG = "sessionroommodule";
	/**
	 * Used for httpPost and to build the ChatMessage objects shown in the chat listener.
	 */
	private Utils utils = new Utils();
	/**
	 * Room connection given to the constructor; the msgFromClient and talkToConsultantFromClient
	 * calls go over it.
	 */
	private NetConnection connection;
	/**
	 * Customer-support connection, shared by all instances. createCustSuptConnection creates it
	 * when it is null or when force is set, and otherwise reuses it.
	 */
	public static NetConnection ncCustSuptChat;
	public static SharedObject custsup_users_so;
	/**
	 * Help messages awaiting an answer, each holding the id issued by the server; sendHelpMsgData
	 * adds an entry when the server accepts certain message types.
	 */
	public static ArrayList<HelpMessage> helpMessages;


	public ChatMessageHandler(NetConnection connection) {
		this.connection = connection;
		// Each construction replaces the static list, so entries added through an earlier instance
		// are dropped.
		helpMessages = new ArrayList<HelpMessage>();
	}
	
	/**
	 * One help request: the id returned by the server, its text and a status value, set to the
	 * waiting status when sendHelpMsgData creates it.
	 */
	public class HelpMessage{
		public String newMsgId;
		public String msg;
		public int    msgStatus;
		public HelpMessage(String newMsgId,String msg,int msgStatus){
			this.newMsgId = newMsgId;
			this.msg = msg;
			this.msgStatus = msgStatus;			
		}
	}
	/**
	 * Linear search by server id that returns the index of the first match, or -1 when none
	 * matches or the list is empty.
	 */
	public static int findHelpMsg(String msgDBId){
		for(int i=0;i<helpMessages.size();i++	)
		{			
			if(helpMessages.get(i).newMsgId.equals(msgDBId))
				return i;
		}
		return -1;
		
	}
	/**
	 * Delivers a help message over the customer-support connection. If that connection exists and
	 * force is false, the listener built below runs the command at once. Otherwise a new AMF3
	 * connection is opened with IOTimeout set to 10, and the listener is registered for its
	 * events.
	 */
	public void createCustSuptConnection(String username, String classRoom, String role,
			boolean force, String msg, int toCustSupType,int toCustSupMsgIndex,String toCustSuptNewMsgId, 
			String clientStatus, String compStatusLogo,boolean isChat) {
		
		// Built on both paths with the fixed customer-support target and "IT" label; its
		// constructor always gets true where executeCustSuptCmd gets isChat.
		CustSuptConnectionListener custSuptConnectionListener = new CustSuptConnectionListener(msg, "",
				TutorMeetConstants.CUSTOMER_SUPPORT, "IT", classRoom, true, toCustSupType, toCustSupMsgIndex, toCustSuptNewMsgId, clientStatus, compStatusLogo);
		if (ncCustSuptChat != null && !force) {
			custSuptConnectionListener.executeCustSuptCmd(msg, "", TutorMeetConstants.CUSTOMER_SUPPORT, "IT", classRoom,isChat, toCustSupType,
								toCustSupMsgIndex, toCustSuptNewMsgId, 
								clientStatus, compStatusLogo);

		} else {
			if (Connection.DEBUG) {
				Log.d(TAG, "createCustSuptConnection");
			}
			ncCustSuptChat = new NetConnection();
			ncCustSuptChat.objectEncoding(ObjectEncoding.AMF3);
			// Calls from the server on this connection are handled by a CustSuptClientHandler
			// bound to this handler.
			ncCustSuptChat.client(new CustSuptClientHandler(this));
			ncCustSuptChat.addEventListener(custSuptConnectionListener);
			ncCustSuptChat.configuration().put("IOTimeout", 10);
			// Connects to the custsupt path of the console application, passing username, an empty
			// string, classRoom and role as connect arguments.
			ncCustSuptChat.connect("rtmp://" + TutorMeetConstants.TUTOR_CONSOLE_APP_HOST + "/"
					+ TutorMeetConstants.TUTOR_CONSOLE_APP_NAME + "/custsupt",
					username, "", classRoom, role);
		}
		if (Connection.DEBUG) {
			Log.d(TAG, "createCustSuptConnection finish");
		}	
		

	}
	/**
	 * Posts a help request with action addHelpMsg to log.do. On success it records the request and
	 * forwards it over the customer-support connection.
	 */
	public class sendHelpMsgData implements Runnable {
		private int toCustSupType;
		private int toCustSupMsgIndex;
		private String msg;
		private boolean isChat;

		private ClassObject userParams;

		public sendHelpMsgData(ClassObject userParams,int toCustSupType, int toCustSupMsgIndex, String msg, boolean isChat) {
			if (Connection.DEBUG) {
				Log.d(TAG, "new sendHelpMsgData");
			}
			
			this.userParams = userParams;
			this.toCustSupType = toCustSupType;
			this.toCustSupMsgIndex = toCustSupMsgIndex;
			this.msg = msg;
			this.isChat = isChat;
		}

		public void run() {

			
			Log.w(TAG, "run sendHelpMsgData");
			String updateHelpMsgServiceURL = TutorMeetConstants.WEB_PROTOCOL + "://"
					+ TutorMeetConstants.LOG_HOST + "/"
					+ TutorMeetConstants.WEB_APP_NAME + "/log.do";
			if (Connection.DEBUG) {
				Log.d(TAG, "updateHelpMsgServiceURL=" + updateHelpMsgServiceURL);
			}
			// Value from 0 to 1000 inclusive, sent as the rnd parameter.
			long rnd = Math.round(Math.random()*1000);	
			String name = (String) userParams.propertyValues.get("userName");
			// Keeps the part before the first ~, so "abc~3" becomes "abc"; a ~ at index 0 is left
			// in place because the test needs a positive index.
			if (name.indexOf("~") > 0) {
				name = name.substring(0, name.indexOf("~"));
			}					
			if (Connection.DEBUG) {
				Log.d(TAG, "name=" + name);	
			}
			try {				
				// Each key and value is URL-encoded as UTF-8 and joined as key=value pairs with &.
				// userType is converted with toString rather than cast to String.
				String data = URLEncoder.encode("action", "UTF-8") + "=" +  
						URLEncoder.encode("addHelpMsg", "UTF-8");
	            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + 
	            		URLEncoder.encode(name, "UTF-8");	            
	            data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "=" + 
	            		URLEncoder.encode((String) userParams.propertyValues.get("sessionSn"), "UTF-8");	  
	            data += "&" + URLEncoder.encode("userSn", "UTF-8") + "=" + 
	            		URLEncoder.encode((String) userParams.propertyValues.get("userSn"), "UTF-8");	            
	            data += "&" + URLEncoder.encode("userType", "UTF-8") + "=" + 
	            		URLEncoder.encode(userParams.propertyValues.get("userType").toString(), "UTF-8");	  
	            
	            data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + 
	            		URLEncoder.encode(String.valueOf(toCustSupType), "UTF-8");
	            	            
	            data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + 
	            		URLEncoder.encode(msg, "UTF-8");	     
	            data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "=" + 
	            		URLEncoder.encode((String) userParams.propertyValues.get("compStatus"), "UTF-8");	
	            data += "&" + URLEncoder.encode("rnd", "UTF-8") + "=" + 
	            		URLEncoder.encode(String.valueOf(rnd), "UTF-8");	
	            
				// A null reply is only logged. Only a status of "0" counts as success, and any
				// other status ends the job without further action.
				JSONObject json = utils.httpPost(updateHelpMsgServiceURL, data);	
				if(json != null){					
					if (json.getString("status").equals("0")) {
						String code = json.getString("code");	
						// code has the form id|type, so "512|3" gives id "512" and type 3. Without
						// a | the substring call throws StringIndexOutOfBoundsException, which
						// neither catch clause below handles.
						String toCustSuptNewMsgId = code.substring(0, code.indexOf("|"));
						int toCustSuptNewMsgType = Integer.parseInt(code.substring(code.indexOf("|")+1));	
						// Only the user-clicked and user-not-satisfied types are tracked in
						// helpMessages, with waiting status; other types are still forwarded.
						if(toCustSuptNewMsgType == TutorMeetConstants.HELP_MSG_USER_CLICKED
								||toCustSuptNewMsgType == TutorMeetConstants.HELP_MSG_USER_NOT_SATISFIED)
							helpMessages.add(new HelpMessage(toCustSuptNewMsgId,msg,TutorMeetConstants.HELP_MSG_STATUS_WAITING));
						// The support room name is sessionRoomId and sessionSn joined by an
						// underscore, so "r1" and "77" give "r1_77".
						String classRoom = userParams.propertyValues.get("sessionRoomId")+"_"+userParams.propertyValues.get("sessionSn");
						if (Connection.DEBUG) {							
							Log.d(TAG,"userName="+userParams.propertyValues.get("userName")+
									" classRoom:"+classRoom+
									" role:"+userParams.propertyValues.get("role")+
									" msg:"+msg+" toCustSupType:"+toCustSupType+
									" toCustSupMsgIndex:"+toCustSupMsgIndex +
									" toCustSuptNewMsgId:"+toCustSuptNewMsgId+
									" compStatus:"+userParams.propertyValues.get("compStatus")+
									" isChat:"+isChat);
						}
						// Passes the full userName rather than the ~-trimmed name, and force false
						// so an existing support connection is reused; clientStatus is empty.
						ChatMessageHandler.this.createCustSuptConnection((String) userParams.propertyValues.get("userName"), 
								classRoom, 
								(String) userParams.propertyValues.get("role"), 
								false, 
								msg, 
								toCustSupType, 
								toCustSupMsgIndex, 
								toCustSuptNewMsgId, 
								"", 
								(String) userParams.propertyValues.get("compStatus"),
								isChat);
						// Tells the registered UI listener, if there is one, that the server
						// accepted the message and that it is waiting.
						if(Connection.listenerObject.custSuptNetConnInterface != null){
							Connection.listenerObject.custSuptNetConnInterface.helpMsgConfirmFromSrvr(
									msg,
									toCustSuptNewMsgId,
									TutorMeetConstants.HELP_MSG_STATUS_WAITING);
						}	
						if (Connection.DEBUG) {
							Log.d(TAG, "code="+code);	
						}	
					} 
				}else{
					if (Connection.DEBUG) {
						Log.d(TAG, "addHelpMsg's json is null");	
					}
				}
				if (Connection.DEBUG) {
					Log.d(TAG, "done");
				}				
			}  catch (IOException e) {
				
				e.printStackTrace();					
				
				Log.e(TAG, "IOException e="+e);
				
			} catch (JSONException e) {
				Log.e(TAG, "JSONException e="+e);
				e.printStackTrace();
			}			
		}
	}
	/**
	 * Posts updateConfirmHelpMsg with the help message id and flag to log.do over a plain
	 * URLConnection. The reply is read only so its lines can be logged when debug logging is on.
	 */
	public class recordDConfirmHelpMsg implements Runnable {
		String msgDBId;
		String flag;

		public recordDConfirmHelpMsg(String msgDBId,String flag) {
			this.msgDBId = msgDBId;		
			this.flag = flag;
			
		}

		public void run() {		
			String updateHelpMsgServiceURL = TutorMeetConstants.WEB_PROTOCOL + "://"
					+ TutorMeetConstants.LOG_HOST + "/"
					+ TutorMeetConstants.WEB_APP_NAME + "/log.do";
			long rnd = Math.round(Math.random()*1000);		
			try {				
				String data = URLEncoder.encode("action", "UTF-8") + "=" +  
						URLEncoder.encode("updateConfirmHelpMsg", "UTF-8");
	            data += "&" + URLEncoder.encode("helpMsgId", "UTF-8") + "=" + 
	            		URLEncoder.encode(msgDBId, "UTF-8");	            
	            data += "&" + URLEncoder.encode("flag", "UTF-8") + "=" + 
	            		URLEncoder.encode(flag, "UTF-8");	         	            
	            data += "&" + URLEncoder.encode("rnd", "UTF-8") + "=" + 
	            		URLEncoder.encode(String.valueOf(rnd), "UTF-8");	
	            	 
	            URL url = new URL(updateHelpMsgServiceURL);
				// Send data
				URLConnection conn = url.openConnection();
				// Enables the request body; for an HTTP connection this makes the request a POST.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn
						.getOutputStream());
				wr.write(data);
				wr.flush();
				// Get the response
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				// Reading the reply to its end completes the exchange. An IOException here or
				// earlier is only printed.
				while ((line = rd.readLine()) != null) {
					if (Connection.DEBUG) {
						Log.d(TAG, line);
					}
				}
			} catch (IOException e) {
				
				e.printStackTrace();					
			}	
		}
	}
	/**
	 * Logs a chat line with action addChatLog to log.do. The receiver is fixed as user "-2" of
	 * type "1", and the reply from httpPost is ignored.
	 */
	public void addChatLog(ClassObject userParams, String msg) {
		try {
			String data = URLEncoder.encode("action", "UTF-8") + "="
					+ URLEncoder.encode("addChatLog", "UTF-8");
			data += "&" + URLEncoder.encode("sessionSn", "UTF-8") + "="
					+ URLEncoder.encode((String) userParams.propertyValues.get("sessionSn"), "UTF-8");
			data += "&" + URLEncoder.encode("senderUserSn", "UTF-8") + "="
					+ URLEncoder.encode((String) userParams.propertyValues.get("userSn"), "UTF-8");
			data += "&" + URLEncoder.encode("senderUserType", "UTF-8") + "="
					+ URLEncoder.encode(userParams.propertyValues.get("userType").toString(), "UTF-8");
			data += "&" + URLEncoder.encode("receiverUserSn", "UTF-8") + "="
					+ URLEncoder.encode("-2", "UTF-8");
			data += "&" + URLEncoder.encode("receiverUserType", "UTF-8") + "="
					+ URLEncoder.encode("1", "UTF-8");
			data += "&" + URLEncoder.encode("msg", "UTF-8") + "="
					+ URLEncoder.encode(msg, "UTF-8");
			data += "&" + URLEncoder.encode("compStatus", "UTF-8") + "="
					+ URLEncoder.encode((String) userParams.propertyValues.get("compStatus"), "UTF-8");
			String url = TutorMeetConstants.WEB_PROTOCOL + "://"
					+ TutorMeetConstants.LOG_HOST
					+ "/" + TutorMeetConstants.WEB_APP_NAME + "/log.do";
			if (Connection.DEBUG) {
				Log.d(TAG, "httpPost:" + url );
			}
			utils.httpPost(url, data);
			if (Connection.DEBUG) {
				Log.d(TAG, "httpPost done" );
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sends a chat line over the room connection, then, when isNeedToSave is true, also logs it
	 * over HTTP.
	 */
	public class sendMessage implements Runnable {
		private String msg;
		private String senderLabel;
		private String receiver;
		private String receiverLabel;
		private String username;
		private ClassObject userParam;
		private boolean isNeedToSave;

		public sendMessage(String msg, String senderLabel, String receiver,
				String receiverLabel, String username, ClassObject userParam, boolean isNeedToSave) {
			this.msg = msg;
			this.senderLabel = senderLabel;
			this.receiver = receiver;
			this.receiverLabel = receiverLabel;
			this.username = username;
			this.userParam = userParam;
			this.isNeedToSave = isNeedToSave;
		}

		public void run() {
			msgFromClient(msg, senderLabel, receiver, receiverLabel, username);
			if (isNeedToSave) {
				addChatLog(userParam, msg);
			}
		}
	}

	/**
	 * Sends a chat line to the consultant: first a talkToConsultantFromClient call with username
	 * and index, then the message itself, then a time-stamped local ChatMessage for the chat
	 * listener.
	 */
	public class sendTalkToConsultant implements Runnable {
		private String msg;
		private String senderLabel;
		private String receiver;
		private String username;
		private String index;

		public sendTalkToConsultant(String msg, String senderLabel,
				String receiver, String username, String index) {
			this.msg = msg;
			this.senderLabel = senderLabel;
			this.receiver = receiver;
			this.username = username;
			this.index = index;
		}

		public void run() {
			// The receiver up to its first ~, so "bob~12" gives "bob"; it stays empty when there
			// is no ~ or the ~ comes first.
			String receiverLabel = "";
			if (receiver.indexOf("~") > 0) {
				receiverLabel = receiver.substring(0, receiver.indexOf("~"));
			}
			if (Connection.consultantUserName != "") {
				connection.call("talkToConsultantFromClient", null,	username,
						index);
				msgFromClient(msg, senderLabel, receiver, receiverLabel, username);
				
				java.util.Calendar calendar = Calendar.getInstance();
				// Local time in 24-hour form, for example 14:05:09.
				SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
				String formattedDate = sf.format(calendar.getTime());
    			Utils.ChatMessage chatMsg = utils.new ChatMessage("To "+receiverLabel, formattedDate, msg, "");
    			if(Connection.listenerObject.chatMsgChangeListener != null)
    				Connection.listenerObject.chatMsgChangeListener.chatChange(chatMsg);
			} else {
				if (Connection.DEBUG) { Log.d(TAG, "Consultant is offline."); }
			}
		}
	}

	/**
	 * Calls msgFromClient on the room server with one AMF object holding the five fields. Nothing
	 * is sent when the connection is down or msg is empty.
	 */
	public void msgFromClient(String msg, String senderLabel, String receiver,
			String receiverLabel, String username) {
		if (connection.connected() && msg.length() > 0) {
			Map<String, Object> propertyValues = new HashMap<String, Object>();
			propertyValues.put("msg", msg);
			propertyValues.put("senderLabel", senderLabel);
			propertyValues.put("receiver", receiver);
			propertyValues.put("receiverLabel", receiverLabel);
			propertyValues.put("username", username);
			ClassObject sendMsg = new ClassObject(propertyValues);
			connection.call("msgFromClient", null, sendMsg);
		}
	}

	/**
	 * Posts the session id, user name, message and current time to a separate message server.
	 */
	public class sendMessageToGlass implements Runnable{
		String SessionID;
		String UserName;
		String Message;
		
		public sendMessageToGlass(String SessionID, String UserName, String Message){
			this.SessionID = SessionID;
			this.UserName = UserName;
			this.Message = Message;
		}
		
		@Override
		public void run() {
			// The GMT zone does not affect getTimeInMillis, which counts milliseconds since the
			// epoch in UTC.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));			
			String data=null;
			try {
				data = URLEncoder.encode("SessionID", "UTF-8") + "="
						+ URLEncoder.encode(SessionID, "UTF-8");
				data += "&" + URLEncoder.encode("UserName", "UTF-8") + "="
						+ URLEncoder.encode(UserName, "UTF-8");
				data += "&" + URLEncoder.encode("Message", "UTF-8") + "="
						+ URLEncoder.encode(Message, "UTF-8");
				data += "&" + URLEncoder.encode("Time", "UTF-8") + "="
						+ URLEncoder.encode(String.valueOf(calendar.getTimeInMillis()), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			utils.httpPost(TutorMeetConstants.GLASS_MSG_SERVER_HOST, data);			
		}
	}
}
