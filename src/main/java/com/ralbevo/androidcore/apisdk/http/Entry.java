package com.ralbevo.androidcore.apisdk.http;

/**
 * 接口返回数据的基类，返回格式 {"data": ..., "status": {"code": ..., "msg": ...}}
 */
public class Entry {

    public static class Status {

        /** json 解析错误，与 dorvonex StatusCode.CODE_ERROR_JSON_ERROR 一致 */
        public static final int CODE_JSON_PARSER_ERROR = 90007;

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static Status createJsonParserError() {
            Status status = new Status();
            status.setCode(CODE_JSON_PARSER_ERROR);
            status.setMsg("json data parser error.");
            return status;
        }

        @Override
        public String toString() {
            return "Status{code=" + code + ", msg='" + msg + "'}";
        }
    }
}
