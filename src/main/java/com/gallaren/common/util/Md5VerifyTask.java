/*
 * Checks a file's MD5 against an expected hex digest on a background thread and announces the
 * outcome on the EventBus. onPreExecute posts an event that asks for a progress indicator,
 * doInBackground hashes the file, and onPostExecute posts a second event that hides the indicator
 * and carries the match in MDFiveIsSame.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.os.AsyncTask;

import com.gallaren.model.bean.EventBusBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;

public class Md5VerifyTask extends AsyncTask<Void, Void, Boolean> {

    private String filePath;
    private String expectedMd5;

    private Context context;

    public Md5VerifyTask(Context context, String filePath, String expectedMd5) {
        this.filePath = filePath;
        this.expectedMd5 = expectedMd5;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return computeMd5(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        postResult(result);
    }

    @Override
    protected void onPreExecute() {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.showBasicProgress = true;
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * Runs on the main thread from onPostExecute; subclasses can override it to deliver the result
     * another way.
     */
    protected void postResult(final Boolean result) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.hideBasicProgress = true;
        eventBusBean.MDFiveIsSame = result;
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * Reads in 4096-byte blocks until the bytes read reach the length taken at the start or the
     * thread is interrupted. Both digests are lowercased before comparing, so the expected value
     * may use either case. Any exception, such as a missing file or a null expected value, returns
     * false.
     */
    protected Boolean computeMd5(Void... params) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            File file = new File(filePath);
            InputStream inputstream = new FileInputStream(file);

            byte[] buffer = new byte[4096];

            long count = 0L;
            long length = file.length();

            int read = 0;
            while (count < length && !Thread.interrupted()) {
                read = inputstream.read(buffer);
                count += read;
                messagedigest.update(buffer, 0, read);
            }

            String hex = toHex(messagedigest.digest());
            hex = hex.toLowerCase();
            expectedMd5 = expectedMd5.toLowerCase();

            if (hex.equals(expectedMd5)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * encode to hex format, or null for empty input
     */
    private String toHex(byte[] data) {
        // Each byte becomes two hex digits, high nibble first, and the 0x0f mask strips the sign
        // bits. The byte 0xA3, stored as -93, gives (-93 >> 4) & 0x0f = 10 and -93 & 0x0f = 3, so
        // "a3".
        StringBuilder sb = new StringBuilder("");
        String result = null;
        if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
                sb.append(Integer.toHexString((data[i] >> 4) & 0x0f));
                sb.append(Integer.toHexString(data[i] & 0x0f));
            }
            result = sb.toString();
        }

        return result;
    }

}
