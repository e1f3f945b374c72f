/*
 * Data holder whose three string fields start as empty strings, not null.
 */
package com.selmelia.siena.course.struct;

public class PlaybackItemInfo
{
    public String videoUrl = "";
    public String eventLogUrl = "";
    public String sessionSn = "";
}
