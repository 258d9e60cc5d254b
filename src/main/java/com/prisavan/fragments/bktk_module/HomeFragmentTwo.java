/*
 * Placeholder page labelled "首页", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

/**
 * 首页
 */
public class HomeFragmentTwo extends PageFragment {
    public HomeFragmentTwo() {
        super("首页");
    }
}
