/*
 * Drives the app under Robolectric from its launcher activity to the main screen and saves a PNG
 * at each stop. start walks the guide pages if they appear, follows the started intents to
 * Main2Activity and selects each bottom tab. screen renders each picture and numbers it through
 * the shared shots counter. idle and waitUntil drain the main looper so that posted work runs
 * between steps.
 */
package com.tellenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytatia.escode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server and the program from the manifest's
 * launcher activity, walks it through the first-run guide to the main tabs, prints each screen
 * reached and saves a picture of it under target/screens. Not a test (surefire's default patterns
 * skip this name): run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Counts saved pictures; its value prefixes each file name, so the files sort in visit order.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the launcher class is not named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        screen(splash, "launcher");

        final ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        // Either the guide shows on a first run or the splash finishes by itself, so the wait ends
        // on whichever comes first.
        waitUntil(() -> guide.getVisibility() == View.VISIBLE || splash.isFinishing());
        Intent next;
        if (guide.getVisibility() == View.VISIBLE) {
            for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                // Passing false skips the page animation, so each page is in place once the looper
                // idles.
                guide.setCurrentItem(page, false);
                idle();
                screen(splash, "guide page " + (page + 1));
            }
            splash.findViewById(R.id.iv_start_life).performClick();
        }
        // Each call returns the next started intent in launch order, and the loop skips intents
        // until the one for Main2Activity.
        next = shadowOf(splash).getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && !next.getComponent().getClassName().endsWith("Main2Activity")) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The main activity is built from that same intent, so its extras reach it.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.RadioGroup1);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.check(i);
            // A wall-clock wait of 1.5 s with the looper idled gives each tab time to load from
            // the stub server before its picture is taken.
            long until = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > until);
            screen(main, "main tab " + ((RadioButton) tabs.getChildAt(i)).getText());
        }
        System.out.println("Reached " + shots + " screens; pictures in target/screens");
    }

    private void screen(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        // With the qualifiers w360dp-h640dp-xhdpi the density is 2, so the picture is 720 by 1280
        // pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out by hand at exactly the screen size, so it has a
        // size to draw at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each run of characters other than word characters and CJK ideographs becomes a dash: a
        // third picture named guide page 2 is saved as 03-guide-page-2.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replaceAll("[^\\w\\u4e00-\\u9fa5]+", "-")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shots + ": " + activity.getClass().getSimpleName() + " / " + name + " -> " + file);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work posted by the app happens before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 s without failing, then idles once more, so callers check the state
        // themselves afterwards.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Sleeping lets background threads and real time move on between checks.
            Thread.sleep(20);
        }
        idle();
    }
}
