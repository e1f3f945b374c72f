/*
 * Holds a message sent during a class, with the sender's details and optional msg, receiver and
 * resource parts, each with its own brace-style toString. The nested types are inner classes
 * rather than static ones, so creating one directly needs an enclosing ChatMessage.
 */
package com.selmelia.siena.wrapper.struct;

/**
 * 上课过程中，sendMessage发送的消息回调类
 */
public class ChatMessage {
    public long timestamp = 0;
    public class MsgInfo{
        public String type = "";
        public String content = "";
        public String toString() {
            return "{type:" + type + ", content:" + content + "}";
        }
    }
    public class Receiver{
        public String type = "";
        public String toString() {
            return "{type:" + type + "}";
        }
    }
    public class ResourceInfo{
        public String type = "";
        public String id = "";
        public String toString() {
            return "{type:" + type + ", id:" + id + "}";
        }
    }
    public String sender = "";
    public String role = "";
    public String name = "";
    public MsgInfo msg;
    public Receiver receiver;
    public ResourceInfo resource;

    /**
     * Builds the text by concatenation and appends msg, receiver and resource only when they are
     * non-null; name is left out. For example, with timestamp 5 and role "t" and nothing else set,
     * the result is {timestamp:5, timestamp='5, role='t, sender='}.
     */
    public String toString() {
        String str="{";
        str += "timestamp:" + timestamp;
        str += ", timestamp='" + timestamp;
        str += ", role='" + role;
        str += ", sender='" + sender;
        if (msg != null) {
            str += ",msg:" + msg.toString();
        }
        if (receiver != null) {
            str += ",receiver:" + receiver.toString();
        }

        if(resource != null){
            str += ",resource:" + resource.toString();
        }

        str += "}";
        return str;
    }
}
