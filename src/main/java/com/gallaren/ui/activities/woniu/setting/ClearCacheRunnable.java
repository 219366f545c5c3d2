package com.gallaren.ui.activities.woniu.setting;

import java.io.File;

/**
 * Deletes what the cache and the downloaded song resources hold (the folders stay), then tells
 * the screen.
 */
class ClearCacheRunnable implements Runnable {

    private final SetActivity activity;

    ClearCacheRunnable(SetActivity activity) {
        this.activity = activity;
    }

    static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    @Override
    public void run() {
        deleteContents(activity.cacheDir);
        deleteContents(activity.resDir);
        activity.handler.sendEmptyMessage(SetHandler.CACHE_CLEARED);
    }
}
