/*
 * Opens the single-picture screen with a url extra that is either a web address or a file path.
 * waitForPicture waits until the loading view is gone and the image view has a drawable. A picture
 * that cannot be loaded must also hide the spinner and show a download error toast, and a tap on a
 * shown picture finishes the screen.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * One picture of a chat shown on its own, from the web or from the phone, until a tap on it.
 */
public class ImageBrowerActivityTest extends AppTestCase {

    private static ImageBrowerActivity show(String url) {
        return start(ImageBrowerActivity.class, new Intent().putExtra("url", url));
    }

    private static void waitForPicture(final ImageBrowerActivity screen) throws Exception {
        // The picture loads asynchronously, so waitFor polls until the spinner is gone before the
        // drawable is checked.
        waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void aPictureFromTheServerIsShownAndTheSpinnerHidden() throws Exception {
        waitForPicture(show("http://203.0.113.10:6687/res/kf5/answer.png"));
    }

    @Test
    public void aPictureOnThePhoneIsShownFromItsPath() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "kf5-shot.png");
        // Writes a real 40 by 30 image, so loading it from the path has something it can decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        waitForPicture(show(picture.getAbsolutePath()));
    }

    @Test
    public void aPictureThatCannotBeHadIsReportedAndTheSpinnerHidden() throws Exception {
        ImageBrowerActivity screen = show("http://203.0.113.10:6687/res/kf5/missing.gif");
        // Even when loading fails, the spinner must be hidden.
        waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("下载错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnThePictureClosesTheScreen() throws Exception {
        ImageBrowerActivity screen = show("http://203.0.113.10:6687/res/kf5/tapped.png");
        waitForPicture(screen);
        View image = screen.findViewById(R.id.image);
        long t = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        // DOWN and UP 50 ms apart at the image's centre form a tap; half a second of looper time
        // lets any delayed tap handling run before isFinishing is checked.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }
}
