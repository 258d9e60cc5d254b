/*
 * Placeholder page labelled "题库", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

/**
 * 题库
 */
public class QuestionBankFragment extends PageFragment {
    public QuestionBankFragment() {
        super("题库");
    }
}
