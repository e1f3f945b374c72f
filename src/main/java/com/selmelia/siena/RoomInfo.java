/*
 * Plain holder of room data with no behavior of its own, made of public fields grouped into nested
 * classes for the member, log identifiers, extra profile text, server hosts and video settings.
 */
package com.selmelia.siena;

public class RoomInfo {

    public MemberInfo memberInfo;
    public ServerInfo serverInfo;

    /**
     * brandID here is an int, while ExtraInfo.brandId is a String. They are separate fields, and
     * nothing here keeps them in step.
     */
    public int brandID;
    public int roomStatus;
    public int enableUserList;
    public int enableMuteChat;
    public int enableConsole;
    public int enableScreenShare;

    public VideoInfo videoInfo;

    /**
     * This is an inner (non-static) class, so creating one with new needs an enclosing RoomInfo,
     * as in roomInfo.new MemberInfo(); the same holds for every nested class below.
     */
    public class MemberInfo {
        public String role;
        public String location;
        public String userName;
        public String userIP;
        public int bizType;
        public int roomTypeId;
        public String roomType;
        public String sessionRoomId;
        public long sessionStartTime;
        public long sessionEndTime;
        public LogInfo log;
        public ExtraInfo extra;
        public String token;
    }

    public class LogInfo {
        public int userSn;
        public int userType;
        public String sessionSn;
        public String compStatus;
    }

    public class ExtraInfo {
        public String headImgUrl;
        public String brandId;
        public String customerNativeName;
        public String customerEnglishName;
        public String identifyTag;
        public String TEL;
    }

    public class ServerInfo {
        public String consoleHost;
        public String cagliariHost;
        public String milanoHost;
        public String manarolaHost;
        public String cagliariSock;
        public String cdnHost;
        public String relayIP;
        public String kmsIP;
    }

    /**
     * Plain ints, with no units or limits enforced here.
     */
    public class VideoInfo {
        public int width;
        public int height;
        public int frameRate;
        public int bitrate;
    }
}
