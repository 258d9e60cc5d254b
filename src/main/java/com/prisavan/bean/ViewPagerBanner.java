/*
 * Immutable pair of page id and URL; JumpParam copies both values from it when built.
 */
package com.prisavan.bean;

/**
 * 轮播广告
 */
public class ViewPagerBanner {
    private final String pageId;
    private final String url;

    public ViewPagerBanner(String pageId, String url) {
        this.pageId = pageId;
        this.url = url;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}
