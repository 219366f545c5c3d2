/*
 * Uploads a queue of local files one at a time through the Qiniu UploadManager, collects a URL for
 * each, and reports progress, success or failure to an UploadListener. A caller sets the files
 * with setFiles, the token with setToken and the base URL with setBaseUrl, then calls startUpload.
 * uploadNext removes the head of the list, validates it and hands it to uploadFile, whose
 * completion handler calls uploadNext again, so the files go strictly in sequence. A LoadingDialog
 * covers the whole run and is dismissed at each end reached. Subclasses can change behaviour
 * through isProgressEnabled, getCustomParams, getMimeType and handleCustomResponse.
 */
package com.gallaren.common.util;

import com.gallaren.utils.FileUtils;
import android.content.Context;

import com.gallaren.R;
import com.gallaren.common.widgets.LoadingDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    /**
     * Mime types for the upload options; setFiles picks one of these three by upload type.
     */
    public static String imageMimeType = "img/mpg";
    public static String videoMimeType = "video/mp4";
    public static String audioMimeType = "audio/wav";

    /**
     * Upload type codes. They choose the mime type and the size cap in validateFile, and are
     * passed back to the listener in onSuccess.
     */
    public static int TYPE_IMAGE = 0;
    public static int TYPE_VIDEO = 1;
    public static int TYPE_AUDIO = 2;

    Context context = null;

    private String token = null;
    private String baseUrl = null;

    String mimeType = imageMimeType;
    int uploadType = TYPE_IMAGE;

    /**
     * Paths still waiting to upload. uploadNext removes the head before each upload, so the list
     * shrinks to empty over a run.
     */
    ArrayList<String> files = new ArrayList<>();
    /**
     * Full URLs gathered so far. The list grows across runs until clearUploadedUrls is called, and
     * the same list object is handed to the listener.
     */
    ArrayList<String> uploadedUrls = new ArrayList<>();

    private UploadManager uploadManager;
    private LoadingDialog progressDialog;

    UploadListener listener = null;

    /**
     * The dialog is created here, not in startUpload, so isProgressEnabled, including any
     * override, is asked at construction time and decides whether a dialog exists at all.
     */
    public FileUploader(Context context, UploadListener listener) {
        Configuration config = new Configuration.Builder()
                .build();
        this.context = context;
        this.listener = listener;
        uploadManager = new UploadManager(config);

        if (isProgressEnabled()) {
            progressDialog = LoadingDialog.create(context);
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so uploading empties the caller's
     * list as it goes. A type other than the three codes leaves mimeType unchanged.
     */
    public void setFiles(ArrayList<String> files, int uploadType) {
        this.files = files;
        this.uploadType = uploadType;

        if (uploadType == TYPE_IMAGE) {
            mimeType = imageMimeType;
        } else if (uploadType == TYPE_VIDEO) {
            mimeType = videoMimeType;
        } else if (uploadType == TYPE_AUDIO) {
            mimeType = audioMimeType;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Both checks run before the dialog is shown, so an empty list or a null token only logs and
     * never reaches the listener.
     */
    public void startUpload() {
        if (files.size() <= 0) {
            Logger.debug("no file to upload");
        } else if (token == null) {
            Logger.debug("token empty");
        } else {
            if (isProgressEnabled() && progressDialog != null) {
                progressDialog.show();
            }
            uploadNext();
        }
    }

    public void clearUploadedUrls() {
        uploadedUrls.clear();
    }

    /**
     * Each call handles one file. An empty queue ends the run with onSuccess; otherwise the head
     * is removed and either uploaded or, if validateFile rejects it, skipped by calling this
     * method again. With files a, b, c where b is too large, a is uploaded, its completion calls
     * back here, b is dropped, c is uploaded, and the listener receives two URLs.
     */
    public void uploadNext() {
        if (files.size() <= 0) {
            Logger.debug("upload completed");
            if (isProgressEnabled() && progressDialog != null) {
                progressDialog.dismiss();
            }
            for (String uploadedUrl : uploadedUrls) {
                Logger.debug("upload des url:" + uploadedUrl);
            }
            if (listener != null) {
                listener.onSuccess(uploadedUrls, uploadType);
            }
        } else if (token == null) {
            Logger.debug("token empty");
            if (isProgressEnabled() && progressDialog != null) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            String file = files.get(0);
            files.remove(0);
            if (validateFile(file)) {
                uploadFile(file);
            } else {
                uploadNext();
            }
        }
    }

    public boolean isProgressEnabled() {
        return true;
    }

    /**
     * Returns true only when the measured size is positive and within the type's cap: 10 * 1024 *
     * 1024 = 10,485,760 bytes for images and 100 * 1024 * 1024 = 104,857,600 bytes for video, with
     * no cap for audio. If getFileSize throws, fileSize stays 0 and the format error toast is
     * shown. Every rejection shows a toast.
     */
    private boolean validateFile(String file) {
        boolean nextYes = false;
        File fileToUpload = new File(file);
        long fileSize = 0;
        try {
            fileSize = FileUtils.getFileSize(fileToUpload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileSize <= 0) {
            ToastUtils.showToast(context, context.getString(R.string.file_format_error));
        } else {
            if (uploadType == TYPE_IMAGE) {
                if (fileSize > 10 * 1024 * 1024) {
                    ToastUtils.showToast(context, context.getString(R.string.image_size_limit));
                    return false;
                }
            } else if (uploadType == TYPE_VIDEO) {
                if (fileSize > 100 * 1024 * 1024) {
                    ToastUtils.showToast(context, context.getString(R.string.video_size_limit));
                    return false;
                }
            }
            nextYes = true;
        }
        return nextYes;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Hook for extra upload parameters; null means none are added to the upload options.
     */
    public HashMap<String, String> getCustomParams() {
        return null;
    }

    /**
     * Hook for subclasses. Returning true means the response was consumed, so the completion
     * handler only dismisses the dialog and neither continues the queue nor calls the listener.
     */
    public boolean handleCustomResponse(JSONObject json) {
        return false;
    }

    public void uploadFile(String file) {
        Logger.debug("upload file:" + file);
        // No key is passed here; the stored key is read back from the response JSON in the
        // completion handler.
        uploadManager.put(file, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (handleCustomResponse(response)) {
                            if (isProgressEnabled() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else if (response == null) {
                            if (isProgressEnabled() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onFailure();
                            }
                        } else {
                            String urlKey = null;
                            try {
                                // getString throws JSONException when "key" is absent, which
                                // leaves urlKey null.
                                urlKey = response.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.debug("upload key:" + urlKey);
                            if (urlKey != null) {
                                // The URL is baseUrl, a slash and the key: base B with key k gives
                                // B/k. If baseUrl was never set, the string starts with null.
                                uploadedUrls.add(baseUrl + "/" + urlKey);
                                uploadNext();
                            } else {
                                if (isProgressEnabled() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                for (String uploadedUrl : uploadedUrls) {
                                    Logger.debug("upload des url:" + uploadedUrl);
                                }
                                if (listener != null) {
                                    listener.onSuccess(uploadedUrls, uploadType);
                                }
                            }
                        }
                    }
                },
                new UploadOptions(getCustomParams(), getMimeType(), true,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                if (listener != null) {
                                    listener.onProgress(percent);
                                }
                            }
                        }, null));
    }


    /**
     * onSuccess receives the shared URL list together with the upload type set in setFiles.
     */
    public interface UploadListener {
        void onProgress(double percent);

        void onSuccess(ArrayList<String> des, int uploadType);

        void onResult(JSONObject responseInfo, int uploadType);

        void onFailure();
    }

}
