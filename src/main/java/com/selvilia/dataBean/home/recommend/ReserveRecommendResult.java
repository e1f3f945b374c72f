package com.selvilia.dataBean.home.recommend;

import com.ralbevo.androidcore.apisdk.http.Entry;

import java.util.List;

/**
 * 预约推荐课程的结果
 */
public class ReserveRecommendResult extends Entry {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private boolean isSuccess;
        private String customMsgLocal;

        public boolean isIsSuccess() {
            return isSuccess;
        }

        public String getCustomMsgLocal() {
            return customMsgLocal;
        }
    }
}
