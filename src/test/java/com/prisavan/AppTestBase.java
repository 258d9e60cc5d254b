/*
 * Shared Robolectric base for app tests. Before each test a StubServer is started and its URL
 * becomes App.baseUrl. The static App flags and MainActivity.tabEnabledMap are also reset, so no
 * state leaks between tests, and the server is stopped after each test. Helpers drive the app as a
 * user would: launch an activity, tap a view, wait for server answers and sign in. Others read
 * which activity, page or toast came next.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.bkquestionbank_secondfire.R;
import com.google.gson.JsonObject;
import com.prisavan.activities.MainActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * Runs the app against the backend stand-in; each test starts with a fresh server and app state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        App.baseUrl = server.url();
        app = (App) RuntimeEnvironment.getApplication();
        // Statics outlive a single test in the same process, so every flag the app changes is set
        // back to its starting value here.
        App.jumpTarget = App.jumpCourseId = -1;
        App.isVisitor = App.adPageChanged = App.resetAdFlags = App.notificationPollingEnabled = false;
        App.isAdEnabled = true;
        App.pendingClassCourse = App.classJumpCourse = null;
        App.currentTab = 0;
        MainActivity.tabEnabledMap.replaceAll((k, v) -> true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive. */
    protected void await(BooleanSupplier condition) {
        // Volley answers on its own threads and posts the callbacks to the main looper. The loop
        // therefore idles the looper, checks the condition and sleeps 20 ms, failing after 10
        // seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A finger down and up on the view, as a tap. */
    protected void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The up follows the down 50 ms later at the same point, which GestureDetector treats as a
        // single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    protected PrefsHelper prefs() {
        return new PrefsHelper(app, null, 0);
    }

    /** The next activity the app started, which must be of the given class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        // Taking the intent removes it, so each call checks the next start in order. When nothing
        // was started, null is compared with the expected name and the check fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume and onto the screen.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The exam as the server serves it, saved as the chosen course. */
    protected String saveCourse() {
        String json = examJson().toString();
        // Stored under App_category, the key LaunchActivity passes on as homeSelectCourse.
        prefs().edit().putString("App_category", json).apply();
        return json;
    }

    protected JsonObject examJson() {
        return server.data.getAsJsonArray("exams").get(0).getAsJsonObject();
    }

    /** Signs the stand-in's user in through the sign-in page. */
    protected void signIn() {
        ChooseLoginModeActivity login = launch(ChooseLoginModeActivity.class, null).get();
        ((TextView) login.findViewById(R.id.login_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // Sign-in answers asynchronously, so waiting on isFinishing marks the reply as handled.
        await(login::isFinishing);
        nextStarted(MainActivity.class);
    }

    protected Fragment page(FragmentActivity activity) {
        // Idling runs pending fragment transactions before the fragment in main_content_fl is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    protected String pageText(FragmentActivity activity) {
        View view = page(activity).getView();
        return ((TextView) view.findViewById(R.id.page_title)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
