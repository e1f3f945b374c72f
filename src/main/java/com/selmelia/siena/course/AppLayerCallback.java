/*
 * Callbacks from the course layer to the app for one room session. They cover chat permission and
 * messages, material page counts, whiteboard drawability, errors, entering and leaving, playback
 * duration, position and end, talk time, users arriving or leaving with a View, player loading and
 * result, camera position requests and results, and help message states. The interface fixes no
 * threading or call order.
 */
package com.selmelia.siena.course;

import android.view.View;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.wrapper.struct.ChatMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface AppLayerCallback {
    void onChatPermissionUpdate(boolean allow);

    void onChatMessageUpdate(List<ChatMessage> messages);

    void onMaterialTotalPageUpdate(int totalPage);

    void onMaterialCurrentPageUpdate(int currentPage);

    void onWhiteboardDrawableUpdate(boolean boardDrawable);

    void onError(JSONObject error);

    void onEnteredCallback();

    void onLeftCallback();

    void onGetDurationCallback(long value);

    void onPositionCallback(long value);

    void onPlayEnd(long position);

    void onTalkTimeUpdate(JSONObject jsonObject);

    void onUserEnter(UserInfo userInfo, View view);

    void onUserLeave(UserInfo userInfo, View view);

    void onPlayerOnSucceed();

    void onPlayerLoading(boolean loading);

    void onPlayerOnError();

    void onCameraPositionRequest(String camera, String userName);

    void onCameraPositionResult(String camera, String userName, boolean result);

    void onHelpMessageStateUpdate(HashMap<String, String> stateMessage);
}
