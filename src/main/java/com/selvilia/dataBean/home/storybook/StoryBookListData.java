/*
 * Wraps the story book list response, whose Data field holds the entries.
 */
package com.selvilia.dataBean.home.storybook;

import java.util.List;

public class StoryBookListData {
    public List<StoryBookItem> Data;
}
