/*
 * Stand-in for the KF5 customer-service SDK's upload of a chat file (not served by any registry):
 * its answer, with the message's "upload_tag", is posted as a chat event. The file would go to the
 * chat server at the given address; this app has no chat server (the address is null), so the
 * answer is always an error.
 */
package com.kf5chat.e;

import android.os.AsyncTask;

import com.kf5chat.f.SocketEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadTask extends AsyncTask<String, Void, String> {

    private final String uploadTag;
    private final int eventCode;

    protected UploadTask(String uploadTag, int eventCode) {
        this.uploadTag = uploadTag;
        this.eventCode = eventCode;
    }

    @Override
    protected String doInBackground(String... urls) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("upload_tag", uploadTag);
            answer.put("error", 1);
            answer.put("message", "没有可用的客服服务器");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    @Override
    protected void onPostExecute(String answer) {
        EventBus.getDefault().post(new SocketEvent(eventCode, answer));
    }
}
