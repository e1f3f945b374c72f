/*
 * Holds login reply fields as public strings, each starting empty except compStatusLogo and
 * liveDelay, which start null. getRole maps the stored role to another name.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class TutorMeetLoginData {
    public String   status          = "";
    public String   description     = "";
    public String   closeType       = "";
    public String   cname           = "";
    public String   ename           = "";
    public String   commProcMode    = "";
    public String   compStatus      = "";
    public String   firstName       = "";
    public String   lobbySession    = "";
    public String   rating          = "";
    /**
     * Gson fills recordStatus from the JSON key recordType.
     */
    @SerializedName("recordType")
    public String   recordStatus    = "";
    public String   role            = "";
    public String   roomType        = "";
    public String   sessionRoomId   = "";
    public String   sessionSn       = "";
    public String   server          = "";
    public String   serverToClientBandwidth   = "";
    public String   clientToServerBandwidth   = "";
    public String   randStr         = "";
    public String   relay           = "";
    public String   internalServer  = "";
    public String   proxyServer     = "";
    public String   vpn             = "";
    public String   proxyServerLocation   = "";
    public String   location        = "";
    /**
     * No initializer, so it stays null when not set.
     */
    public String   compStatusLogo;
    public String liveDelay;

    /**
     * Matching is exact and case-sensitive: "host" gives "coordinator", "staff" gives "admin" and
     * "cohost" stays the same. "user", an empty string or any other value gives "student". A null
     * role field makes equals throw NullPointerException.
     */
    public String getRole(){
        String role = "student";
        if (this.role.equals("user")) {
            role = "student";
        } else if (this.role.equals("host")) {
            role = "coordinator";
        } else if (this.role.equals("cohost")) {
            role = "cohost";
        } else if (this.role.equals("staff")) {
            role = "admin";
        }
        return role;
    }

}
