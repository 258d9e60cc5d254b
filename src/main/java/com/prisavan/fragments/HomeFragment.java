/*
 * Home page fragment built on PageFragment with the fragment_home layout. updateNoticeAuthority
 * sends the notice flag with the stored user's uid and sessionid, and saves the flag locally only
 * after the server accepts it.
 */
package com.prisavan.fragments;

import com.bkquestionbank_secondfire.R;
import com.prisavan.App;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends PageFragment {
    public HomeFragment() {
        super("首页", R.layout.fragment_home);
    }

    /**
     * 把通知权限（"1"开启，"0"关闭）告诉后台并保存
     */
    public void updateNoticeAuthority(String isOpen) {
        // Uses the application instance as context, so the request and its saving do not depend on
        // this fragment being attached.
        App app = App.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(app).getUid());
        params.put("sessionid", App.getUser(app).getSessionid());
        params.put("isOpen", isOpen);
        VolleyHttpUtil.request(app, "HomeFragment", App.baseUrl + "/userInfo/updateNoticeAuthority", "更新通知权限", params, s -> {
            try {
                // optInt gives 0 when errcode is missing, which also counts as success. Rejected
                // replies and network errors leave the stored value unchanged.
                if (new JSONObject(s).optInt("errcode") == 0) {
                    new PrefsHelper(app, null, 0).edit().putString("isOpenNoticeAuthority", isOpen).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> {
        });
    }
}
