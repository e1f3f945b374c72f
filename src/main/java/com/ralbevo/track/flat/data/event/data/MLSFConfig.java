/*
 * Holds a channel string and a debug flag, defaulting to empty and false.
 */
package com.ralbevo.track.flat.data.event.data;

public class MLSFConfig extends BaseData {

    public String channel = "";

    public Boolean debugMode = false;
}
