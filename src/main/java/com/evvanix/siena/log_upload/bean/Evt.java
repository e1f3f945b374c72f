/*
 * One event entry: k is filled from eventId, v from eventValue and ts from eventTS.
 */
package com.evvanix.siena.log_upload.bean;

public class Evt {
    public String k;
    public String v;
    public String ts;
}
