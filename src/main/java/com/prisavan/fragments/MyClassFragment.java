/*
 * PageFragment subclass whose constructor passes only the title 我的班级.
 */
package com.prisavan.fragments;

/**
 * 我的班级
 */
public class MyClassFragment extends PageFragment {
    public MyClassFragment() {
        super("我的班级");
    }
}
