/*
 * Drives RequestManager's GET path through three outcomes: a stub server answer, a 500 from a
 * local FixedAnswers server, and no server at all. Each test sends a request through an anonymous
 * ApiRequest and polls until the listener records a result. It then checks which callback fired
 * and, for the first two cases, that it ran on the main looper. A fresh FixedAnswers server is
 * started before every test and stopped after it.
 */
package com.gallaren.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.gallaren.AppTestCase;
import com.gallaren.FixedAnswers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The version-A Volley layer (common.network.RequestManager, under common.manager.BaseLogic):
 * answer, server error and no connection.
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
     * Records whichever of the three callbacks fires, plus the thread it ran on. done turns true
     * as soon as any one of them has stored a value.
     */
    static class Outcome implements ResponseListener {
        String answer;
        VolleyError error;
        VolleyError noConnection;
        boolean onMainThread;

        @Override
        public void requestSuccess(String response) {
            answer = response;
            // Comparing against the main looper lets the tests prove that callbacks are delivered
            // on the UI thread rather than on a Volley worker thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void requestError(VolleyError error) {
            this.error = error;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void noConnectionError(VolleyError error) {
            noConnection = error;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        boolean done() {
            return answer != null || error != null || noConnection != null;
        }
    }

    private Outcome get(final String url) throws Exception {
        final Outcome outcome = new Outcome();
        // The URL and listener come from the anonymous request, and the test itself is passed as
        // the second argument.
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public ResponseListener getRespListener() {
                return outcome;
            }
        }, this);
        waitFor(() -> outcome.done());
        return outcome;
    }

    @Test
    public void answersDataReachesTheListenerOnTheMainThread() throws Exception {
        Outcome outcome = get("https://api.students.example/api/course/categories");

        assertNull(outcome.error);
        assertNull(outcome.noConnection);
        assertTrue(outcome.onMainThread);
        JsonObject data = JsonParser.parseString(outcome.answer).getAsJsonObject();
        // The stub data holds four categories, and the first one carries the Chinese name asserted
        // below.
        assertEquals(4, data.getAsJsonArray("categories").size());
        assertEquals("吉他", data.getAsJsonArray("categories").get(0).getAsJsonObject()
                .get("nameChinese").getAsString());
    }

    @Test
    public void serverErrorReachesRequestError() throws Exception {
        Outcome outcome = get(fixed.url("/status500"));

        assertNull(outcome.answer);
        assertTrue(outcome.onMainThread);
        // The error carries the server's response, so the 500 status is readable from
        // networkResponse.
        assertEquals(500, outcome.error.networkResponse.statusCode);
    }

    @Test
    public void unreachableServerReachesNoConnectionError() throws Exception {
        // With the stub server stopped, the same URL cannot connect, so only noConnectionError
        // fires. The main-thread flag is not checked in this case.
        StubServer.stop();

        Outcome outcome = get("https://api.students.example/api/course/categories");

        assertNull(outcome.answer);
        assertNull(outcome.error);
        assertTrue(outcome.noConnection instanceof NoConnectionError);
    }
}
