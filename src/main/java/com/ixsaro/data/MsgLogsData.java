package com.ixsaro.data;

import android.content.Context;

import com.dorvonex.utils.FileUtils;
import com.google.gson.Gson;
import com.ixsaro.LogsFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待上传的日志（error/warning/info/debug）
 */
public class MsgLogsData {

    private final List<Map<String, Object>> messages = new ArrayList<>();

    private final transient FileUtils fileUtils;

    public MsgLogsData(Context context) {
        fileUtils = new FileUtils(context);
    }

    public synchronized void addMsgData(Context context, Object page, String flowKey, Object note, int level) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("page", page.getClass().getSimpleName());
        msg.put("flowKey", flowKey);
        msg.put("note", note);
        msg.put("level", level);
        msg.put("time", System.currentTimeMillis());
        messages.add(msg);
    }

    public synchronized String toJson() {
        return new Gson().toJson(this);
    }

    public void writeTmpFile() {
        fileUtils.writeToFile(LogsFile.MSG_TMP, toJson());
    }
}
