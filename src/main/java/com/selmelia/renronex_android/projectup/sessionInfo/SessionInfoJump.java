package com.selmelia.renronex_android.projectup.sessionInfo;

import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;

/**
 * 打开一节课的课节信息页
 */
public class SessionInfoJump {

    public void jump(BaseAppCompatActivity activity, String sessionSn) {
        new SessionInfoControl(activity).enterSessionInfoPage(sessionSn);
    }
}
