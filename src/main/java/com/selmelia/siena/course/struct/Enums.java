/*
 * Groups two constant sets, IssuState and EnumSendLimit, four values each, with ordinals following
 * declaration order.
 */
package com.selmelia.siena.course.struct;

public class Enums
{
    public enum IssuState {
        ISSUESTAGE_NONE,
        ISSUESTAGE_SEND,
        ISSUESTAGE_CONFIRM,
        ISSUESTAGE_RESOLVED
    }

    public enum EnumSendLimit {
        SEND_PUBLICCHAT,
        SEND_PRIVATECHAT,
        SEND_CHATTOCONSULTANT,
        SEND_HELPISSUE
    }
}
