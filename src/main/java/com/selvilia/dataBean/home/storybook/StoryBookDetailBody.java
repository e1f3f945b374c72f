/*
 * Request fields selecting one story book by materialSn and the isJunior flag.
 */
package com.selvilia.dataBean.home.storybook;

public class StoryBookDetailBody {
    public String materialSn;
    public boolean isJunior;
}
