package com.gallaren.common.util;

import android.content.Context;

/**
 * MediaUploader for publishing a work: the cover goes up as an image (COVER_UPLOAD) and the
 * recording as a video (RECORD_UPLOAD); each answer comes back through onResult with that type.
 */
public class WorkUploader extends MediaUploader {

    public static int COVER_UPLOAD = TYPE_IMAGE;
    public static int RECORD_UPLOAD = TYPE_VIDEO;

    public WorkUploader(Context context, FileUploader.UploadListener listener) {
        super(context, listener);
    }
}
