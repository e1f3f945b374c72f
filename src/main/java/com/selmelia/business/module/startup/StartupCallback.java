/*
 * Callback contract that adds one setup notification to the base model callback.
 */
package com.selmelia.business.module.startup;

import com.selmelia.business.module.base.IModelCallBack;

public interface StartupCallback extends IModelCallBack {
    void onSetupGreenDayBody();
}
