/*
 * Uploads all stored log events as one batch: it reads every event row with its id, encodes the
 * list into a FlatBuffer byte array and posts it to the collector. Rows are removed only after a
 * successful post, so a failed batch stays stored for the next call.
 */
package com.evvanix.siena.log_upload;

import android.content.Context;
import android.util.Log;

import com.evvanix.siena.log_upload.bean.Event;
import com.evvanix.siena.log_upload.bean.Events;
import com.evvanix.siena.log_upload.db.DbOpenHelper;
import com.evvanix.siena.log_upload.utils.HttpUtils;
import com.evvanix.siena.log_upload.utils.LogFlatBufferUtils;

import java.util.ArrayList;
import java.util.List;

public class NetApi {
    private static final String TAG = "NetApi";
    /**
     * 40 MiB, or 41,943,040 bytes; an encoded batch larger than this is deleted without being
     * sent.
     */
    private static final int DADE_MAX_LENGTH = 40*1024*1024;

    /**
     * Returns false when no URL is set or the post fails, and true when nothing is stored, when
     * the batch was sent, or when an oversized batch was discarded.
     */
    public static boolean uploadEvent(Context ctx) {
        boolean bsuccess = true;
        if (Constants.log_server_URL.isEmpty()) {
            bsuccess = false;
        } else {
            DbOpenHelper mDbHelper = DbOpenHelper.getInstance(ctx);
            List<Event> lst_event = new ArrayList<>();
            List<Long> lst_id = new ArrayList<>();
            mDbHelper.fetchAllEvents(lst_event, lst_id);
            if (lst_event.size() != 0) {
                Events el = new Events();
                el.parseList(lst_event);
                byte[] buf_flat = LogFlatBufferUtils.FlatLogs(el);
                Log.d(TAG, "buf length:"+buf_flat.length);
                if (buf_flat.length > DADE_MAX_LENGTH) {
                    Log.d(TAG, "clear all date");
                    mDbHelper.removeEvents(lst_id); //清空吧
                } else {
                    bsuccess = HttpUtils.httpPost(Constants.log_server_URL, buf_flat);
                    if (bsuccess) {
                        mDbHelper.removeEvents(lst_id);
                    }
                }
            }
        }
        return bsuccess;
    }
}
