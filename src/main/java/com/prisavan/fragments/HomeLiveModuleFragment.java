/*
 * PageFragment subclass whose constructor passes only the title 直播课.
 */
package com.prisavan.fragments;

/**
 * 直播课
 */
public class HomeLiveModuleFragment extends PageFragment {
    public HomeLiveModuleFragment() {
        super("直播课");
    }
}
