/*
 * Commands the app gives a live class session. They cover entering and leaving, reloading the
 * session and the played video, paging and locking material, and setting the chat, microphone,
 * camera, whiteboard and volume state of oneself or of a participant. They also cover chat and
 * private messages, help issues, questionnaires and user state. Most setters take the acting
 * UserInfo, the new value and an id string, and getters read back own microphone, camera and
 * volume state.
 */
package com.selmelia.siena.course;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.wrapper.struct.Questionnaire;

public interface LiveClassAppLayerInterface {
    void enter();

    void leave(String data);

    void reload();

    void reloadPlayVideo();

    void gotoPrePage();

    void gotoNextPage();

    void setMaterialLock(UserInfo userInfo, boolean lock, String id);

    void setMaterialPosition(int page);

    /**
     * The plain setters act on one's own state, and the Participant forms act on another user with
     * the same argument list.
     */
    void setChatEnable(UserInfo userInfo, boolean enable, String id);

    void setMicrophoneEnable(UserInfo userInfo, boolean enable, String id);

    void setMicrophoneMute(UserInfo userInfo, boolean mute, String id);

    void setCameraEnable(UserInfo userInfo, boolean enable, String id);

    void setCameraFacing(UserInfo userInfo, boolean facing, String id);

    void setParticipantChatEnable(UserInfo userInfo, boolean enable, String id);

    void setParticipantMicrophoneEnable(UserInfo userInfo, boolean enable, String id);

    void setParticipantMicrophoneMute(UserInfo userInfo, boolean mute, String id);

    void setParticipantCameraEnable(UserInfo userInfo, boolean enable, String id);

    void setParticipantCameraFacing(UserInfo userInfo, boolean facing, String id);

    void setWhiteboardEnable(UserInfo userInfo, boolean enable, String id);

    void setParticipantWhiteboardEnable(UserInfo userInfo, boolean enable, String id);

    void setGlobalVolumeLevel(UserInfo userInfo, int volume, String id);

    void setParticipantVolumeLevel(UserInfo userInfo, UserInfo target, int volume, String id);

    void sendPrivateChatMessage(String message, UserInfo target);

    void setVideoViewShape(boolean adjust);

    /**
     * The getters for own state take no argument, while the participant getters take the target
     * UserInfo.
     */
    boolean getMicrophoneMute();

    boolean getMicrophoneEnable();

    boolean getCameraEnable();

    boolean getCameraFacing();

    int getGlobalVolumeLevel();

    int getParticipantVolumeLevel(UserInfo target);

    boolean getParticipantAudioEnable(UserInfo target);

    boolean getParticipantVideoEnable(UserInfo target);

    /**
     * sendChatMessage, sendMessageToConsultant and sendHelpIssue return a boolean, unlike the
     * other senders, which return nothing.
     */
    boolean sendChatMessage(String message);

    /**
     * Participant control comes as request and reject pairs: the microphone forms carry one enable
     * flag, and the camera forms carry enable and facing.
     */
    void requestParticipantMicrophoneControl(UserInfo target, boolean bMicEnable, String id);

    void requestParticipantCameraControl(UserInfo target, boolean bCamEnable, boolean bCamFacing, String id);

    void rejectParticipantMicrophoneControl(UserInfo target, boolean bMicEnable, String id);

    void rejectParticipantCameraControl(UserInfo target, boolean bCamEnable, boolean bCamFacing, String id);


    /**
     * Current and maximum own microphone level; the interface states no range for the value given
     * to setMyMicVolumeLevel.
     */
    int getMyMicVolumeLevel();

    int getMaxMyMicVolumeLevel();

    void setMyMicVolumeLevel(int volume);

    /**
     * The three help-issue answers share one argument list and differ only in name.
     */
    void sendHelpIssueAnswerYes(String issueId, String from, String type, int roomId, String issueType, String tab);

    void sendHelpIssueAnswerNo(String issueId, String from, String type, int roomId, String issueType, String tab);

    void sendHelpIssueAnswerSoso(String issueId, String from, String type, int roomId, String issueType, String tab);

    void setUserState(UserInfo.UserState state);

    boolean sendMessageToConsultant(String from, String content);

    boolean sendHelpIssue(String from, String type, int value, String question);

    /**
     * Unlike the earlier participant setters, these take both the acting user and the target
     * UserInfo.
     */
    void setParticipantVideoEnable(UserInfo user, UserInfo target, boolean enable, String id);

    void setParticipantAudioEnable(UserInfo user, UserInfo target, boolean enable, String id);

    void fillQuestionnaire(String id, Questionnaire.Answer answer);
}
