/*
 * Bundles one nested ClassInfo with an external video URL string. No method here computes
 * anything: each getter returns the stored reference and each setter replaces it, with no copying,
 * null check or format check, so a value reads back exactly as it was written. ClassInfo keeps
 * twenty-one fields, all strings except the int userType, and every one of them has a matching
 * getter and setter. The outer object and its ClassInfo are filled independently, so they can be
 * set in any order.
 */
package com.obleno.common.data;

public class TutorMeetData {

    /**
     * Null until setClassInfo is called. getClassInfo hands out this same object, so edits made
     * through the returned reference show up here too.
     */
    private ClassInfo classInfo;
    /**
     * Stored apart from ClassInfo and not built from any of its host or server fields.
     */
    private String externalVideoUrl;

    public String getExternalVideoUrl() {
        return externalVideoUrl;
    }

    public void setExternalVideoUrl(String externalVideoUrl) {
        this.externalVideoUrl = externalVideoUrl;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * Static, so it can be created and filled on its own and then attached with setClassInfo.
     * Nothing ties it back to an outer instance.
     */
    public static class ClassInfo {
        /**
         * These four address strings are kept separately from server below. None is built from
         * another, so each must be set on its own.
         */
        private String internalServerIP;
        private String proxyExternalServerIP;
        private String origServerIP;
        private String origInternalServerIP;

        /**
         * A plain string here, unlike VideoDetailData.server, which is an int.
         */
        private String server;
        private String sessionRoomId;
        private String materialSn;
        private String fileName;
        /**
         * Kept as text, not a number. Nothing here parses or checks it, so any string is accepted.
         */
        private String classStartMin;
        private String sessionSn;
        private String clientSn;
        private String userName;
        private String webHostName;
        private String tutorConsoleHost;
        private String compStatus;
        private String tutorSessionHost;
        /**
         * Held as a string like the other Sn fields; no numeric conversion happens here.
         */
        private String userSn;
        private String materialHost;
        private String playbackWebHostName;
        private String webApiHost;
        /**
         * The only non-string field. It reads 0 until setUserType is called, and any int is
         * accepted without a range check.
         */
        private int userType;

        public String getWebApiHost() {
            return webApiHost;
        }

        public void setWebApiHost(String webApiHost) {
            this.webApiHost = webApiHost;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getSessionRoomId() {
            return sessionRoomId;
        }

        public void setSessionRoomId(String sessionRoomId) {
            this.sessionRoomId = sessionRoomId;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getMaterialSn() {
            return materialSn;
        }

        public void setMaterialSn(String materialSn) {
            this.materialSn = materialSn;
        }

        public String getClassStartMin() {
            return classStartMin;
        }

        public void setClassStartMin(String classStartMin) {
            this.classStartMin = classStartMin;
        }


        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getWebHostName() {
            return webHostName;
        }

        public void setWebHostName(String webHostName) {
            this.webHostName = webHostName;
        }

        public String getTutorConsoleHost() {
            return tutorConsoleHost;
        }

        public void setTutorConsoleHost(String tutorConsoleHost) {
            this.tutorConsoleHost = tutorConsoleHost;
        }

        public String getClientSn() {
            return clientSn;
        }

        public void setClientSn(String clientSn) {
            this.clientSn = clientSn;
        }


        public String getCompStatus() {
            return compStatus;
        }

        public void setCompStatus(String compStatus) {
            this.compStatus = compStatus;
        }

        public String getUserSn() {
            return userSn;
        }

        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }

        public String getSessionSn() {
            return sessionSn;
        }

        public void setSessionSn(String sessionSn) {
            this.sessionSn = sessionSn;
        }


        public String getTutorSessionHost() {
            return tutorSessionHost;
        }

        public void setTutorSessionHost(String tutorSessionHost) {
            this.tutorSessionHost = tutorSessionHost;
        }

        public String getMaterialHost() {
            return materialHost;
        }

        public void setMaterialHost(String materialHost) {
            this.materialHost = materialHost;
        }

        public String getPlaybackWebHostName() {
            return playbackWebHostName;
        }

        public void setPlaybackWebHostName(String playbackWebHostName) {
            this.playbackWebHostName = playbackWebHostName;
        }

        public String getOrigServerIP() {
            return origServerIP;
        }

        public void setOrigServerIP(String origServerIP) {
            this.origServerIP = origServerIP;
        }

        public String getProxyExternalServerIP() {
            return proxyExternalServerIP;
        }

        public void setProxyExternalServerIP(String proxyExternalServerIP) {
            this.proxyExternalServerIP = proxyExternalServerIP;
        }

        public String getInternalServerIP() {
            return internalServerIP;
        }

        public void setInternalServerIP(String internalServerIP) {
            this.internalServerIP = internalServerIP;
        }

        public String getOrigInternalServerIP() {
            return origInternalServerIP;
        }

        public void setOrigInternalServerIP(String origInternalServerIP) {
            this.origInternalServerIP = origInternalServerIP;
        }
    }


}
