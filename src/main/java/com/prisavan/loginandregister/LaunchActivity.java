/*
 * Entry screen that decides where start-up goes. Without a network it opens MainActivity with
 * offlineTag true at once. Otherwise it posts a start-page ad request (type 1, market, uid) and,
 * whether that answers or fails, opens AdvertisementOneActivity and finishes. The raw response, or
 * null on error, becomes the banner extra. act is "main" when login_state is stored true and
 * "login" otherwise, and the saved App_category JSON is passed on as homeSelectCourse.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动：取启动页广告后打开广告页；无网络时直接进入离线主页
 */
public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NetworkUtils.isConnected(this)) {
            startActivity(new Intent(this, MainActivity.class).putExtra("offlineTag", true));
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("market", App.market);
        params.put("uid", App.getUser(this).getUid());
        params.put("pageType", "启动页");
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/userInfo/getAdList", "获取启动页广告", params,
                this::openAdvertisement, e -> openAdvertisement(null));
    }

    private void openAdvertisement(String banner) {
        PrefsHelper prefs = new PrefsHelper(this, null, 0);
        startActivity(new Intent(this, AdvertisementOneActivity.class)
                .putExtra("act", prefs.getBoolean("login_state", false) ? "main" : "login")
                .putExtra("homeSelectCourse", prefs.getString("App_category", null))
                .putExtra("banner", banner));
        finish();
    }
}
