/*
 * PageFragment subclass whose constructor passes only the title 微课堂.
 */
package com.prisavan.fragments;

/**
 * 微课堂
 */
public class HomeMicroClassFragment extends PageFragment {
    public HomeMicroClassFragment() {
        super("微课堂");
    }
}
