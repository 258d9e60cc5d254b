/*
 * Placeholder page labelled "热卖", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

/**
 * 热卖
 */
public class FeaturedCourseTowFragment extends PageFragment {
    public FeaturedCourseTowFragment() {
        super("热卖");
    }
}
