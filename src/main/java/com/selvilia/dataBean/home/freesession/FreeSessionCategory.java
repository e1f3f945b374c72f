/*
 * Names one free session category by numeric ID and display name.
 */
package com.selvilia.dataBean.home.freesession;

public class FreeSessionCategory {
    public int ID;
    public String Name;
}
