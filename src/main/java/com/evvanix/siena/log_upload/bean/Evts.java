/*
 * One group of events sharing an eventType, which is held in eid, together with its header fields
 * and its Evt entries.
 */
package com.evvanix.siena.log_upload.bean;

import java.util.List;

public class Evts {
    public String aid;
    public String et;
    public String sid;
    public String sv;
    public String uuid;
    public String uid;
    public String eid;
    public List<Evt> evt;
}
