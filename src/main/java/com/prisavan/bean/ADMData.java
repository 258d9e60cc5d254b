/*
 * Holds a list of ads. AdsPagerAdapter reads each ListBean for its image URL, and AdDialog reads
 * it for its id and passes it to BannerMapper.toBanner.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 广告列表
 */
public class ADMData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String imgUrl;
        private String pageId;
        private String url;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPageId() {
            return pageId;
        }

        public String getUrl() {
            return url;
        }
    }
}
