/*
 * Placeholder page labelled "题库课程", drawn entirely by PageFragment's default layout.
 */
package com.prisavan.fragments;

/**
 * 题库课程
 */
public class QuestionBankCourseFragment extends PageFragment {
    public QuestionBankCourseFragment() {
        super("题库课程");
    }
}
