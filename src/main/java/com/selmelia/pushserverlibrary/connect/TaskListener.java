/*
 * Callbacks through which each HttpConnectTask hands back its result or failing StatusCode.
 */
package com.selmelia.pushserverlibrary.connect;

import com.selmelia.pushserverlibrary.base.StatusCode;

public interface TaskListener {
	public void onTaskSuccess(int taskId,Object data, StatusCode status);
	public void onTaskFailed(int taskId,StatusCode status);
}
