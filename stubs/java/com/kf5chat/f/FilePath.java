/*
 * Stand-in for the KF5 customer-service SDK's folders on the device (not served by any registry):
 * where chat files are saved and voice messages recorded.
 */
package com.kf5chat.f;

import android.os.Environment;

public class FilePath {

    public static final String SAVE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5_chat/file/";
    public static final String VOICE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5_chat/voice/";
}
