/*
 * Placeholder page labelled "我的", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

/**
 * 我的
 */
public class MineFragment extends PageFragment {
    public MineFragment() {
        super("我的");
    }
}
