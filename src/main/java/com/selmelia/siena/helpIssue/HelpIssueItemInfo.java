/*
 * Holds one help request's users, message, serial and progress state as plain mutable fields.
 */
package com.selmelia.siena.helpIssue;

import com.selmelia.siena.course.struct.Enums;

public class HelpIssueItemInfo {
    public int helpId;
    public String fromUserId = "";
    public String toUserId = "";
    public String itUserId = "";
    public String msg = "";
    public String helpSn = "";
    public Enums.IssuState state;

}
