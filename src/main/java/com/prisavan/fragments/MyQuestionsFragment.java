/*
 * Page titled 我的题库. newInstance stores showBack in the argument Bundle, which Android keeps when
 * the fragment is recreated.
 */
package com.prisavan.fragments;

import android.os.Bundle;

/**
 * 我的题库
 */
public class MyQuestionsFragment extends PageFragment {
    public MyQuestionsFragment() {
        super("我的题库");
    }

    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }
}
