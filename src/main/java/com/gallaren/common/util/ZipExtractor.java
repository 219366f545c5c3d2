package com.gallaren.common.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts a (possibly password-protected) zip into a folder in the background. Progress is
 * reported from a watcher thread as a percentage; a successful extraction ends with progress 100
 * followed by onFinish. The index passed to unzip is handed back in every callback.
 */
public class ZipExtractor {

    public interface ProgressListener {
        void onProgress(int index, int progress);

        void onFinish(int index);
    }

    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public File[] unzip(int index, String zipPath, String destDir, String password) throws ZipException {
        return unzip(index, new File(zipPath), destDir, password);
    }

    /**
     * Starts the extraction and returns the files the zip will produce (its entries under destDir,
     * folders left out). Throws when the zip is missing or damaged.
     */
    public File[] unzip(final int index, File zip, String destDir, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip);
        zipFile.setFileNameCharset("UTF-8");
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("invalid zip file: " + zip.getAbsolutePath());
        }
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        if (zipFile.isEncrypted() && password != null) {
            zipFile.setPassword(password.toCharArray());
        }

        final ProgressMonitor monitor = zipFile.getProgressMonitor();
        zipFile.setRunInThread(true);
        zipFile.extractAll(destDir);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int lastPercent = -1;
                try {
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        int percent = monitor.getPercentDone();
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            if (progressListener != null) {
                                progressListener.onProgress(index, percent);
                            }
                        }
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                if (monitor.getResult() == ProgressMonitor.RESULT_SUCCESS && progressListener != null) {
                    progressListener.onProgress(index, 100);
                    progressListener.onFinish(index);
                }
            }
        }).start();

        List<File> files = new ArrayList<File>();
        for (Object header : zipFile.getFileHeaders()) {
            FileHeader fileHeader = (FileHeader) header;
            if (!fileHeader.isDirectory()) {
                files.add(new File(dest, fileHeader.getFileName()));
            }
        }
        return files.toArray(new File[files.size()]);
    }
}
