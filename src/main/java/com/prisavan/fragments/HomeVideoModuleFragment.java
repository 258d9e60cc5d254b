/*
 * PageFragment subclass whose constructor passes only the title 视频课.
 */
package com.prisavan.fragments;

/**
 * 视频课
 */
public class HomeVideoModuleFragment extends PageFragment {
    public HomeVideoModuleFragment() {
        super("视频课");
    }
}
