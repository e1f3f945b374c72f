/*
 * A private chat message with sender, role, display name, type and text; unset fields are null,
 * and the timestamp is 0.
 */
package com.selmelia.siena.wrapper.struct;

/**
 * 私聊消息回调类
 */
public class PrivateChatMessage {
    public long timestamp;
    public String sender;
    public String senderRole;
    public String name;
    public String type;
    public String msg;
}
