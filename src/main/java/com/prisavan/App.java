/*
 * Application class holding app-wide static state, the list of live activities and two background
 * polling loops. onCreate stores the singleton and tracks activities through lifecycle callbacks,
 * so exit() can finish them all. startMessagePolling and startNotificationPolling each schedule a
 * minute-by-minute request whose results become system notifications and move a stored last-seen
 * id forward. stopPolling cancels the tasks, and releaseTimers discards the timers. Every request
 * carries the stored user's uid and sessionid and the market code.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.User;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 应用
 */
public class App extends Application {
    public static String market = "bkw";
    /**
     * 后台地址
     */
    public static String baseUrl = "http://localhost:8080";
    public static boolean isOffline, isMember, isVisitor, adPageChanged, resetAdFlags, isAdShowing, notificationPollingEnabled;
    public static boolean isAdEnabled = true;
    public static String memberCourseId;
    /**
     * 主页待跳转的页面
     */
    public static int jumpTarget = -1;
    public static int jumpCourseId = -1;
    public static int currentTab;
    public static HomeSelectCourse.CourseListBean pendingClassCourse, classJumpCourse;

    public HomeSelectCourse.CourseListBean currentCourse;
    public HomeSelectCourse homeSelectCourse;
    public boolean growingIoEnabled;

    private static App instance;
    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so it holds every activity
     * created and not yet destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Timers outlive their tasks: stopPolling cancels only the tasks, so the next start reuses the
     * same timer until releaseTimers clears it.
     */
    private Timer messageTimer, notificationTimer;
    private TimerTask messageTask, notificationTask;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        org.xutils.x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 登录的用户，游客为uid为空的用户
     */
    public static User getUser(Context context) {
        User user = new Gson().fromJson(new PrefsHelper(context, null, 0).getString("user", null), User.class);
        // When nothing is stored, a fresh User is returned, so callers never get null and see
        // empty strings for uid and sessionid.
        return user == null ? new User() : user;
    }

    /**
     * 设备标识，首次生成后保存
     */
    public static String getPhoneUuid(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, 0);
        String uuid = prefs.getString("phone_uuid", null);
        // The generated id is persisted, so later calls and restarts return the same value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * 关闭所有界面
     */
    public static void exit() {
        // Iterates over a copy so that removals from the live list while activities finish cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void startMessagePolling() {
        // A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a new
        // one is built each time.
        if (messageTask != null) {
            messageTask.cancel();
        }
        messageTask = pollTask("/userInfo/getNewMessage", "last_message_id");
        messageTimer = schedule(messageTimer, messageTask);
    }

    public void startNotificationPolling() {
        if (notificationTask != null) {
            notificationTask.cancel();
        }
        notificationTask = pollTask("/userInfo/getNotification", "last_notification_id");
        notificationTimer = schedule(notificationTimer, notificationTask);
    }

    /**
     * 每分钟执行一次，没有定时器时新建
     */
    private static Timer schedule(Timer timer, TimerTask task) {
        // A daemon Timer is created only when none is kept. releaseTimers nulls a cancelled timer
        // because scheduling on a cancelled Timer throws IllegalStateException. The task runs at
        // once and then every 60000 ms.
        Timer running = timer == null ? new Timer(true) : timer;
        running.schedule(task, 0, 60000);
        return running;
    }

    public void stopPolling() {
        if (messageTask != null) {
            messageTask.cancel();
        }
        if (notificationTask != null) {
            notificationTask.cancel();
        }
    }

    public void releaseTimers() {
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer = null;
        }
    }

    /**
     * 向后台询问新的消息，每条作为系统通知显示，并记住最后一条的id
     */
    private TimerTask pollTask(String path, String lastIdKey) {
        return new TimerTask() {
            @Override
            public void run() {
                // The last id is read on each run, so ids saved from earlier responses narrow
                // later requests.
                PrefsHelper prefs = new PrefsHelper(App.this, null, 0);
                Map<String, String> params = userParams();
                params.put("lastId", String.valueOf(prefs.getInt(lastIdKey, 0)));
                VolleyHttpUtil.request(App.this, "polling", baseUrl + path, "获取新消息", params,
                        s -> postNotifications(s, lastIdKey), e -> {
                        });
            }
        };
    }

    private void postNotifications(String response, String lastIdKey) {
        try {
            JSONArray list = new JSONObject(response).optJSONArray("list");
            if (list == null) {
                return;
            }
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            // Notification channels exist from API 26 on. Creating an existing channel again keeps
            // the existing one, so repeating this for each response still leaves one channel.
            if (Build.VERSION.SDK_INT >= 26) {
                getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel("message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            PrefsHelper prefs = new PrefsHelper(this, null, 0);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                int id = item.getInt("id");
                // The tag is lastIdKey, so messages and notifications with equal ids do not
                // replace each other. An id seen again replaces its earlier notification.
                manager.notify(lastIdKey, id, new NotificationCompat.Builder(this, "message")
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(item.optString("title"))
                        .setContentText(item.optString("content"))
                        .build());
                // The stored id only grows: with 5 stored and items 7 then 6, it becomes 7 and
                // stays 7.
                if (id > prefs.getInt(lastIdKey, 0)) {
                    prefs.edit().putInt(lastIdKey, id).apply();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录用户的信息并保存
     */
    public void loadHomeData(Activity activity) {
        VolleyHttpUtil.request(activity, "loadHomeData", baseUrl + "/userInfo/getUserInfo", "获取用户信息", userParams(), s -> {
            try {
                JSONObject result = new JSONObject(s);
                // optInt yields 0 when errcode is missing, so a reply with a user object and no
                // errcode is saved too.
                if (result.optInt("errcode") == 0 && result.has("user")) {
                    new PrefsHelper(this, null, 0).edit().putString("user", result.getJSONObject("user").toString()).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> {
        });
    }

    private Map<String, String> userParams() {
        User user = getUser(this);
        // A fresh map is built per call, so pollTask can add lastId without touching other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("sessionid", user.getSessionid());
        params.put("market", market);
        return params;
    }
}
