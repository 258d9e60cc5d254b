/*
 * Lets the user pick an exam. onCreate requests the exam list for the app's market behind a
 * non-cancelable loading dialog, and showExams turns each entry into a tappable row. A tap opens
 * SelectSubjectActivity with the exam's id as the categoryId string extra and finishes this
 * screen. A network error hides the loader and shows a toast.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.prisavan.App;
import com.prisavan.utils.VolleyHttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择考试，选中后选择其科目
 */
public class SelectExaminActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.list_title)).setText("选择考试");
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/exam/getExamList", "获取考试列表", params,
                this::showExams, e -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }

    private void showExams(String response) {
        hideLoading();
        LinearLayout items = findViewById(R.id.list_items);
        try {
            JSONArray list = new JSONObject(response).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // id is a fresh local for each entry, so each row's click listener keeps its own
                // exam id.
                String id = list.getJSONObject(i).getString("id");
                TextView item = new TextView(this);
                item.setPadding(48, 36, 48, 36);
                item.setText(list.getJSONObject(i).getString("name"));
                item.setOnClickListener(v -> {
                    startActivity(new Intent(this, SelectSubjectActivity.class).putExtra("categoryId", id));
                    finish();
                });
                items.addView(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
