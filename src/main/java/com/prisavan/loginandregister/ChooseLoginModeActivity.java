/*
 * Sign-in screen with a visitor shortcut. Submit posts the trimmed username, the password and
 * App.market to /user/login. A reply with errcode 0 saves the returned user JSON and login_state
 * true in the default preferences, clears App.isVisitor and opens MainActivity. Any other errcode
 * shows errmsg, and a network failure shows network_error. The visitor button sets App.isVisitor
 * and opens MainActivity without a request, and both paths finish this screen.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.bkquestionbank_secondfire.R;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录，或以游客身份进入
 */
public class ChooseLoginModeActivity extends BaseActivity {
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(v -> login());
        findViewById(R.id.login_visitor).setOnClickListener(v -> {
            App.isVisitor = true;
            openMain();
        });
    }

    private void login() {
        String name = username.getText().toString().trim();
        String pwd = password.getText().toString();
        // Blank fields stop here, so no request is sent and no loading indicator is left showing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            tip("请输入手机号和密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", pwd);
        params.put("market", App.market);
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/user/login", "登录", params, s -> {
            hideLoading();
            try {
                JSONObject result = new JSONObject(s);
                // optInt yields 0 when errcode is absent, so such a reply counts as success. A
                // missing "user" object then throws JSONException, which is only printed and
                // leaves this screen open.
                if (result.optInt("errcode") != 0) {
                    tip(result.optString("errmsg"));
                    return;
                }
                // A null name selects the default preferences, the same store LaunchActivity reads
                // login_state from.
                new PrefsHelper(appContext, null, 0).edit().putString("user", result.getJSONObject("user").toString())
                        .putBoolean("login_state", true).apply();
                App.isVisitor = false;
                openMain();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    private void tip(String text) {
        CustomToast.create(this, text, Toast.LENGTH_SHORT).show();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
