/*
 * Placeholder page labelled "发现", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

/**
 * 发现
 */
public class FindFragment extends PageFragment {
    public FindFragment() {
        super("发现");
    }
}
