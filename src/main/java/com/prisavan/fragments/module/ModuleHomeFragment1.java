/*
 * Placeholder page labelled "学习", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

/**
 * 学习
 */
public class ModuleHomeFragment1 extends PageFragment {
    public ModuleHomeFragment1() {
        super("学习");
    }
}
