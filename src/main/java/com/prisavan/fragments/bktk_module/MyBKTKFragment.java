/*
 * Placeholder page labelled "我的", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

/**
 * 我的
 */
public class MyBKTKFragment extends PageFragment {
    public MyBKTKFragment() {
        super("我的");
    }
}
