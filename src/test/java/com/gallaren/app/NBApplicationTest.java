package com.gallaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.gallaren.AppTestCase;
import com.gallaren.common.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Boots the application from the manifest, as Robolectric does, and checks its startup work. This
 * covers the static app context, an initialised image loader whose disk cache is the image
 * directory (which now exists), and screen width and height copied from the display metrics.
 */
public class NBApplicationTest extends AppTestCase {

    @Test
    public void applicationStartsThroughTheManifestAndSetsUpItsParts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NBApplication);
        assertEquals(RuntimeEnvironment.getApplication(), NBApplication.getAppContext());

        ImageLoader loader = ImageLoader.getInstance();
        assertTrue(loader.isInited());
        assertEquals(new File(StorageUtils.getImagePath()), loader.getDiskCache().getDirectory());
        assertTrue(new File(StorageUtils.getImagePath()).isDirectory());

        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, NBApplication.getScreenWidth());
        assertEquals(metrics.heightPixels, NBApplication.screenHeight);
    }
}
