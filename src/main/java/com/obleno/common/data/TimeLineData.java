package com.obleno.common.data;

import java.util.List;

public class TimeLineData {
    private List<Long> timeline;

    public List<Long> getTimeline() {
        return timeline;
    }
}
