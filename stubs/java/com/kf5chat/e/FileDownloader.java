/*
 * Stand-in for the KF5 customer-service SDK's download of a chat file (not served by any
 * registry): fetches the address into the chat's save folder and tells the user where it went.
 */
package com.kf5chat.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kf5chat.f.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public enum FileDownloader {
    INSTANCE;

    public void download(final Context context, final String url, final String fileName) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String result;
                File file = new File(FilePath.SAVE_FILE_PATH, fileName);
                file.getParentFile().mkdirs();
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    result = "文件保存在:\n" + FilePath.SAVE_FILE_PATH;
                } catch (IOException e) {
                    file.delete();
                    result = "文件下载失败";
                }
                final String message = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
