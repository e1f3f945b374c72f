/*
 * Messages that reach a live class client from the server, one method per kind. Every method
 * starts with from. Most also carry a participants string, and many end with a reason string. The
 * remaining arguments hold the payload: user and room data, forced reenter, refresh or logout,
 * microphone, camera, media, volume, chat and whiteboard control, the help issue flow, material
 * lock and broadcast text.
 */
package com.selmelia.siena.course;

import com.selmelia.siena.course.struct.ChatHidden;
import com.selmelia.siena.course.struct.UserData;

import java.util.List;

public interface LiveClassMidLayerCallback {
    void updateUserInfoFromServer(String from, String infoString);

    void getUserInfoFromServer(String from, String participants, UserData userData);

    /**
     * Delivers a room snapshot made of the total page count, the participant list and the
     * hidden-chat entries, with a refresh flag.
     */
    void getRoomDetailFromServer(String from, String roomId, int totalPage, List<UserData> participants, List<ChatHidden> hiddens, boolean refresh);

    //遠端要求Client重新登入
    void reenterRoomFromServer(String from, String participants, String roomId);

    void refreshFromServer(String from, String participants, String reason);

    //遠端要求Client離開房間
    void logoutFromServer(String from, String participants, String reason);

    void muteMicFromServer(String from, String participants, boolean mute, String reason);

    /**
     * media and receive are given together with the peerId they concern.
     */
    void receiveMediaFromServer(String from, String participants, String peerId, String media, boolean receive, String reason);

    //遠端要求Client調整播放音量 set volume
    void adjustVolumeFromServer(String from, String participants, String peerId, int volume, String reason);

    //遠端要求Client調整全域播放音量 global set volume
    void adjustGlobalVolumeFromServer(String from, String participants, int volume, String reason);

    /**
     * The camera reject and request forms carry the peerId concerned; the microphone forms do not.
     */
    void rejectMicFromServer(String from, String participants, boolean userEnableAudio, String reason);

    void requestMicFromServer(String from, String participants, boolean userEnableAudio, String reason);

    void rejectCameraFromServer(String from, String participants, String peerId, boolean userEnableVideo, String reason);

    void requestCameraFromServer(String from, String participants, String peerId, boolean userEnableVideo, String reason);

    void enableChatFromServer(String from, String participants, boolean enable, String reason);

    void enableWhiteboardFromServer(String from, String participants, boolean enable, String reason);

    void clearChatFromServer(String from, String participants, String roomId, String reason);

    void hideTargetChatFromServer(String from, String participants, String peerId, boolean hidden, String reason);

    void getPrivateChatTargetFromServer(String from, String participants);

    /**
     * The help issue exchange spans this confirm, sendHelpIssueFromServer, the resolved answer,
     * issueResolvedFromServer, its ack and the forced close. sosType is an int, while the tab and
     * type values are strings except in answerIssueResolvedFromServer, where type is an int.
     */
    void sendHelpIssueConfirmFromServer(String from);

    void sendHelpIssueFromServer(String from, int sosType, String type, String reason);

    void answerIssueResolvedFromServer(String from, String participants, String myId, int type, String tab, String reason);

    void issueResolvedFromServer(String from, String targetId, String attendeeId);

    void answerIssueResolvedAck(String from, String fromId);

    void forceCloseIssueFromServer(String from, String myId, String attendeeId, String type);

    /**
     * Material lock and forced issue close carry an attendeeId and a type in place of participants
     * and reason.
     */
    void lockMaterialFromServer(String from, String attendeeId, boolean lock, String type);

    void broadcastFromServer(String from, String participants, String text, String reason);
}
