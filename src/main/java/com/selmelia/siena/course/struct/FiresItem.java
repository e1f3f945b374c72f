/*
 * Plain data holder with four string fields and one int field.
 */
package com.selmelia.siena.course.struct;

public class FiresItem
{
    public String from;
    public String who;
    public String msg;
    public int helpItemID;
    public String helpSn;
}
