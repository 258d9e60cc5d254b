/*
 * Singleton that reads and writes login-related values through PrefsHelper, building a new helper
 * on every call so it holds no state of its own. It keeps whether a jump is pending and reads the
 * pending JumpParam from JSON. It also stamps the moments of app exit and notice close as
 * millisecond strings.
 */
package bb;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsHelper;

/**
 * 登录前的待跳转页面及退出、关闭通知的时间，保存在默认存储中
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean isJumpPending(Context context) {
        return new PrefsHelper(context, null, 0).getBoolean("jump_pending", false);
    }

    public JumpParam getJumpParam(Context context) {
        // Gson returns null when no jump_param string is stored, so callers get null in that case.
        return new Gson().fromJson(new PrefsHelper(context, null, 0).getString("jump_param", null), JumpParam.class);
    }

    public void setJumpPending(Context context, boolean pending) {
        new PrefsHelper(context, null, 0).edit().putBoolean("jump_pending", pending).apply();
    }

    public void onAppExit(Context context) {
        keepMoment(context, "app_exit_time");
    }

    public void onNoticeClosed(Context context) {
        keepMoment(context, "notice_closed_time");
    }

    private void keepMoment(Context context, String key) {
        new PrefsHelper(context, null, 0).edit().putString(key, String.valueOf(System.currentTimeMillis())).apply();
    }
}
