/*
 * Stand-in for com.qiniu.io.IO of the old Qiniu Android SDK (6.x), which no registry serves.
 * putFile hands the upload on to the served 7.x SDK (com.qiniu.android.storage.UploadManager) with
 * the authorizer's token and the extra's parameters, and reports its outcome to the old-style
 * CallBack: progress, then the stored key and hash, or the error. Under the app's setting
 * (com.gallaren.app.ServerAddress.base()) the SDK uploads to that server (a fixed zone at its host
 * and port, plain http) instead of Qiniu's hosts; unset, to the SDK's default hosts.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.gallaren.app.ServerAddress;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class IO {

    private static UploadManager uploadManager;
    /** the server base the manager uploads to, null for Qiniu's hosts */
    private static String uploadManagerBase;

    private static synchronized UploadManager getUploadManager() {
        String base = ServerAddress.base();
        if (uploadManager == null || (base == null ? uploadManagerBase != null : !base.equals(uploadManagerBase))) {
            uploadManager = base == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{URI.create(base).getAuthority()})).useHttps(false).build());
            uploadManagerBase = base;
        }
        return uploadManager;
    }

    /**
     * Uploads the file at uri under key. A file: uri or a bare path is sent as the file; any other
     * uri (content:) is read through the context's content resolver and sent as bytes.
     */
    public static void putFile(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
                               final CallBack callback) {
        String token = auth != null ? auth.getUploadToken() : null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            getUploadManager().put(file, key, token, completionHandler(callback),
                    options(extra, file.length(), callback));
            return;
        }
        byte[] data;
        try {
            data = readAll(context.getContentResolver().openInputStream(uri));
        } catch (IOException e) {
            callback.onFailure(new CallRet(ResponseInfo.InvalidFile, e.getMessage(), e));
            return;
        }
        getUploadManager().put(data, key, token, completionHandler(callback),
                options(extra, data.length, callback));
    }

    private static UploadOptions options(PutExtra extra, final long total, final CallBack callback) {
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                callback.onProcess((long) (percent * total), total);
            }
        };
        return new UploadOptions(extra != null ? extra.params : null, null, false, progress, null);
    }

    private static UpCompletionHandler completionHandler(final CallBack callback) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK() && response != null) {
                    callback.onSuccess(new UploadCallRet(info.statusCode, response.toString(),
                            response.optString("key", key), response.optString("hash", null)));
                } else {
                    String text = info.error != null ? info.error
                            : (response != null ? response.toString() : null);
                    callback.onFailure(new CallRet(info.statusCode, text, null));
                }
            }
        };
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("cannot open the file to upload");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
