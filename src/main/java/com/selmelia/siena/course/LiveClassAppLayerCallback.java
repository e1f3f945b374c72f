/*
 * Events a live class sends up to the app. They cover the session lifecycle (enter, reenter,
 * leave, refresh, logout, room close, errors), room info, media stats and people count, chat,
 * questionnaires and player state. They also cover control actions on camera, microphone, volume,
 * whiteboard and chat permission, and the progress of help issues. Most control events carry the
 * acting UserInfo, the new value and an id string, and the participant forms also name a target
 * UserInfo.
 */
package com.selmelia.siena.course;

import android.view.View;

import com.selmelia.siena.RoomInfo;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;

import java.util.List;

public interface LiveClassAppLayerCallback {
    void onEnter();

    void onReenterRoom();

    void onLeave();

    void onError(String type, String data);

    void onRefresh();

    void onLogout();

    void onSystemBroadcast(String data);

    void onRoomClose();

    void onPageChange(int page);

    void onMaterialLock(boolean lock);

    void onHeadsetNotIn();

    /**
     * Each user event comes with a View, so the app receives the view along with the UserInfo.
     */
    void onUserEnter(UserInfo userInfo, View videoViewRenderer);

    void onUserLeave(UserInfo userInfo, View videoViewRenderer);

    void onRoomInfo(RoomInfo roomInfo);

    void onMediaStats(MediaStats mediaStats);

    void onRoomIsFull();

    void onUserIsBanned();

    void onQuestionnaireStart(Questionnaire.Detail detail);

    void onQuestionnaireStop(Questionnaire.Result result);

    void onPrivateMessage(PrivateChatMessage privateChatMessage);

    void onPlayerOnSucceed();

    void onPlayerLoading(boolean loading);

    void onPlayerOnError();

    void onUserSilenceStateChanged(boolean silence);

    void onTotalPage(int total);

    void onPeopleCount(int count);

    void onChatMessage(List<ChatMessage> messages);

    void onChatClear(UserInfo user, String roomId);

    void onChatEnable(UserInfo user, boolean enable, String id);

    void onChatSilence(boolean silence);

    void onChatHiddenChange(String id, boolean hidden, String peerId);

    void onWhiteboardEnable(UserInfo user, boolean enable, String id);

    /**
     * Camera and microphone control each come as a Request and Reject pair. The camera events
     * carry both an enable flag and a facing flag; the microphone events carry only enable.
     */
    void onCameraControlRequest(UserInfo user, boolean enable, boolean facing, String id);

    void onCameraControlReject(UserInfo user, boolean enable, boolean facing, String id);

    void onMicrophoneEnableRequest(UserInfo user, boolean enable, String id);

    void onMicrophoneEnableReject(UserInfo user, boolean enable, String id);

    void onMicrophoneMute(UserInfo user, boolean mute, String id);

    /**
     * The global volume change has no target, while the participant forms below name the target
     * UserInfo whose volume, audio or video changed.
     */
    void onGlobalVolumeChange(UserInfo user, int volume, String id);

    void onParticipantVolumeChange(UserInfo user, UserInfo target, int volume, String id);

    void onParticipantAudioEnable(UserInfo user, UserInfo target, boolean enable, String id);

    void onParticipantVideoEnable(UserInfo user, UserInfo target, boolean enable, String id);

    void onBroadcast(String id);

    void onUpdateUserCameraInfo(String cameraInfo, String userName, boolean resetIndex);

    void onHelpIssueConfirm(String id);

    /**
     * The help issue events follow one issue by issueId and type; the queue event adds an index
     * and the close event adds a data string.
     */
    void onHelpIssueQueue(int index, String issueId, String type);

    void onHelpIssueResolve(String issueId, String type);

    void onHelpIssueClose(String issueId, String type, String data);
}
