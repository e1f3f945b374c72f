/*
 * Reads, checks and deletes three fixed temporary files through FileUtils: one for events, one for
 * a session id and one for messages. The event and session-id files are checked and cleared
 * together as a pair, and the session-id file is also read when messages are resent.
 */
package com.ixsaro;

import android.content.Context;

import com.dorvonex.utils.FileUtils;
import com.dorvonex.utils.SDKLog;

public class LogsFile {

	public static final String TAG = "LogsFile";

	public static final String EVENT_TMP = "tmpevent";
	public static final String SESSIONID_TMP = "tmpsession";
	public static final String MSG_TMP = "tmpmsg";

	FileUtils fileUtils;
	Context context;


	public LogsFile(Context context) {
		this.context = context;
		fileUtils = new FileUtils(context);
	}

	public void clearEventFile(){
		SDKLog.d(TAG, "clearTmpFile");
		fileUtils.deleteFile(EVENT_TMP);
		fileUtils.deleteFile(SESSIONID_TMP);
	}

	public String readEvent(){
		SDKLog.d(TAG, "readTmpEvent");
		return fileUtils.readFromFile(EVENT_TMP);
	}

	public String readEventSessionId(){
		SDKLog.d(TAG, "readTmpSessionId");
		return fileUtils.readFromFile(SESSIONID_TMP);

	}

	public boolean tmpEventExits(){
		// True only when both files of the pair exist; either file alone counts as nothing to
		// resend.
		boolean exit = fileUtils.exists(EVENT_TMP) && fileUtils.exists(SESSIONID_TMP);
		return exit;
	}

	public void clearMsgFile(){
		SDKLog.d(TAG, "clearMsgFile");
		fileUtils.deleteFile(MSG_TMP);
	}

	public String readMsg(){
		SDKLog.d(TAG, "readEvent");
		return fileUtils.readFromFile(MSG_TMP);
	}

	public boolean tmpMsgExits(){
		boolean exit = fileUtils.exists(MSG_TMP);
		return exit;
	}
}
