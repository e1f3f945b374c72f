/*
 * Keeps one process-wide tracker for app sessions, custom events and leveled log messages, and
 * uploads them as background tasks on a five-thread pool. Calls to sessionStart and sessionStop
 * must be paired, because trackState counts how many sessions are open. The first start with no
 * session alive first resends any message and event files left on disk, then creates a fresh
 * SessionData. The stop that brings the counter back to zero uploads pending messages, then the
 * session, and drops both buffers. Location fixes arrive through gotLocation and are copied into
 * the current session.
 */
package com.ixsaro;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.ixsaro.data.MsgLogsData;
import com.ixsaro.data.SessionData;
import com.ixsaro.task.GetDeviceIdTrack;
import com.ixsaro.task.LogMessageTask;
import com.ixsaro.task.LogSessionTask;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.dorvonex.utils.LocationUtils;
import com.dorvonex.utils.SDKLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IxsaRoApi implements LocationUtils.LocationResult {

	public static final int TRACK_HOST_TW = 1;
	public static final int TRACK_HOST_CN = 2;
	public static final int TRACK_HOST_DEVELOP = 3;
	public static final int TRACK_HOST_STAGE = 4;
	public static final int TRACK_HOST_PRE_PRODUCTION = 5;
	public static final int TRACK_HOST_ERROR = 6;

	public static final int TASK_GET_DEVICEID = 1;
	public static final int TASK_LOGSESSION = 2;
	public static final int TASK_LOGMESSAGE = 3;

	public static final int SEND_TAG_OPEN = 1;
	public static final int SEND_TAG_CLOSE = 2;

	/**
	 * user interface style 1 : phone style
	 */
	public static final int UI_STYLE_PHONE = 1;
	/**
	 * user interface style 2 : pad style
	 */
	public static final int UI_STYLE_PAD = 2;

	public static final int MSG_LEVEL_ERROR = 1;
	public static final int MSG_LEVEL_WARNING = 2;
	public static final int MSG_LEVEL_INFO = 3;
	public static final int MSG_LEVEL_DEBUG = 4;

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile IxsaRoApi instance = null;

	final String TAG = "IxsaRoApi";
	private Context context;

	private LocationUtils locationUtils;
	private SessionData sessionData;
	private MsgLogsData msgLogsData;
	private double lat;
	private double lon;
	private String locationProvider = "";

	LogsFile logsFile;

	/**
	 * Set to 0 by the constructor, raised by each sessionStart and lowered by each sessionStop
	 * while a session exists. Example: start A gives 1, start B gives 2, stop B gives 1, and stop
	 * A gives 0, which triggers the upload.
	 */
	private int trackState = -1;

	private ExecutorService limitExecutorService;
	final Handler handler = new Handler();

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static IxsaRoApi getInstance(Context context) {
		SDKLog.d("MobileApi", "getInstance");
		if (instance == null) {
			synchronized (IxsaRoApi.class) {
				if (instance == null) {
					instance = new IxsaRoApi(context);
				}
			}
		}
		return instance;
	}

	public void isShowLog(boolean showLog) {
		SDKLog.SDKLog = showLog;

	}

	/**
	 * Keeps the application context so the singleton does not hold the caller's context, and
	 * starts a location request at once.
	 */
	private IxsaRoApi(Context context) {

		this.context = context.getApplicationContext();
		trackState = 0;
		initExecutor();
		locationUtils = new LocationUtils();
		locationUtils.getLocation(context, this);

		logsFile = new LogsFile(context);
	}

	private void initExecutor() {

		// At most five upload tasks run at the same time; any further tasks wait in the pool's
		// queue.
		int imaxRequests = 5;
		limitExecutorService = Executors.newFixedThreadPool(imaxRequests);

	}

	/**
	 * get IxsaRo version
	 */
	public static String getVersion() {
		return "1.1.10";
	}

	public void setBrand(String brandName) {
		TrackSetting mTrackSetting = TrackSetting.getInstance(context);
		mTrackSetting.setBrand(brandName);
	}

	public void setHostType(int hostType) {
		TrackSetting mTrackSetting = TrackSetting.getInstance(context);
		mTrackSetting.setHostTyoe(hostType);
	}

	/**
	 * get Device information
	 * 
	 * @param taskListener
	 *            task back listener
	 * @return return the new task id
	 */
	public int getDeviceIdTask(TaskListener taskListener) {
		// The returned id is always TASK_GET_DEVICEID; the device id itself is delivered to
		// taskListener.
		SDKLog.d(TAG, "getDeviceIdTask :" + getVersion());
		GetDeviceIdTrack task = new GetDeviceIdTrack(context);
		task.setTaskId(TASK_GET_DEVICEID);
		task.setListener(taskListener);
		task.getDeviceId();
		return TASK_GET_DEVICEID;
	}

	/**
	 * send the session started information
	 * @param context tracking start tag
	 **/

	public void sessionStart(Object context) {
		SDKLog.d(TAG, "onSessionStart:" + context.getClass().getSimpleName());
		trackState++;
		SDKLog.d(TAG, "trackState:" + trackState);

		// Leftover data from an earlier run is sent before a new SessionData replaces the missing
		// one.
		if (sessionData == null) {
			SDKLog.d(TAG, "new SessionData");

			logTmpMessage();
			logTmpSession();

			sessionData = new SessionData(this.context);
		}

		// Seeds the session with the last known fix, which is 0, 0 and an empty provider if no
		// location has arrived yet.
		sessionData.updateLocation(lat, lon, locationProvider);
		sessionData.addSessionStart(context);

		// Requests location again only when no request is already running.
		if (locationUtils != null && !locationUtils.isProcess()) {
			locationUtils.getLocation(this.context, this);
		}
	}

	/**
	 * send the session stopped information
	 * @param context tracking stop tag
	 **/
	public void sessionStop(Object context) {
		SDKLog.d(TAG, "onSessionStop:" + context.getClass().getSimpleName());
		// A stop with no live session is ignored and does not change the counter.
		if (sessionData != null) {
			trackState--;
			SDKLog.d(TAG, "trackState:" + trackState);

			sessionData.addSessionEnd(context);
			if (trackState == 0) {
				if (msgLogsData != null) {
					// Must run before sessionData is cleared, because logMessage reads the current
					// session id from it.
					logMessage();
					msgLogsData = null;
				}
				// The session upload is queued after the message upload; both run on the shared
				// pool.
				logSession();
				// 清除完，另外開一個新的
				sessionData = null;

			}
		}
	}

	/**
	 * Sends the in-memory messages under the current session id, then clears the message file on
	 * success, since addMsgLogsData also wrote those messages there.
	 */
	private void logMessage() {
		// send all data after sessionStart, sessionEnd
		SDKLog.d(TAG, "logMessage");
		LogMessageTask logMessageTask = new LogMessageTask(context);
		logMessageTask.setTaskId(TASK_LOGMESSAGE);
		logMessageTask.setMsgLogsData(sessionData.getSessionId(), msgLogsData);
		logMessageTask.setListener(new TaskListener() {
			@Override
			public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
				SDKLog.d(TAG, "onTaskSuccess:" + result);
				logsFile.clearMsgFile();

			}

			@Override
			public void onTaskFailed(int taskId, StatusCode statusCode) {
				SDKLog.d(TAG, "onTaskFailed:" + statusCode.msg);

			}
		});
		logMessageTask.executeOnExecutor(limitExecutorService);

	}

	private void logTmpMessage() {
		SDKLog.d(TAG, "logTmpMessage");

		/**
		 * Read message from file
		 */

		if (logsFile.tmpMsgExits()) {
			LogMessageTask logMessageTask = new LogMessageTask(context);
			logMessageTask.setTaskId(TASK_LOGMESSAGE);
			// Uses the session id saved in the file, not the current session's id.
			logMessageTask.setTmpMsgLogsData(logsFile.readEventSessionId(), logsFile.readMsg());
			logMessageTask.setListener(new TaskListener() {
				@Override
				public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
					SDKLog.d(TAG, "onTaskSuccess:" + result);
					SDKLog.e(TAG, "clearMsgFile");
					logsFile.clearMsgFile();
				}

				@Override
				public void onTaskFailed(int taskId, StatusCode statusCode) {
					SDKLog.d(TAG, "onTaskFailed:" + statusCode.msg);
				}
			});
			logMessageTask.executeOnExecutor(limitExecutorService);

		} else {
			SDKLog.e(TAG, "TmpMessage file is not exits");
			SDKLog.e(TAG, "return " + !logsFile.tmpMsgExits());
		}

	}

	/**
	 * Uploads the finished session and clears the event file only after the server reports
	 * success.
	 */
	private void logSession() {
		SDKLog.e(TAG, "logSession");

		LogSessionTask logSessionTask = new LogSessionTask(context);
		logSessionTask.setTaskId(TASK_LOGSESSION);
		logSessionTask.setSessionData(sessionData);
		logSessionTask.setListener(new TaskListener() {
			@Override
			public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
				SDKLog.d(TAG, "onTaskSuccess:" + result);
				logsFile.clearEventFile();
			}

			@Override
			public void onTaskFailed(int taskId, StatusCode statusCode) {
				SDKLog.d(TAG, "onTaskFailed:" + statusCode.msg);
			}
		});
		logSessionTask.executeOnExecutor(limitExecutorService);
	}

	private void logTmpSession() {
		SDKLog.d(TAG, "logTmpSession");

		/**
		 * get file data
		 */

		if (logsFile.tmpEventExits()) {
			LogSessionTask logSessionTask = new LogSessionTask(context);
			logSessionTask.setTaskId(TASK_LOGSESSION);
			logSessionTask.setTmpSessionData(logsFile.readEventSessionId(), logsFile.readEvent());
			logSessionTask.setListener(new TaskListener() {
				@Override
				public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
					SDKLog.d(TAG, "logTmpSession onTaskSuccess:" + result);
				}

				@Override
				public void onTaskFailed(int taskId, StatusCode statusCode) {
					SDKLog.d(TAG, "logTmpSession onTaskFailed:" + statusCode.msg);
				}
			});
			logSessionTask.executeOnExecutor(limitExecutorService);

			SDKLog.e(TAG, "clearEventFile");

			// The event file is cleared right after the task is queued, without waiting for its
			// result.
			logsFile.clearEventFile();

		} else {
			SDKLog.e(TAG, "TmpSession file is not exits");
		}
	}

	/**
	 * @param context
	 *            logEvent on SessionStart, SessionStop lifecycle
	 * @param eventName
	 *            important goal
	 * @param eventValue
	 *            user operation record of eventName
	 */

	public void logEvent(Object context, String eventName, String eventKey, Map<String, Object> eventValue) {
		SDKLog.d(TAG, "logEvent");
		SDKLog.d(TAG, "eventName=" + eventName);

		// Events logged while no session exists are dropped.
		if (sessionData != null) {
			sessionData.addCustomEvent(context, eventName, eventKey, eventValue);
		}
	}

	public void logEvent(Object context, String eventName, String eventKey) {
		SDKLog.d(TAG, "logEvent");
		SDKLog.d(TAG, "eventName=" + eventName);
		if (sessionData != null) {
			sessionData.addCustomEvent(context, eventName, eventKey);
		}
	}

	@Override
	public void gotLocation(Location location) {
		SDKLog.d(TAG, "gotLocation ");

		// The session ended before a fix arrived, so location updates are stopped.
		if (sessionData == null) {
			/**
			 * user leaved before the location returned
			 */
			locationUtils.removeUpdates();
		} else {
			// Kept in fields so the next sessionStart can seed its new SessionData with this fix.
			lat = location.getLatitude();
			lon = location.getLongitude();
			locationProvider = location.getProvider();

			sessionData.updateLocation(lat, lon, locationProvider);
			SDKLog.d(TAG, "lat= " + lat);
			SDKLog.d(TAG, "lon= " + lon);
			SDKLog.d(TAG, "getProvider= " + location.getProvider());
		}
	}

	/**
	 * Set the log level for uploading rule
	 * 
	 * @param depth
	 *            :the log depth to upload
	 **/
	public void setUploadMsgLevel(int depth) {
		TrackSetting mTrackSetting = TrackSetting.getInstance(context);
		mTrackSetting.setMsgUploadLevel(depth);
	}

	/**
	 * Log the error level
	 * 
	 * @param context
	 *            set the context
	 **/
	public void logError(Object context, String flowKey, Map<String, Object> note) {
		SDKLog.d(TAG, "logError");

		addMsgLogsData(context, flowKey, note, MSG_LEVEL_ERROR);

	}

	/**
	 * Log the warning level
	 * 
	 * @param context
	 *            set the context
	 **/
	public void logWarning(Object context, String flowKey, Map<String, Object> note) {
		SDKLog.d(TAG, "logWarning");

		addMsgLogsData(context, flowKey, note, MSG_LEVEL_WARNING);

	}

	/**
	 * Log the information level
	 * 
	 * @param context
	 *            set the context
	 **/
	public void logInfo(Object context, String flowKey, Map<String, Object> note) {
		SDKLog.d(TAG, "logInfo");

		addMsgLogsData(context, flowKey, note, MSG_LEVEL_INFO);

	}

	/**
	 * Log the debug level
	 * 
	 * @param context
	 *            set the context
	 **/
	public void logDebug(Object context, String flowKey, Map<String, Object> note) {
		SDKLog.d(TAG, "logDebug");
		addMsgLogsData(context, flowKey, note, MSG_LEVEL_DEBUG);

	}

	/**
	 * Synchronized so that concurrent log calls cannot each create a separate msgLogsData. A lower
	 * level number means a more severe message, and a message is kept when its level is at most
	 * the upload level. Example: with upload level 2, error (1) and warning (2) are kept, while
	 * info (3) and debug (4) return early.
	 */
	private synchronized void addMsgLogsData(Object context, String flowKey, Object note, int level) {
		TrackSetting mTrackSetting = TrackSetting.getInstance(this.context);
		int uploadLevel = mTrackSetting.getMsgUploadLevel();
		if (uploadLevel < level) {
			SDKLog.d(TAG, "not in level level=" + level + " uploadLevel=" + uploadLevel);
			return;
		}

		if (msgLogsData == null) {
			msgLogsData = new MsgLogsData(this.context);
		}
		msgLogsData.addMsgData(this.context, context, flowKey, note, level);

		// Messages are written to the temp file only while a session is open; messages logged
		// outside a session stay in memory until a stop brings the counter to zero.
		if (trackState > 0) {
			msgLogsData.writeTmpFile();
		}
	}

	/**
	 * Set the UI style for uploading rule
	 * 
	 * @param uiStyle
	 *            :the style of user inface
	 **/
	public void setUiStyle(int uiStyle) {
		TrackSetting mTrackSetting = TrackSetting.getInstance(this.context);
		mTrackSetting.setUiStyle(uiStyle);
	}

}
