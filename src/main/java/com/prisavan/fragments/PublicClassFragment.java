/*
 * Placeholder page labelled "公开课", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments;

/**
 * 公开课
 */
public class PublicClassFragment extends PageFragment {
    public PublicClassFragment() {
        super("公开课");
    }
}
