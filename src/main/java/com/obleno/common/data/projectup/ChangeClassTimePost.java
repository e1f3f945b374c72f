/*
 * Request fields for replacing OldSessionTime with NewSessionTime for a client. Token starts with
 * a preset value.
 */
package com.obleno.common.data.projectup;

public class ChangeClassTimePost {

    public String ClientSn;
    public int Type;
    public String BrandId;
    public String NewSessionTime;
    public String OldSessionTime;
    public String Token = "100004";
}
