/*
 * Checks Volley's NetworkImageView under Robolectric. Each test builds a host activity and an
 * ImageLoader with a small in-memory cache, usually attaches the view in a 100 by 100 px frame,
 * sets a picture address, and runs the main looper until the expected drawable shows. The cases
 * are: the default picture while loading, the error picture for an address the server lacks, a
 * load deferred until the view is laid out, keeping the picture across layouts, showing the
 * default again for a null address, and dropping the picture when the view leaves the window.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.common.network.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The image view that loads its picture through Volley: from the stand-in server, with a default
 * picture while it loads and an error picture when it can't be had.
 */
public class NetworkImageViewTest extends AppTestCase {

    private static final String PICTURE = "http://203.0.113.10:6687/res/images/volley-a.png";

    private Activity host;
    private ImageLoader loader;

    @Before
    public void setUpHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        RequestQueue queue = RequestHelper.newRequestQueue(host);
        // LruCache counts entries here because sizeOf defaults to 1, so it holds 20 pictures. A
        // cached picture is handed back without a request.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /** a 100 x 100 px view on the host screen, laid out */
    private NetworkImageView shownView() {
        NetworkImageView view = new NetworkImageView(host);
        FrameLayout root = new FrameLayout(host);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        host.setContentView(root);
        // This runs the layout pass. NetworkImageView starts its load from onLayout once it has a
        // size.
        idle();
        return view;
    }

    @Test
    public void thePictureComesFromTheServerAfterTheDefault() throws Exception {
        NetworkImageView view = shownView();
        view.setDefaultImageResId(R.drawable.back_video);
        view.setImageUrl(PICTURE, loader);
        // This is checked right away: with the picture not in the cache, setImageUrl shows the
        // default resource synchronously while the request runs.
        assertEquals(R.drawable.back_video, resource(view));
        // the server's picture is 64 px square (the default 48 px)
        waitForLoads(() -> bitmap(view) != null && bitmap(view).getWidth() == 64);
    }

    @Test
    public void aPictureTheServerDoesNotHaveShowsTheErrorPicture() throws Exception {
        NetworkImageView view = shownView();
        view.setErrorImageResId(R.drawable.already_invited);
        view.setImageUrl("http://203.0.113.10:6687/res/images/none.gif", loader);
        waitForLoads(() -> resource(view) == R.drawable.already_invited);
    }

    @Test
    public void aViewNotYetLaidOutLoadsOnceItHasItsSize() throws Exception {
        NetworkImageView view = new NetworkImageView(host);
        view.setImageUrl(PICTURE, loader);
        // Without a parent the view has no size, so nothing loads however long the looper runs.
        idle();
        assertNull(bitmap(view));
        FrameLayout root = new FrameLayout(host);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Attaching the view gives it a layout, and that starts the load.
        host.setContentView(root);
        waitForLoads(() -> bitmap(view) != null && bitmap(view).getWidth() == 64);
    }

    @Test
    public void aLoadedPictureIsKeptOverLayoutsAndDroppedForAnEmptyAddress() throws Exception {
        NetworkImageView view = shownView();
        view.setDefaultImageResId(R.drawable.back_video);
        view.setImageUrl(PICTURE, loader);
        waitForLoads(() -> bitmap(view) != null && bitmap(view).getWidth() == 64);
        Drawable loaded = view.getDrawable();
        // Laying out again with the same address must neither reload nor swap the drawable.
        view.requestLayout();
        idle();
        assertSame(loaded, view.getDrawable());
        // A null address gives up the loaded picture and falls back to the default resource.
        view.setImageUrl(null, loader);
        assertEquals(R.drawable.back_video, resource(view));
    }

    @Test
    public void leavingTheScreenDropsThePicture() throws Exception {
        NetworkImageView view = shownView();
        view.setImageUrl(PICTURE, loader);
        waitForLoads(() -> bitmap(view) != null && bitmap(view).getWidth() == 64);
        ((FrameLayout) view.getParent()).removeView(view);
        assertNull(bitmap(view));
    }

    /**
     * Waits for the condition while the main looper's clock moves on: the image loader hands its
     * answers to the views in batches, 100 ms apart.
     */
    private static void waitForLoads(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each pass moves the main looper's clock on by 100 ms so a delayed batch comes due, then
        // checks the condition. waitFor keeps retrying until the condition holds or its own time
        // limit ends.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** the resource of the picture the view shows, or 0 */
    private static int resource(NetworkImageView view) {
        // No drawable, or one that is not a BitmapDrawable, gives 0. Otherwise Robolectric's
        // shadow reports the resource the drawable was built from.
        return bitmap(view) == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** the picture the view shows, or null */
    private static Bitmap bitmap(NetworkImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
