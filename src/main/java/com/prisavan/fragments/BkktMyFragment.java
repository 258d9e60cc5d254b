/*
 * Passes the title 我的 to PageFragment; MyFragment passes the same string.
 */
package com.prisavan.fragments;

/**
 * 我的
 */
public class BkktMyFragment extends PageFragment {
    public BkktMyFragment() {
        super("我的");
    }
}
