/*
 * Copies the page id and URL from a ViewPagerBanner at construction; both fields are final, so the
 * values cannot change afterwards.
 */
package com.prisavan.bean;

/**
 * 跳转参数：链接，或主页的页面id
 */
public class JumpParam {
    private final String pageId;
    private final String url;

    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.getPageId();
        url = banner.getUrl();
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}
