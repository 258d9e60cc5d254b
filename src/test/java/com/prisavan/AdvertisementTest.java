/*
 * Checks the splash-ad flow end to end. LaunchActivity fetches ads and AdvertisementOneActivity
 * counts down; skips, taps, ad rotation and the ads switch then decide which activity opens next
 * and which ad records reach the server. Robolectric records started activities without launching
 * them, so splash launches each started intent by hand, and nextStarted consumes the intents in
 * order.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.LaunchActivity;
import com.prisavan.view.RootAdsViewPager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AdvertisementTest extends AppTestBase {
    /** Starts the app from its launcher, as a user would, up to the splash ad. */
    private ActivityController<AdvertisementOneActivity> splash() {
        launch(LaunchActivity.class, null);
        // Waits until LaunchActivity's ad request has answered or failed and the splash intent
        // exists.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return launch(AdvertisementOneActivity.class, nextStarted(AdvertisementOneActivity.class));
    }

    @Test
    public void countdownRunsFromFiveToOneThenOpensTheTargetOnce() {
        AdvertisementOneActivity ad = splash().get();
        TextView jump = ad.findViewById(R.id.id_jump);
        // The label counts from 5s down to 1s, one step per second, and nothing starts until the
        // fifth second passes.
        for (int second = 5; second >= 1; second--) {
            assertEquals("跳过" + second + "s", jump.getText().toString());
            assertNull(shadowOf(app).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Not signed in, so the target is sign-in; five more seconds start nothing, which shows
        // the target opens only once.
        nextStarted(ChooseLoginModeActivity.class);
        assertTrue(ad.isFinishing());
        assertTrue(App.isAdShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void eachTargetOpensItsPage() {
        saveCourse();
        prefs().edit().putBoolean("login_state", true).apply();
        splash();
        for (int second = 5; second >= 1; second--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Signed in with a saved course, the target is MainActivity and the saved exam JSON is
        // handed on intact; its third course has id 103.
        HomeSelectCourse handed = new Gson().fromJson(nextStarted(MainActivity.class).getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals("103", handed.getCourseList().get(2).getId());
        // Each act value maps to its own activity.
        Object[][] targets = {{"login", ChooseLoginModeActivity.class}, {"selectSubject", SelectSubjectActivity.class},
                {"selectExamin", SelectExaminActivity.class}};
        for (Object[] target : targets) {
            launch(AdvertisementOneActivity.class, new Intent().putExtra("act", (String) target[0]));
            nextStarted((Class) target[1]);
        }
    }

    @Test
    public void skipRecordsTheAdAndOpensTheTargetAtOnce() {
        AdvertisementOneActivity ad = splash().get();
        ad.findViewById(R.id.id_jump).performClick();
        nextStarted(ChooseLoginModeActivity.class);
        assertTrue(ad.isFinishing());
        // Skipping records the shown ad a1 with event 3.
        await(() -> server.adRecords.size() == 1);
        assertEquals("a1", server.adRecords.get(0).get("id"));
        assertEquals("3", server.adRecords.get(0).get("event"));
    }

    @Test
    public void tapOnAnAdWhenSignedInRecordsAndOpensIt() {
        prefs().edit().putBoolean("login_state", true).apply();
        saveCourse();
        AdvertisementOneActivity ad = splash().get();
        tap(ad.findViewById(R.id.root_ad_pager));
        assertTrue(ad.isFinishing());
        // A tap first opens the target, then opens the ad's page through JumpUtils with pageId 16,
        // and records event 2.
        nextStarted(MainActivity.class);
        await(() -> App.jumpTarget == 16 && shadowOf(app).peekNextStartedActivity() != null);
        nextStarted(MainActivity.class);
        await(() -> server.adRecords.size() == 1);
        assertEquals("2", server.adRecords.get(0).get("event"));

        // The next start shows the other ad, pageId 4, whose jump is started with
        // FLAG_ACTIVITY_NEW_TASK; this time the splash finishes only once it is paused and
        // resumed.
        ActivityController<AdvertisementOneActivity> second = splash();
        tap(second.get().findViewById(R.id.root_ad_pager));
        await(() -> App.jumpTarget == 4 && shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = nextStarted(MainActivity.class);
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(second.get().isFinishing());
        second.pause().resume();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void tapOnAnAdWhenSignedOutJustMovesOn() {
        AdvertisementOneActivity ad = splash().get();
        tap(ad.findViewById(R.id.root_ad_pager));
        nextStarted(ChooseLoginModeActivity.class);
        assertTrue(ad.isFinishing());
        // Signed out, a tap neither sets jumpTarget nor sends an ad record; it only opens sign-in.
        assertEquals(-1, App.jumpTarget);
        assertTrue(server.requests("/userInfo/addAdRecord").isEmpty());
    }

    @Test
    public void oneAdShowsPerStartTakingTurns() {
        // Ads alternate across starts: a1, a2, then a1 again.
        for (String expected : new String[]{"a1", "a2", "a1"}) {
            AdvertisementOneActivity ad = splash().get();
            RootAdsViewPager pager = ad.findViewById(R.id.root_ad_pager);
            // Only one page is shown, so the indicator is hidden and the pager refuses touches.
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.GONE, ad.findViewById(R.id.root_ad_pager_indicator).getVisibility());
            long now = SystemClock.uptimeMillis();
            assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
            // count is the number of ad records expected once this start's skip has been recorded.
            int count = server.adRecords.size() + 1;
            ad.findViewById(R.id.id_jump).performClick();
            shadowOf(app).getNextStartedActivity();
            await(() -> server.adRecords.size() == count);
            assertEquals(expected, server.adRecords.get(count - 1).get("id"));
        }
    }

    @Test
    public void noAdsOrAdsOffGoStraightToTheTarget() {
        server.data.add("ads", new JsonArray());
        // An empty ad list finishes the splash at once and opens the target.
        assertTrue(splash().get().isFinishing());
        nextStarted(ChooseLoginModeActivity.class);

        server.data.remove("ads");
        server.data.add("ads", new JsonArray());
        // With ads switched off, even a banner carrying an ad goes straight to the target.
        App.isAdEnabled = false;
        launch(AdvertisementOneActivity.class, new Intent().putExtra("act", "login")
                .putExtra("banner", "{\"list\":[{\"id\":\"a1\",\"pageId\":\"16\"}]}"));
        nextStarted(ChooseLoginModeActivity.class);
    }

    @Test
    public void backDoesNothing() {
        AdvertisementOneActivity ad = splash().get();
        // Back is consumed and leaves the splash running.
        assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ad.isFinishing());
    }
}
