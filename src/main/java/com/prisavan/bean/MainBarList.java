/*
 * One bottom-bar item. The int type is stored as text so MainBarAdapter can compare it with
 * String.valueOf(selectedType) and with "8", and an iconRes of 0 means the item has no icon.
 */
package com.prisavan.bean;

/**
 * 主页底边栏的一项
 */
public class MainBarList {
    private int iconRes;
    private String title;
    private String type;

    public MainBarList(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
