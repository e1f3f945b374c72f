/*
 * Target type that JsonHelper maps the records response's data onto; VideoItemInfo is a non-static
 * inner class.
 */
package com.selmelia.siena.course.struct;

import java.util.List;

public class Records {
    public List<VideoItemInfo> info;
    public String sessionRoomId;
    public List<String> eventLog;

    public class VideoItemInfo {
        public String url;
        public long beginTime;
        public long endTime;
    }
}
