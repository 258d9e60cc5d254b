/*
 * Placeholder page labelled "精选", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

/**
 * 精选
 */
public class FeaturedCourseOneFragment extends PageFragment {
    public FeaturedCourseOneFragment() {
        super("精选");
    }
}
