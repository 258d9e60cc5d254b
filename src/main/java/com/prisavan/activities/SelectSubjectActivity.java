/*
 * Runs in one of two modes, chosen by static fields set before launch. When startForClass has
 * stored a course list, the screen lists those classes, and tapping any of them opens MainActivity
 * with App.jumpTarget set. Otherwise it fetches the courses of the categoryId extra, shows a
 * checkbox for each, and on confirm keeps only the checked ones. The result is then saved and
 * MainActivity opened when no handler was given through start; when a handler was given, it
 * receives the result as message 1824 in onDestroy.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择科目；或选择班级课程
 */
public class SelectSubjectActivity extends BaseActivity {
    /**
     * Static handoff fields: set by start and startForClass, then read and cleared in onCreate, so
     * a later launch does not pick up stale values.
     */
    private static Handler resultHandler;
    private static List<HomeSelectCourse.CourseListBean> classCourses;
    /**
     * 接收所选科目的handler，为空时保存所选科目并打开主页
     */
    private Handler resultTarget;
    private HomeSelectCourse exam;
    /**
     * Set only by confirm; onDestroy sends it only when it is set.
     */
    private HomeSelectCourse chosen;
    private LinearLayout items;
    /**
     * One checkbox per course, in the same order as exam.getCourseList().
     */
    private final List<CheckBox> boxes = new ArrayList<>();

    /**
     * 选择科目，结果以消息1824发给handler
     */
    public static void start(Context context, Handler handler, String categoryId) {
        resultHandler = handler;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId));
    }

    /**
     * 选择班级课程，选中后打开主页的“我的班级”
     */
    public static void startForClass(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int tag, int position) {
        classCourses = courses;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        resultTarget = resultHandler;
        resultHandler = null;
        List<HomeSelectCourse.CourseListBean> classes = classCourses;
        // A non-null list selects class mode and skips the network request.
        classCourses = null;
        items = findViewById(R.id.list_items);
        TextView title = findViewById(R.id.list_title);
        if (classes != null) {
            title.setText("选择班级");
            for (HomeSelectCourse.CourseListBean course : classes) {
                TextView item = new TextView(this);
                item.setPadding(48, 36, 48, 36);
                item.setText(course.getName());
                item.setOnClickListener(v -> pickClass());
                items.addView(item);
            }
            return;
        }
        title.setText("选择科目");
        String categoryId = getIntent().getStringExtra("categoryId");
        Map<String, String> params = new HashMap<>();
        // When no categoryId extra is given, the fixed value 1212 is sent.
        params.put("categoryId", categoryId == null ? "1212" : categoryId);
        params.put("market", App.market);
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/exam/getCourseList", "获取考试科目", params,
                this::showCourses, e -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }

    private void showCourses(String response) {
        hideLoading();
        try {
            JSONObject result = new JSONObject(response);
            if (result.optInt("errcode") != 0) {
                showToast(R.string.unknown_error);
                return;
            }
            exam = new Gson().fromJson(result.getJSONObject("exam").toString(), HomeSelectCourse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // exam is assigned before the confirm button is shown, so confirm never runs without it.
        for (HomeSelectCourse.CourseListBean course : exam.getCourseList()) {
            CheckBox box = new CheckBox(this);
            box.setText(course.getName());
            boxes.add(box);
            items.addView(box);
        }
        View confirm = findViewById(R.id.list_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> confirm());
    }

    /**
     * 确定所选科目，至少选一个
     */
    private void confirm() {
        // Walks the checkboxes and the courses in step, relying on both having the same order and
        // size.
        Iterator<HomeSelectCourse.CourseListBean> courses = exam.getCourseList().iterator();
        List<HomeSelectCourse.CourseListBean> picked = new ArrayList<>();
        for (CheckBox box : boxes) {
            HomeSelectCourse.CourseListBean course = courses.next();
            if (box.isChecked()) {
                picked.add(course);
            }
        }
        // With nothing checked, the tap does nothing and the screen stays open.
        if (picked.isEmpty()) {
            return;
        }
        // Narrows exam's own course list in place: with courses A, B, C and the first and third
        // checked, it becomes A, C. retainAll uses equals, which here is identity, since picked
        // holds the same objects.
        exam.getCourseList().retainAll(picked);
        if (resultTarget == null) {
            new PrefsHelper(appContext, null, 0).edit().putString("App_category", new Gson().toJson(exam)).apply();
            startActivity(new Intent(this, MainActivity.class));
        }
        chosen = exam;
        // finish leads to onDestroy, where chosen is delivered.
        finish();
    }

    private void pickClass() {
        App.jumpTarget = 9528;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在主页回到前台之后才发送，主页才能切换页面
        if (chosen != null && resultTarget != null) {
            resultTarget.obtainMessage(1824, chosen).sendToTarget();
        }
    }
}
