/*
 * Builds the app's directory tree under external storage and creates it on demand. Every path
 * getter derives from getAppRootPath, which appends newband3 to the storage root. The cache folder
 * holds image, .media, music and audio, and the temp folder holds record, video and photo.
 * initDirectories creates the tree only while storage is mounted.
 */
package com.gallaren.common.util;

import android.os.Environment;

import java.io.File;

public class StorageUtils extends FileUtils2 {
    private final static String SEPARATOR = File.separator;

    /**
     * Returns null when external storage is not mounted, so callers must check before using the
     * directory.
     */
    public static File getExternalStorage() {
        String status = Environment.getExternalStorageState();
        File dir = null;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir;
    }

    /**
     * Parents are created before children: root first, then cache and temp, then their subfolders.
     * The boolean result of each step is ignored.
     */
    public static void initDirectories() {
        if (getExternalStorage() != null) {
            ensureAppRoot();
            ensureCacheDir();
            ensureTempDir();
            ensureImageDir();
            ensureMusicDir();
            ensureRecordDir();
            ensureVideoDir();
            ensureAudioDir();
            ensureMediaDir();
        }
    }

    private static boolean ensureMediaDir() {
        return makeDirs(getMediaPath());
    }

    public static boolean ensureAppRoot() {
        return makeDirs(getAppRootPath());
    }

    public static boolean ensureCacheDir() {
        return makeDirs(getCachePath());
    }

    public static boolean ensureTempDir() {
        return makeDirs(getTempPath());
    }

    public static boolean ensureImageDir() {
        return makeDirs(getImagePath());
    }

    public static boolean ensureMusicDir() {
        return makeDirs(getMusicPath());
    }

    public static boolean ensureRecordDir() {
        return makeDirs(getRecordPath());
    }

    public static boolean ensureVideoDir() {
        return makeDirs(getVideoPath());
    }

    public static boolean ensureAudioDir() {
        return makeDirs(getAudioPath());
    }

    public static String getAppRootPath() {
        // The storage directory is concatenated as is, so when getExternalStorage returns null the
        // path starts with the text "null". Only initDirectories checks for that first.
        return getExternalStorage() + SEPARATOR + "newband3";
    }

    public static String getCachePath() {
        return getAppRootPath() + SEPARATOR + "cache";
    }

    public static String getTempPath() {
        return getAppRootPath() + SEPARATOR + "temp";
    }

    public static String getImagePath() {
        return getCachePath() + SEPARATOR + "image";
    }

    public static String getMediaPath() {
        // The leading dot hides the folder from listings that follow that naming convention;
        // ResourceDownloader saves its archives here.
        return getCachePath() + SEPARATOR + ".media";
    }

    public static String getMusicPath() {
        return getCachePath() + SEPARATOR + "music";
    }

    public static String getRecordPath() {
        return getTempPath() + SEPARATOR + "record";
    }

    public static String getVideoPath() {
        return getTempPath() + SEPARATOR + "video";
    }

    public static String getPhotoPath() {
        return getTempPath() + SEPARATOR + "photo";
    }

    public static String getAudioPath() {
        return getCachePath() + SEPARATOR + "audio";
    }

}
