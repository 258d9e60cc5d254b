/*
 * Placeholder page labelled "我的", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

/**
 * 我的
 */
public class MTowMineFragment extends PageFragment {
    public MTowMineFragment() {
        super("我的");
    }
}
