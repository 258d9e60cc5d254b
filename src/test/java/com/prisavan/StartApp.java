/*
 * Walks the whole launch path: LaunchActivity, the AdvertisementOneActivity splash,
 * ChooseLoginModeActivity sign-in, then MainActivity with its SelectSubjectActivity choice. Each
 * screen is passed to show, which prints its visible texts and writes a PNG. Each step starts the
 * intent the previous screen launched, so the order is fixed by the app. NATIVE graphics mode
 * makes root.draw produce real pixels for the saved pictures.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.LaunchActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README), not part of the test run: starts the app from its launcher against
 * the backend stand-in, as a new user would, and prints each screen in front with its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        launch(LaunchActivity.class, null);
        // peek, not get, so nextStarted below can still take the intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity splash = launch(AdvertisementOneActivity.class, nextStarted(AdvertisementOneActivity.class)).get();
        ViewGroup pager = splash.findViewById(R.id.root_ad_pager);
        // Advances the clock 100 ms per poll until the first pager image has loaded as a
        // BitmapDrawable, so the saved picture shows it.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });
        show(splash, "splash");
        TextView jump = splash.findViewById(R.id.id_jump);
        // Steps one second at a time and prints the countdown until the splash finishes itself.
        while (!splash.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("  countdown: " + jump.getText() + (splash.isFinishing() ? " -> splash ran out" : ""));
        }

        // show returns its argument, so the login screen is printed and kept in one step.
        ChooseLoginModeActivity login = show(launch(ChooseLoginModeActivity.class, nextStarted(ChooseLoginModeActivity.class)).get(), "login");
        ((TextView) login.findViewById(R.id.login_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // A finishing login screen means the sign-in with "123456" succeeded.
        await(login::isFinishing);

        MainActivity main = launch(MainActivity.class, nextStarted(MainActivity.class)).get();
        ActivityController<SelectSubjectActivity> choice = launch(SelectSubjectActivity.class, nextStarted(SelectSubjectActivity.class));
        SelectSubjectActivity subjects = choice.get();
        LinearLayout items = subjects.findViewById(R.id.list_items);
        await(() -> items.getChildCount() > 0);
        ((CheckBox) items.getChildAt(0)).setChecked(true);
        show(subjects, "subjects");
        subjects.findViewById(R.id.list_confirm).performClick();
        // Ending the chooser returns control to MainActivity, which only then adds its page.
        choice.pause().stop().destroy();
        await(() -> page(main) != null);
        show(main, "main");
    }

    /** Prints the screen's texts and saves a picture of it under target/. */
    private <T extends Activity> T show(T activity, String name) throws Exception {
        // Runs pending layout and posted work so the texts and the picture are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen in front: " + activity.getClass().getSimpleName() + " " + texts);
        // A decor view not yet laid out would have width or height 0, and Bitmap.createBitmap
        // throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text stays on one printed line. Texts are collected
            // depth first, in child order.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
