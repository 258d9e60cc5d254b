/*
 * Robolectric tests that launch MainActivity through AppTestBase.launch and then check what it
 * shows: which fragment page() reports, the bar titles, the current course and tab, and the
 * toasts. Most tests hand MainActivity an exam as JSON in the "homeSelectCourse" extra, built from
 * examJson() and edited on a deepCopy. Others store it under "App_category" in prefs, or store
 * nothing so the activity must send the user to choose. State carries between steps through static
 * fields (MainActivity.currentCourse, App.currentTab, App.jumpTarget), through prefs and through
 * the requests the server records. Assertions are therefore read only after launch or a click has
 * run.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.*;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.MyScrollView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {
    /**
     * Serializes the exam to a string for the "homeSelectCourse" extra and passes showTag as
     * "showtag", which later tests compare against App.currentTab, a tab type. It returns the
     * started activity, not its controller.
     */
    private MainActivity startWith(JsonObject exam, int showTag) {
        return launch(MainActivity.class, new Intent().putExtra("homeSelectCourse", exam.toString()).putExtra("showtag", showTag)).get();
    }

    /** Stores the exam's course at the index as the signed-out user's default course. */
    private void storeDefaultCourse(int index) {
        // Writes into the prefs opened with the "user_" prefix and mode 0, not into prefs(). In
        // storedDefaultCourseInTheListBecomesCurrent, index 2 of examJson()'s courseList is the
        // course with id "103".
        new PrefsHelper(app, "user_", 0).edit().putString("default_course", examJson().getAsJsonArray("courseList").get(index).toString()).apply();
    }

    private View tab(MainActivity main, int position) {
        // Tab views exist only after the RecyclerView has been measured and laid out. Before that,
        // findViewHolderForAdapterPosition returns null and the itemView access below throws.
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // A spec of 0 means UNSPECIFIED with size 0, so the bar measures to whatever its items ask
        // for.
        bar.measure(0, 0);
        // The 2000 by 200 bounds are what binds the holders.
        // eachTabShowsItsPageAndTheCurrentTabScrollsToTop clicks position 16 through this same
        // call.
        bar.layout(0, 0, 2000, 200);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstStartPicksSubjectsThenRemembersThem() {
        // No extras and no stored "App_category", so MainActivity is expected to start
        // SelectSubjectActivity; nextStarted below asserts that and returns the intent.
        MainActivity main = launch(MainActivity.class, new Intent()).get();
        ActivityController<SelectSubjectActivity> select = launch(SelectSubjectActivity.class, nextStarted(SelectSubjectActivity.class));
        LinearLayout items = select.get().findViewById(R.id.list_items);
        // The subject list fills asynchronously from the server, so the test waits for its three
        // check boxes before ticking one.
        await(() -> items.getChildCount() == 3);
        ((CheckBox) items.getChildAt(1)).setChecked(true);
        select.get().findViewById(R.id.list_confirm).performClick();
        // Taking the chooser through pause, stop and destroy returns control to MainActivity,
        // which only then builds its page; the await below depends on this.
        select.pause().stop().destroy();
        await(() -> page(main) != null);

        // Only the ticked box (index 1, id "102") is kept, so the saved exam's courseList shrinks
        // to one entry.
        HomeSelectCourse saved = new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class);
        assertEquals("102", saved.getCourseList().get(0).getId());
        assertEquals(1, saved.getCourseList().size());
        assertTrue(page(main) instanceof HomeFragment);
        assertEquals(5, main.getMainBarAdapter().getItemCount());

        // With "App_category" now stored, a second launch starts no other activity.
        launch(MainActivity.class, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void templatesOneThreeAndFourUseTheirFixedTabs() {
        // Each row holds a templateId, the expected titles of bar items 0 and 2, and the page
        // shown first. Template 0 is the baseline that keeps the default HomeFragment.
        Object[][] cases = {
                {1, "学习", "精选", ModuleHomeFragment1.class},
                {3, "发现", "热卖", FindFragment.class},
                {4, "首页", "干货", HomeFragmentTwo.class},
                {0, "首页", "直播", HomeFragment.class}};
        for (Object[] c : cases) {
            // deepCopy keeps the templateId edit out of the object examJson() returns.
            JsonObject exam = examJson().deepCopy();
            exam.addProperty("templateId", (int) c[0]);
            MainActivity main = startWith(exam, 1);
            assertEquals(c[1], main.mainBarList.get(0).getTitle());
            assertEquals(c[2], main.mainBarList.get(2).getTitle());
            assertEquals(c[3], page(main).getClass());
        }
    }

    @Test
    public void showTagPicksItsTabOrFallsBackToTheFirst() {
        // Tag 7 is a type in the default bar and opens its page. Tag 5 is not, so MainActivity
        // falls back to the first tab and sets App.currentTab to 1.
        assertTrue(page(startWith(examJson(), 7)) instanceof LiveFragmentNew);
        assertEquals(7, App.currentTab);
        assertTrue(page(startWith(examJson(), 5)) instanceof HomeFragment);
        assertEquals(1, App.currentTab);
    }

    @Test
    public void storedDefaultCourseInTheListBecomesCurrent() {
        // Index 2 is id "103". It must end up both in the static MainActivity.currentCourse and in
        // app.currentCourse, and the page must show that course's name.
        storeDefaultCourse(2);
        MainActivity main = startWith(examJson(), 1);
        assertEquals("103", MainActivity.currentCourse.getId());
        assertEquals("103", app.currentCourse.getId());
        assertTrue(pageText(main).contains("消防设施操作"));
    }

    @Test
    public void eachTabShowsItsPageAndTheCurrentTabScrollsToTop() {
        // Builds a bar of 17 tabs whose "type" is sent as a string. Types 17 and 18 are skipped,
        // and only type 4 gets a real title ("好课") so its page text can be matched later.
        JsonObject exam = examJson().deepCopy();
        JsonArray tabs = new JsonArray();
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 19};
        for (int type : types) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", type == 4 ? "好课" : "T" + type);
            tab.addProperty("type", String.valueOf(type));
            tabs.add(tab);
        }
        exam.add("appTabbarList", tabs);
        MainActivity main = startWith(exam, 1);
        // The list runs parallel to types. The null at index 2 is type 3, which starts
        // FreeCollarActivity instead of showing a page. Types 4 and 10 share
        // FeaturedCourseFragment, and types 14 and 16 share HomeMicroClassFragment.
        List<Class<?>> pages = Arrays.asList(HomeFragment.class, ClassFragment.class, null, FeaturedCourseFragment.class,
                MyClassFragment.class, MyFragment.class, LiveFragmentNew.class, MyQuestionsFragment.class,
                PublicClassFragment.class, FeaturedCourseFragment.class, HomeVideoModuleFragment.class,
                QuestionBankCourseFragment.class, HomeLiveModuleFragment.class, HomeMicroClassFragment.class,
                StudyFragment.class, HomeMicroClassFragment.class, QuestionBankFragment.class);
        // Starts at 1 because tab 0 is already current from showtag 1, and clicking the current
        // tab takes the scroll-to-top path tested at the end.
        for (int i = 1; i < types.length; i++) {
            tab(main, i).performClick();
            if (types[i] == 3) {
                // Type 3 passes the exam's categoryId as an int extra. The page and App.currentTab
                // are not checked for it, hence the continue.
                assertEquals(1212, nextStarted(FreeCollarActivity.class).getIntExtra("categoryId", 0));
                continue;
            }
            Fragment page = page(main);
            assertEquals(pages.get(i), page.getClass());
            assertEquals(types[i], App.currentTab);
        }
        // The shared classes must render their own tab. Position 3 (type 4) starts with its title
        // "好课", and position 15 (type 16) shows "干货" plus categoryId 1212.
        tab(main, 3).performClick();
        assertTrue(pageText(main).startsWith("好课"));
        tab(main, 15).performClick();
        assertEquals("干货\ncategoryId: 1212", pageText(main));

        tab(main, 0).performClick();
        MyScrollView scroll = page(main).getView().findViewById(R.id.home_scrollview);
        // Without smooth scrolling, ScrollView scrolls jump straight to their target, so the check
        // right after the click sees the final position rather than an animation in progress.
        scroll.setSmoothScrollingEnabled(false);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 400, 400);
        // Moves the page off the top so that the second click on the already current tab 0 has
        // something to undo.
        scroll.scrollTo(0, 500);
        tab(main, 0).performClick();
        assertEquals(0, scroll.getScrollY());
        assertTrue(page(main) instanceof HomeFragment);
    }

    @Test
    public void redDotShowsOnTheQuestionTabForNewMessages() {
        signIn();
        MainActivity main = startWith(examJson(), 1);
        // The red dot depends on a signed-in server call, so the test waits for it. The recorded
        // /exam/findClassTabbar request must carry type "8", and the dot must stay hidden on
        // position 4.
        await(() -> tab(main, 3).findViewById(R.id.bar_red_dot).getVisibility() == View.VISIBLE);
        assertEquals("8", server.requests("/exam/findClassTabbar").get(0).get("type"));
        assertEquals(View.GONE, tab(main, 4).findViewById(R.id.bar_red_dot).getVisibility());
    }

    @Test
    public void emptyCourseListLeadsToExamsThenSubjects() {
        JsonObject exam = examJson().deepCopy();
        // An exam whose courseList is empty counts as unchosen: MainActivity starts
        // SelectExaminActivity, and picking an exam leads on to SelectSubjectActivity with
        // categoryId "1212" as a string.
        exam.add("courseList", new JsonArray());
        prefs().edit().putString("App_category", exam.toString()).apply();
        launch(MainActivity.class, new Intent());
        SelectExaminActivity exams = launch(SelectExaminActivity.class, nextStarted(SelectExaminActivity.class)).get();
        LinearLayout items = exams.findViewById(R.id.list_items);
        await(() -> items.getChildCount() == 1);
        items.getChildAt(0).performClick();
        Intent subjects = nextStarted(SelectSubjectActivity.class);
        assertEquals("1212", subjects.getStringExtra("categoryId"));
        SelectSubjectActivity select = launch(SelectSubjectActivity.class, subjects).get();
        LinearLayout boxes = select.findViewById(R.id.list_items);
        await(() -> boxes.getChildCount() == 3);
        // Confirming with no box ticked must leave the chooser open. Only after one box is ticked
        // does it start MainActivity and save a one-course exam.
        select.findViewById(R.id.list_confirm).performClick();
        assertFalse(select.isFinishing());
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        select.findViewById(R.id.list_confirm).performClick();
        nextStarted(MainActivity.class);
        assertEquals(1, new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class).getCourseList().size());
    }

    @Test
    public void newIntentReloadsAndClassJumpShowsMyClass() {
        saveCourse();
        storeDefaultCourse(2);
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent());
        // Set before newIntent so the reload sees it. The test expects MyClassFragment, course
        // "101" rather than the stored default, jumpTarget reset to -1, and main_menu visible.
        App.jumpTarget = 9528;
        main.newIntent(new Intent());
        assertTrue(page(main.get()) instanceof MyClassFragment);
        assertEquals("101", MainActivity.currentCourse.getId());
        assertEquals(-1, App.jumpTarget);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void offlineShowsMyPageAndItsOwnBar() {
        // The offline launch carries only categoryId and courseId, not exam JSON. The course "102"
        // the test expects is therefore resolved against the exam set on app here.
        app.homeSelectCourse = new Gson().fromJson(examJson(), HomeSelectCourse.class);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("offlineTag", true)
                .putExtra("categoryId", "1212").putExtra("courseId", "102")).get();
        assertEquals("102", MainActivity.currentCourse.getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(main) instanceof MyFragment);
        // In offline mode the separate offline_ll bar marks its selection with isSelected.
        // Clicking its home item selects main_homebar_iv and clears main_mybar_tv.
        assertTrue(main.findViewById(R.id.main_mybar_tv).isSelected());
        main.findViewById(R.id.main_homebar_ll).performClick();
        assertTrue(page(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_iv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());
    }

    @Test
    public void backTwiceExits() {
        // Started before main so the test can check that the second back press finishes other open
        // activities too, not only main.
        FreeCollarActivity other = launch(FreeCollarActivity.class, new Intent()).get();
        MainActivity main = startWith(examJson(), 1);
        // The first press only shows the toast; the second finishes and stores "app_exit_time".
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(prefs().getString("app_exit_time", null) != null);
    }

    @Test
    public void backendErrorShowsNetworkError() {
        // With the server stopped, the launch's requests fail and the user sees the network_error
        // toast.
        server.stop();
        startWith(examJson(), 1);
        await(() -> app.getString(R.string.network_error).equals(lastToast()));
    }

    @Test
    public void missingTabListRetriesTwiceThenShowsUnknownError() {
        JsonObject exam = examJson().deepCopy();
        // Without "appTabbarList" the unknown_error toast is expected as soon as launch returns,
        // with no await, and no page is ever added.
        exam.remove("appTabbarList");
        prefs().edit().putString("App_category", exam.toString()).apply();
        MainActivity main = launch(MainActivity.class, new Intent()).get();
        assertEquals(app.getString(R.string.unknown_error), lastToast());
        assertNull(page(main));
    }
}
