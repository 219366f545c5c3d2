package com.gallaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.DisplayMetrics;

import com.gallaren.common.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NBApplicationTest {

    @Before
    public void mountStorage() {
        // The application is created on first use, after the device's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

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
