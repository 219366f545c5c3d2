/*
 * Drives logic.net.http.RequestManager with GET requests and checks two things: that a JSON answer
 * is parsed, and that server errors, empty bodies, non-JSON bodies and an unreachable host are
 * each mapped to a Constant error code. The get helper fires a request without waiting, and await
 * blocks until the Outcome holds a result. Because these are separate steps, the dialog test can
 * look at the screen while its request is still held. FixedAnswers is created before each test and
 * stopped after it.
 */
package com.gallaren.logic.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.gallaren.AppTestCase;
import com.gallaren.FixedAnswers;
import com.gallaren.app.Constant;
import com.gallaren.common.CustomProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The rules of the request-object layers on HttpEngine (logic.net.http, logic.net.request,
 * logic.network.http, logic.network.request, logic.http.request, logic.net.data), tried through
 * logic.net.http.RequestManager, the layer the splash screen uses.
 */
public class RequestEngineTest extends AppTestCase {

    private FixedAnswers fixed;

    @Before
    public void startFixedAnswers() throws Exception {
        fixed = new FixedAnswers();
    }

    @After
    public void stopFixedAnswers() {
        fixed.stop();
    }

    /** what the callback was told, and on which thread */
    static class Outcome extends RequestCallback {
        HttpResponse answer;
        HttpResponse error;
        boolean onMainThread;

        @Override
        public void handleMessage(HttpResponse response) {
            answer = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(HttpResponse response) {
            error = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Becomes true once either callback has fired; await polls this.
         */
        boolean done() {
            return answer != null || error != null;
        }
    }

    /**
     * Returns right away and leaves waiting to the caller. The context is the application, except
     * in the progress test, which passes an Activity so the loading dialog has a screen to attach
     * to.
     */
    private Outcome get(android.content.Context context, String url, boolean progress) throws Exception {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.url = url;
        params.showProgress = progress;
        final Outcome outcome = new Outcome();
        RequestManager.getInstance().request(context, params, outcome);
        return outcome;
    }

    private Outcome await(final Outcome outcome) throws Exception {
        waitFor(() -> outcome.done());
        return outcome;
    }

    @Test
    public void answerOfTheFixedAddressReachesTheCallbackParsedOnTheMainThread() throws Exception {
        Outcome outcome = await(get(RuntimeEnvironment.getApplication(),
                "http://203.0.113.10:9880/mobileservice.svc/GetUMengStaus/1", false));

        assertNull(outcome.error);
        assertTrue(outcome.onMainThread);
        // json() gives the body as a map. "Data" holds a list, and its first entry is expected to
        // carry Status 1.
        Map<String, Object> json = outcome.answer.json();
        assertEquals(Boolean.TRUE, json.get("status"));
        Map<?, ?> first = (Map<?, ?>) ((List<?>) json.get("Data")).get(0);
        assertEquals(1, ((Number) first.get("Status")).intValue());
    }

    @Test
    public void serverErrorReachesTheErrorPathWithTheIoCode() throws Exception {
        Outcome outcome = await(get(RuntimeEnvironment.getApplication(), fixed.url("/status500"), false));

        assertNull(outcome.answer);
        assertTrue(outcome.onMainThread);
        // A non-2xx answer keeps its HTTP status but gets the same IO error code as a failed
        // connection; the unreachable test below gets that code with status 0.
        assertEquals(500, outcome.error.getStatusCode());
        assertEquals(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE, outcome.error.getErrorCode());
    }

    @Test
    public void emptyAnswerIsReportedAsReturnedNull() throws Exception {
        Outcome outcome = await(get(RuntimeEnvironment.getApplication(), fixed.url("/empty"), false));

        assertNull(outcome.answer);
        // An empty body has its own code, separate from the parse-error code that a non-JSON body
        // gets.
        assertEquals(Constant.NETWORK_REQUEST_RETUN_NULL, outcome.error.getErrorCode());
    }

    @Test
    public void answerThatIsNotJsonIsReportedAsParseError() throws Exception {
        Outcome outcome = await(get(RuntimeEnvironment.getApplication(), fixed.url("/text"), false));

        assertNull(outcome.answer);
        assertEquals(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR, outcome.error.getErrorCode());
    }

    @Test
    public void unreachableServerReachesTheErrorPathWithTheIoCode() throws Exception {
        // Stopping the server makes the fixed address unreachable. Status 0 then shows that no
        // HTTP answer came back at all.
        StubServer.stop();

        Outcome outcome = await(get(RuntimeEnvironment.getApplication(),
                "http://203.0.113.10:9880/mobileservice.svc/GetUMengStaus/1", false));

        assertNull(outcome.answer);
        assertTrue(outcome.onMainThread);
        assertEquals(0, outcome.error.getStatusCode());
        assertEquals(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE, outcome.error.getErrorCode());
    }

    @Test
    public void loadingDialogShowsWhileTheRequestRunsWhenAskedFor() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Outcome outcome = get(screen, fixed.url("/held"), true);
        // Runs the tasks already posted to the main looper so the dialog is on screen before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomProgressDialog);
        assertTrue(dialog.isShowing());

        // Lets the held /held answer go. Once it has been delivered, the dialog must have been
        // dismissed.
        fixed.release();
        await(outcome);
        assertTrue(outcome.answer != null);
        assertFalse(dialog.isShowing());
    }
}
