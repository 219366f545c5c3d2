/*
 * Checks that RequestManager.post hands either a server answer or an HTTP error to an
 * HttpResponseCallback, and that the callback runs on the main looper in both cases. Each test
 * posts through the post helper, which returns only after the Outcome has recorded one of the two
 * results. A FixedAnswers instance is created before each test and stopped after it, and it serves
 * the address that fails with 500.
 */
package com.gallaren.logic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.AppTestCase;
import com.gallaren.FixedAnswers;
import com.gallaren.logic.http.HttpResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The version-U Volley layer (logic.net.RequestManager and its other names: logic.http.HttpHelper,
 * logic.network.RequestHelper, ApiClient, HttpRequester): answer and error.
 */
public class RequestManagerTest extends AppTestCase {

    private FixedAnswers fixed;

    @Before
    public void startFixedAnswers() throws Exception {
        RuntimeEnvironment.getApplication();
        fixed = new FixedAnswers();
    }

    @After
    public void stopFixedAnswers() {
        fixed.stop();
    }

    /**
     * Records whichever callback fires. onMainThread is written by both callbacks, so it describes
     * the thread of the call that actually happened.
     */
    static class Outcome implements HttpResponseCallback {
        String answer;
        VolleyError error;
        boolean onMainThread;

        @Override
        public void requestSuccess(String jsonData) {
            answer = jsonData;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void requestError(VolleyError error) {
            this.error = error;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Blocks until either answer or error is set, so the tests can read the Outcome directly
     * without further waiting.
     */
    private Outcome post(String url, RequestParams params) throws Exception {
        final Outcome outcome = new Outcome();
        RequestManager.post(url, this, params, outcome);
        waitFor(() -> outcome.answer != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void answerReachesTheCallbackOnTheMainThread() throws Exception {
        RequestParams params = new RequestParams();
        params.put("Type", 1);
        params.put("UserSource", 1);
        params.put("DeviceNo", "volley-device");

        // The server stores this trace in its "traces" table, which is why the DeviceNo can be
        // looked up there after the answer arrives.
        Outcome outcome = post("http://203.0.113.10:9880/mobileservice.svc/AddUserTrace?", params);

        assertNull(outcome.error);
        assertTrue(outcome.onMainThread);
        JSONObject answer = JSON.parseObject(outcome.answer);
        assertTrue(answer.getBooleanValue("status"));
        assertNotNull(StubServer.data().find("traces", "DeviceNo", "volley-device"));
    }

    @Test
    public void serverErrorReachesTheErrorCallback() throws Exception {
        Outcome outcome = post(fixed.url("/status500"), new RequestParams());

        assertNull(outcome.answer);
        assertTrue(outcome.onMainThread);
        // The error keeps its network response, so the 500 status sent by the /status500 path can
        // be read from it.
        assertEquals(500, outcome.error.networkResponse.statusCode);
    }
}
