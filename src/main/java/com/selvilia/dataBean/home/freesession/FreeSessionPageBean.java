/*
 * Nests the response as Data, then CourseList, where each item pairs one category with its list of
 * sessions.
 */
package com.selvilia.dataBean.home.freesession;

import java.util.List;

public class FreeSessionPageBean {
    public FreeSessionPageBeanData Data;

    public static class FreeSessionPageBeanData {
        public List<CorurseItem> CourseList;

    }
    public static class CorurseItem{
        public FreeSessionCategory category;
        public List<FreeSessionBean> courseList;
    }
}
