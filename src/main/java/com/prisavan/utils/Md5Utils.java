package com.prisavan.utils;

public class Md5Utils {
    /**
     * 页面广告的标识：MainActivity.tabEnabledMap 以页面名称为键，即 pageType 本身
     */
    public static String getTag(String pageType) {
        return pageType;
    }
}
