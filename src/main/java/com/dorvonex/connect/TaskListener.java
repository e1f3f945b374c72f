/*
 * Callbacks a task uses to report success with data, or failure.
 */
package com.dorvonex.connect;

import com.dorvonex.base.StatusCode;

public interface TaskListener {
	
	void onTaskSuccess(int taskId, Object data, StatusCode statusCode);
	
	void onTaskFailed(int taskId, StatusCode statusCode);

}
