/*
 * PageFragment subclass whose constructor passes only the title 直播.
 */
package com.prisavan.fragments;

/**
 * 直播
 */
public class LiveFragmentNew extends PageFragment {
    public LiveFragmentNew() {
        super("直播");
    }
}
