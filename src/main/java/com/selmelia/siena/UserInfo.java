package com.selmelia.siena;

/**
 * A room member: the signed-in user (filled in from memberInfo) or a participant the room reports.
 */
public class UserInfo {
    public enum UserState {
        INLINE,
        AWAY
    }

    public String userId = "";
    public String name = "";
    public String role = "";
    public String sessionRoomId = "";
    public String roomType = "";
    public String relayIP = "";
    public String kmsIP = "";
    public int userSn;
    public int userType;
    public String sessionSn = "";
    public String compStatus = "";
    public boolean publishAudio;
    public boolean publishVideo;
    public boolean isMe;

    @Override
    public String toString() {
        return "userId=" + userId + " name=" + name + " role=" + role + " sessionRoomId=" + sessionRoomId
                + " roomType=" + roomType + " publishAudio=" + publishAudio + " publishVideo=" + publishVideo;
    }
}
