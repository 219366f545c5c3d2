/*
 * Stand-in for the KF5 customer-service SDK's upload of a chat recording (not served by any
 * registry); its answer is chat event 2100.
 */
package com.kf5chat.e;

import android.content.Context;

import java.io.File;

public class VoiceUploadTask extends UploadTask {

    public VoiceUploadTask(Context context, File file, String uploadTag) {
        super(uploadTag, 2100);
    }
}
