package com.gallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallaren.ui.activities.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts the program as a first run on a new device: the manifest's launcher activity (the
 * splash), then each screen it hands on to, up to the main screen with the courses tab loaded from
 * the stand-in server. A screenshot of each screen reached is written to target/screenshots.
 * Run it with: mvn -q test -Dtest=StartProgram (plain mvn test leaves it out).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestCase {

    private static final File SCREENSHOTS = new File("target/screenshots");

    private int shots;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        while (!(screen instanceof MainActivity)) {
            screenshot(screen);
            Activity current = screen;
            waitFor(() -> {
                handOn(current);
                return shadowOf(current).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        // the courses tab with its topics and their pictures, the home pictures and music loaded
        ViewGroup topics = (ViewGroup) screen.findViewById(R.id.gv_course_topic);
        View[] pictures = {topics, screen.findViewById(R.id.iv_course_starTeaching),
                screen.findViewById(R.id.iv_course_musicStyle), screen.findViewById(R.id.iv_course_instrument)};
        waitFor(() -> topics.getChildCount() > 0 && Arrays.stream(pictures).noneMatch(StartProgram::loadingPictures));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screenshot(screen);
        System.out.println(shots + " screenshots in " + SCREENSHOTS.getAbsolutePath());
    }

    /**
     * What the user does on a screen that waits for them: on the welcome pages, goes to the last
     * page and taps its start button. Screens with a timer hand on by themselves.
     */
    private void handOn(Activity screen) throws Exception {
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_welcome_pager);
        if (pages == null) {
            return;
        }
        if (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) {
            pages.setCurrentItem(pages.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(screen);
            return;
        }
        ArrayList<View> buttons = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(buttons, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        assertTrue(buttons.get(0).performClick());
    }

    private static boolean loadingPictures(View view) {
        if (view instanceof ImageView) {
            return ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loadingPictures(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void screenshot(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENSHOTS.mkdirs();
        File file = new File(SCREENSHOTS, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
