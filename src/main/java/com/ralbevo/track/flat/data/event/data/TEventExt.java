/*
 * Extra details for an event: one hardware record and a list of software records.
 */
package com.ralbevo.track.flat.data.event.data;

import java.util.ArrayList;

public class TEventExt extends BaseData {
    public THWInfo hwInfo;
    public ArrayList<TSWInfo> swInfos;
}
