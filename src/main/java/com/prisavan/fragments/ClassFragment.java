/*
 * PageFragment subclass whose constructor passes only the title 课程.
 */
package com.prisavan.fragments;

/**
 * 课程
 */
public class ClassFragment extends PageFragment {
    public ClassFragment() {
        super("课程");
    }
}
