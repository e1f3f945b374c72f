package com.selmelia.renronex_android.projectup.materialPreview;

import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.obleno.MobileApi;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.utils.ActivityJumpProxy;
import com.selvilia.view.preview.MaterialWordData;

/**
 * 预览一节课的教材：先取课节信息（课程类型、课节期数），再打开教材预览
 */
public class MaterialPreviewJump implements TaskListener {

    private BaseAppCompatActivity activity;
    private String materialSn;

    public void jump(BaseAppCompatActivity activity, String sessionSn, String materialSn) {
        TraceLog.i(sessionSn + " " + materialSn);
        this.activity = activity;
        this.materialSn = materialSn;
        activity.showProgress();
        MobileApi.getInstance(activity).getSessionInfo(this, sessionSn, false);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        SessionInfoBySessionSnData sessionInfo = (SessionInfoBySessionSnData) result;
        MaterialWordData materialWordData = new MaterialWordData();
        materialWordData.setMaterialSn(materialSn);
        materialWordData.setSessionPeriod(sessionInfo.getSessionPeriod());
        materialWordData.setSessionType(sessionInfo.getSessionTypeSn());
        activity.dismissProgress();
        ActivityJumpProxy.jumpMaterial(activity, materialWordData);
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        activity.dismissProgress();
        activity.doErrorHandle(statusCode);
    }
}
