/*
 * Pairs a site name with its siteUrl as public fields.
 */
package com.selvilia.dataBean.share;

/**
 * 分享渠道bean
 */

public class ShareSite {
    public String site;
    public String siteUrl;
}
