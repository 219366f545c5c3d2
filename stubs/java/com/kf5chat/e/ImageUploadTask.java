/*
 * Stand-in for the KF5 customer-service SDK's upload of a chat picture (not served by any
 * registry); its answer is chat event 1600.
 */
package com.kf5chat.e;

import android.content.Context;

import java.io.File;

public class ImageUploadTask extends UploadTask {

    public ImageUploadTask(Context context, File file, String uploadTag) {
        super(uploadTag, 1600);
    }
}
