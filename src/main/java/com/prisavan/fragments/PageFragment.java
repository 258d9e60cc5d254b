/*
 * Shows a placeholder page whose single text view lists a label and the arguments it was given.
 * Subclasses pass only a name; onCreateView inflates the layout, which must contain page_title,
 * and builds the text line by line. A "title" argument replaces the name, the course decoded from
 * the "courseListBean" JSON adds its name, and categoryId, courseId and isClass each add a "key:
 * value" line when present.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;

/**
 * 主页的页面：显示页面名称及传入的标题、科目等参数
 */
public class PageFragment extends Fragment {
    private final String name;
    private final int layoutId;

    public PageFragment(String name) {
        this(name, R.layout.fragment_page);
    }

    public PageFragment(String name, int layoutId) {
        this.name = name;
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        StringBuilder text = new StringBuilder(name);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("title") != null) {
                text = new StringBuilder(args.getString("title"));
            }
            // Gson returns null for a null JSON string, so without a courseListBean argument no
            // course line is added. Example: title "Math", course "Algebra" and courseId 5 give
            // "Math\nAlgebra\ncourseId: 5".
            HomeSelectCourse.CourseListBean course = new Gson().fromJson(args.getString("courseListBean"), HomeSelectCourse.CourseListBean.class);
            if (course != null) {
                text.append("\n").append(course.getName());
            }
            for (String key : new String[]{"categoryId", "courseId", "isClass"}) {
                if (args.containsKey(key)) {
                    text.append("\n").append(key).append(": ").append(args.get(key));
                }
            }
        }
        ((TextView) view.findViewById(R.id.page_title)).setText(text);
        return view;
    }
}
