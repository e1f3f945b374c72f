/*
 * One story book list entry with its title, cover and the MaterialSn and IsJunior values.
 */
package com.selvilia.dataBean.home.storybook;

public class StoryBookItem {
    public String MaterialSn;
    public String Title;
    public boolean IsJunior;
    public String CoverFile;
}
