/*
 * Passes the title 我的 to PageFragment, the same string BkktMyFragment passes.
 */
package com.prisavan.fragments;

/**
 * 我的
 */
public class MyFragment extends PageFragment {
    public MyFragment() {
        super("我的");
    }
}
