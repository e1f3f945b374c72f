/*
 * Wraps a story book detail as Data, which holds its Title and a list of items that each carry one
 * play_url.
 */
package com.selvilia.dataBean.home.storybook;

import java.util.List;

public class StoryBookDetailData {
    public BookDetail Data;

    public static class BookDetail{
        public List<MP4Item> Mp4List;
        public String Title;
    }

    public static class MP4Item{
        public String play_url;
    }
}
