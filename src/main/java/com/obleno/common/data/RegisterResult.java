/*
 * Response of the registration call, bound from JSON with Gson: a code, a message, a timestamp and
 * a nested DataBean that carries the new client's ID. Every member only stores or returns a value.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class RegisterResult {

    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private DataBean data;
    @SerializedName("Message")
    private String message;
    /**
     * Held as an int, so a timestamp value larger than an int cannot fit in this field.
     */
    @SerializedName("TimeStamp")
    private int timeStamp;

    public int getCode() {
        return code;
    }

    public void setCode(int Code) {
        this.code = Code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean Data) {
        this.data = Data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int TimeStamp) {
        this.timeStamp = TimeStamp;
    }

    /**
     * Nested payload; data is null when the response has no "Data" object, so check getData()
     * before calling getClientSn().
     */
    public static class DataBean {
        @SerializedName("ClientSn")
        private String clientSn;

        public String getClientSn() {
            return clientSn;
        }

        public void setClientSn(String ClientSn) {
            this.clientSn = ClientSn;
        }
    }
}
