/*
 * Gson maps the capitalised JSON keys onto these fields through @SerializedName; the getters and
 * setters only carry the values and neither check nor convert them.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class BookDemoSubmitResult {

    /**
     * Code : 200
     * Data : true (预约 成功:true,失败:false)
     * Message : null
     * TimeStamp : 1494558860
     */

    @SerializedName("Code")
    private int Code;
    /**
     * A key missing from the JSON leaves its Java default: 0, false or null.
     */
    @SerializedName("Data")
    private boolean Data;
    @SerializedName("Message")
    private String Message;
    @SerializedName("TimeStamp")
    private int TimeStamp;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public boolean isData() {
        return Data;
    }

    public void setData(boolean Data) {
        this.Data = Data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(int TimeStamp) {
        this.TimeStamp = TimeStamp;
    }
}
