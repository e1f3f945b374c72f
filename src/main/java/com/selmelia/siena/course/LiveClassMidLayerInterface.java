/*
 * Messages a live class client sends toward the server. Many have a FromServer namesake in
 * LiveClassMidLayerCallback with the same argument list, such as muteMicFromClient and
 * muteMicFromServer (from, participants, mute, reason). Many actions come as a plain form plus an
 * askPeer form aimed at one targetId, and a few have askAll forms that name only the sender, for
 * example reenterRoomFromClient, askPeerAdjustCameraFromClient and askAllReenterRoomFromClient.
 * The rest cover login, syncing participants, user info and room detail queries, help issues and
 * material locks.
 */
package com.selmelia.siena.course;

import com.selmelia.siena.course.struct.UserData;
import com.selmelia.siena.course.struct.UserMedia;

import java.util.List;

public interface LiveClassMidLayerInterface {
    /**
     * loginFromClient is the only call that takes a UserData object; the others pass ids as
     * strings.
     */
    void loginFromClient(UserData user);

    //Client送給Server Room Information
    void syncParticipantsFromClient(String from, List<UserMedia> participants);

    //Client要求Server把自己從房間踢掉
    void logoutFromClient(String from, String participants, String reason);

    /**
     * The two reject calls start with myId and end with roomId, where most other calls start with
     * from and end with reason.
     */
    void rejectPeerEnableMicFromClient(String myId, String peerId, boolean userEnableAudio, String roomId);

    //Client要求Client A啟動或關閉麥克風音效輸入功能
    void askPeerEnableMicFromClient(String from, String targetId, boolean receive, String reason);

    //Client通知Server 拒絕Client A 的要求
    void rejectPeerAdjustCameraFromClient(String myId, String fromId, String peerId, boolean userEnableVideo, String roomId);

    void muteMicFromClient(String from, String participants, boolean mute, String reason);

    void enableMicFromClient(String from, String participants, boolean enable, String reason);

    /**
     * Shares its argument list with forceCloseIssueFromServer.
     */
    void forceCloseIssueFromClient(String from, String myId, String attendeeId, String type);

    void askPeerRefreshFromClient(String from, String peerId, String source);

    void refreshAllFromClient(String from, String myId, String source, String roomId);

    /**
     * The single-target lock names a source, while the askAll form leaves it out.
     */
    void lockMaterialFromClient(String from, String attendeeId, String source, boolean lock, String type);

    void askAllLockMaterialFromClient(String from, String attendeeId, boolean lock, String type);

    void askAllClearChatFromClient(String from, String myId, String roomId);

    void askAllHidePeerChatFromClient(String from, String myId, String peerId, boolean hide, String reason);

    void clearAllChatFromClient(String from, String myId, String roomId, String reason);

    /**
     * The broadcast-to-all form adds a ptu string next to the text.
     */
    void broadcastAllFromClient(String from, String userId, String text, String ptu, String reason);

    void getPrivateChatTargetFromClient(String from);

    void askAllRefreshFromClient(String from, String myId, String source);

    void broadcastFromClient(String from, String targetId, String text, String reason);

    void askPeerBroadcastFromClient(String from, String targetId, String text, String reason);

    void reenterRoomFromClient(String from, String myId, String targetId, String reason);

    void refreshFromClient(String from, String participants, String reason);

    void askPeerLogoutFromClient(String from, String targetId, String reason);

    void askPeerMuteMicFromClient(String from, String targetId, boolean mute, String reason);

    void askPeerEnableWhiteboardFromClient(String from, String targetId, boolean enable, String reason);

    /**
     * The help issue flow from this side covers sending an issue, asking a peer to send one, and
     * asking about and answering the resolution. The sosType and type values are ints, while tab
     * is a string.
     */
    void sendHelpIssueFromClient(String from, String myId, int sosType, String type);

    void askPeerSendHelpIssueFromClient(String from, String targetId, int type, String reason);

    /**
     * This is the only call whose first argument is targetId rather than from, myId or userId.
     */
    void answerIssueResolvedFromClient(String targetId, String from, String myId, String attendeeId, int type, String tab, String reason);

    void askIssueResolvedFromClient(String from, String myId, String attendeeId);

    /**
     * Volume levels travel as an int in both the global and the per-source forms. The per-source
     * forms add the source whose volume changes.
     */
    void adjustGlobalVolumeFromClient(String from, String participants, int volume, String reason);

    void askPeerAdjustGlobalVolumeFromClient(String from, String participants, int volume, String reason);

    void adjustVolumeFromClient(String from, String targetId, String source, int volume, String reason);

    void askPeerAdjustVolumeFromClient(String from, String targetId, String source, int volume, String reason);

    /**
     * enable travels as a string and mute as a boolean. The askPeer form adds the peerId whose
     * media is meant.
     */
    void receiveMediaFromClient(String from, String targetId, String enable, String enableId, boolean mute, String reason);

    void askPeerReceiveMediaFromClient(String from, String targetId, String peerId, String enable, boolean mute, String reason);

    void askAllReenterRoomFromClient(String from, String myId, String source);

    /**
     * The camera calls carry one userEnableVideo flag, with an attendeeId in the askPeer form and
     * a roomId in the plain form.
     */
    void askPeerAdjustCameraFromClient(String from, String targetId, String attendeeId, boolean userEnableVideo, String reason);

    void adjustCameraFromClient(String from, String targetId, String roomId, boolean userEnableVideo, String reason);

    void askAllBroadcastFromClient(String from, String participants, String text, String reason);

    void askPeerEnableChatFromClient(String from, String targetId, boolean enable, String reason);

    void enableChatFromClient(String from, String targetId, boolean enable, String reason);

    /**
     * Hiding chat names both the peerId and an attId in the single-target form; the askAll form
     * passes only peerId.
     */
    void hidePeerChatFromClient(String from, String targetId, String peerId, String attId, boolean hidden, String reason);

    void enableWhiteboardFromClient(String from, String targetId, boolean enable, String reason);

    /**
     * Requests info for target on behalf of userId.
     */
    void getUserInfoFromClient(String userId, String target);

    /**
     * Requests room detail for roomId at the given page.
     */
    void getRoomDetailFromClient(String from, String roomId, int page);
}
