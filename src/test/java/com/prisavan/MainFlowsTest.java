/*
 * Robolectric tests of flows that MainActivity starts beyond its tabs: page ads and their records,
 * class jumps, the customer-service tip, the notification-permission dialog, sign-in, pending
 * jumps, and analytics and notification polling. Several flows are driven by static App fields
 * (jumpTarget, classJumpCourse, adPageChanged, resetAdFlags) that are set before a
 * pause().resume() or a new launch, because the activity reads them at that point. Results are
 * read back from ShadowDialog, the intents started on app, prefs, and what the server records.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import ay.AdDialog;
import cn.udesk.UdeskSDKManager;

public class MainFlowsTest extends AppTestBase {
    private ActivityController<MainActivity> startMain() {
        // Stores a course with saveCourse before launching with an empty Intent, so the launch has
        // a stored course to use.
        saveCourse();
        return launch(MainActivity.class, new Intent());
    }

    private long adDialogs() {
        // ShadowDialog.getShownDialogs lists every dialog shown so far, so this count does not
        // drop when an ad dialog is dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).count();
    }

    private void requestAds(String pageType, MainActivity main) {
        // Only pageType varies between calls; the other four arguments stay fixed for all ad
        // requests here.
        MainActivity.requestAds("2", "1212", "101", "1.0", pageType, main);
    }

    @Test
    public void pageAdsAreAskedOncePerCycleAndShownInADialog() {
        MainActivity main = startMain().get();
        requestAds("首页", main);
        await(() -> adDialogs() == 1);
        // Neither a repeat of the same page nor an unknown page sends a request. The later count
        // of three requests covers only the first call, the call after adPageChanged, and the "我的"
        // call.
        requestAds("首页", main);
        requestAds("不存在的页面", main);
        // Setting adPageChanged lets "首页" be asked again, and this request carries isChange "1"
        // where the first carried "0".
        App.adPageChanged = true;
        requestAds("首页", main);
        await(() -> adDialogs() == 2);
        // resetAdFlags lets a new page type be asked. It sends a third request for "我的", but the
        // dialog count stays 2.
        App.resetAdFlags = true;
        requestAds("我的", main);
        await(() -> server.requests("/userInfo/getAdList").size() == 3);
        assertEquals("0", server.requests("/userInfo/getAdList").get(0).get("isChange"));
        assertEquals("1", server.requests("/userInfo/getAdList").get(1).get("isChange"));
        assertEquals("我的", server.requests("/userInfo/getAdList").get(2).get("pageType"));
        assertEquals(2, adDialogs());

        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).findFirst().get();
        // Tapping the pager dismisses the dialog, sets App.jumpTarget to 6, starts MainActivity,
        // and makes the server record event "2" for ad "a3".
        tap(dialog.findViewById(R.id.ad_pager));
        assertFalse(dialog.isShowing());
        assertEquals(6, App.jumpTarget);
        nextStarted(MainActivity.class);
        await(() -> server.adRecords.size() == 1);
        assertEquals("a3", server.adRecords.get(0).get("id"));
        assertEquals("2", server.adRecords.get(0).get("event"));
    }

    @Test
    public void adRecordIsStored() {
        // The arguments are ad id, event, pageType, context and a final tag. The server must
        // record the event and pageType as given.
        MainActivity.addAdRecord("a3", "1", "首页", app, "test");
        await(() -> server.adRecords.size() == 1);
        assertEquals("1", server.adRecords.get(0).get("event"));
        assertEquals("首页", server.adRecords.get(0).get("pageType"));
    }

    @Test
    public void classJumpOpensClassChoiceThenMyClass() {
        ActivityController<MainActivity> main = startMain();
        // Both fields get the exam's first course. The chooser empties pendingClassCourse when it
        // opens, which the assertNull below checks.
        App.classJumpCourse = App.pendingClassCourse = new Gson().fromJson(
                examJson().getAsJsonArray("courseList").get(0), HomeSelectCourse.CourseListBean.class);
        // Read on resume, hence the pause().resume() that follows. The activity answers by
        // starting SelectSubjectActivity.
        App.jumpTarget = 9527;
        main.pause().resume();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        SelectSubjectActivity select = launch(SelectSubjectActivity.class, nextStarted(SelectSubjectActivity.class)).get();
        assertNull(App.pendingClassCourse);
        LinearLayout items = select.findViewById(R.id.list_items);
        // In this mode the list items are plain TextViews with subject names rather than check
        // boxes. A click starts MainActivity, and delivering that via newIntent shows
        // MyClassFragment.
        assertEquals("消防安全技术实务", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        main.newIntent(nextStarted(MainActivity.class));
        assertTrue(page(main.get()) instanceof MyClassFragment);
    }

    @Test
    public void examWithoutClassesOffersCustomerService() {
        signIn();
        // Edits the object examJson() returns, without a copy, before startMain.
        examJson().addProperty("hasClass", false);
        ActivityController<MainActivity> main = startMain();
        App.classJumpCourse = new Gson().fromJson(examJson().getAsJsonArray("courseList").get(0), HomeSelectCourse.CourseListBean.class);
        // One button per round. Each round re-arms jumpTarget with 9527 and resumes, which must
        // show the tip and reset jumpTarget to -1.
        int[] buttons = {R.id.tip_left, R.id.tip_left, R.id.tip_right};
        for (int round = 0; round < buttons.length; round++) {
            App.jumpTarget = 9527;
            main.pause().resume();
            // Other dialogs can be the latest one, so the wait also requires a tip_msg view and a
            // showing dialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tip_msg) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog tip = ShadowDialog.getLatestDialog();
            assertEquals(-1, App.jumpTarget);
            if (round == 1) {
                // Clearing the active network from round 1 on is never undone, so rounds 1 and 2
                // run with no network.
                shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            tip.findViewById(buttons[round]).performClick();
            assertFalse(tip.isShowing());
        }
        // UdeskSDKManager.entryChat only stores the config and customerId it receives, so these
        // fields hold exactly what the app passed for the signed-in user.
        Map<String, String> info = UdeskSDKManager.getInstance().config.defaultUserInfo;
        assertEquals("10001", UdeskSDKManager.getInstance().customerId);
        assertEquals("10001", info.get("sdk_token"));
        assertEquals("小明", info.get("nick_name"));
        assertEquals("13800000000", info.get("cellphone"));
        assertEquals(app.getString(R.string.network_error), lastToast());
    }

    @Test
    public void noticeDialogSyncsThePermissionAndOpensSettings() {
        signIn();
        // Starts from "0" so the sync is visible: both the server's value for user 10001 and this
        // pref must become "1".
        prefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        MainActivity main = startMain().get();
        main.showNoticeDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> "1".equals(server.noticeAuthority.get("10001")) && "1".equals(prefs().getString("isOpenNoticeAuthority", "")));
        // btn_go dismisses the dialog and starts the system notification settings for this
        // package.
        dialog.findViewById(R.id.btn_go).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        main.showNoticeDialog();
        dialog = ShadowDialog.getLatestDialog();
        // close_iv only dismisses the dialog and stores "notice_closed_time".
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(prefs().getString("notice_closed_time", null));
    }

    @Test
    public void signInChecksTheFormAndTheBackend() {
        ChooseLoginModeActivity login = launch(ChooseLoginModeActivity.class, null).get();
        // An empty form is rejected locally with a toast. The wrong password "000000" reaches the
        // server and returns an error, leaving the screen open and "login_state" false.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入手机号和密码", lastToast());
        ((TextView) login.findViewById(R.id.login_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_password)).setText("000000");
        login.findViewById(R.id.login_submit).performClick();
        await(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("login_state", false));

        signIn();
        assertTrue(prefs().getBoolean("login_state", false));
        assertEquals("10001", App.getUser(app).getUid());
        assertFalse(App.isVisitor);
    }

    @Test
    public void visitorGoesOnToMain() {
        // Visitor mode starts MainActivity with an empty uid and sets App.isVisitor.
        launch(ChooseLoginModeActivity.class, null).get().findViewById(R.id.login_visitor).performClick();
        nextStarted(MainActivity.class);
        assertTrue(App.isVisitor);
        assertEquals("", App.getUser(app).getUid());
    }

    @Test
    public void pendingJumpTakesASignedInMemberThereOnce() {
        signIn();
        // The pending jump targets pageId 7, the LiveFragmentNew tab.
        prefs().edit().putBoolean("jump_pending", true).putString("jump_param", "{\"pageId\":\"7\"}").apply();
        // A visitor does not get the jump: the home page shows and nothing is started.
        App.isVisitor = true;
        assertTrue(page(startMain().get()) instanceof HomeFragment);
        assertNull(shadowOf(app).getNextStartedActivity());
        App.isVisitor = false;
        assertTrue(page(startMain().get()) instanceof LiveFragmentNew);
        nextStarted(MainActivity.class);
        // The default of true means this passes only if "jump_pending" was written back as false.
        assertFalse(prefs().getBoolean("jump_pending", true));
    }

    @Test
    public void analyticsPollingAndUserInfoRunWhileMainLives() {
        signIn();
        app.growingIoEnabled = true;
        App.notificationPollingEnabled = true;
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        // Changes the server's nickname so that the await below proves MainActivity refreshed the
        // stored user from the server.
        user.addProperty("nickname", "小红");
        ActivityController<MainActivity> main = startMain();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Waits until three notifications are posted, one GrowingIO binding (userid "10001",
        // platform "2") is recorded, and the nickname has been refreshed.
        await(() -> shadowOf(notifications).getAllNotifications().size() == 3 && server.gioBindings.size() == 1
                && "小红".equals(App.getUser(app).getNickname()));
        assertEquals("10001", server.gioBindings.get(0).get("userid"));
        assertEquals("2", server.gioBindings.get(0).get("platform"));
        main.pause().stop().destroy();

        startMain();
        // The relaunch's request carries lastId "1", and no further notification is posted, so the
        // count stays 3.
        await(() -> server.requests("/userInfo/getNotification").size() == 2);
        assertEquals("1", server.requests("/userInfo/getNotification").get(1).get("lastId"));
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());
    }
}
