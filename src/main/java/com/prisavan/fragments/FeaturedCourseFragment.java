/*
 * PageFragment subclass whose constructor passes only the title 精选课程.
 */
package com.prisavan.fragments;

/**
 * 精选课程
 */
public class FeaturedCourseFragment extends PageFragment {
    public FeaturedCourseFragment() {
        super("精选课程");
    }
}
