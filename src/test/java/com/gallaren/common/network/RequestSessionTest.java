/*
 * Checks how RequestManager handles the user's session. A token survives the manager being
 * rebuilt, a 400 refusal shows the server's message as a toast, and a token the server lists as
 * ended logs the user out and opens the third-party login screen. send wraps a URL and an optional
 * JSON body in an anonymous ApiRequest, sends it as GET or POST, and polls until the listener
 * stores an answer or an error. Logging in and the stub server's user record come from the shell
 * test base.
 */
package com.gallaren.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * The version-A requests' session rules (RequestManager): they carry the user's token, kept
 * across a restart; a refusal shows the server's message; a session ended by a login elsewhere
 * logs the user out to the login screen.
 */
public class RequestSessionTest extends ShellTestCase {

    /**
     * Both error callbacks write the same field, because these tests only need to know that a
     * request failed, not how.
     */
    static class Outcome implements ResponseListener {
        String answer;
        VolleyError error;

        @Override
        public void requestSuccess(String response) {
            answer = response;
        }

        @Override
        public void requestError(VolleyError error) {
            this.error = error;
        }

        @Override
        public void noConnectionError(VolleyError error) {
            this.error = error;
        }
    }

    /**
     * post picks postRequest or getRequest. The body is what getParams returns, and it is null for
     * the GET calls here.
     */
    private Outcome send(final boolean post, final String url, final JSONObject body) throws Exception {
        final Outcome outcome = new Outcome();
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public JSONObject getParams() {
                return body;
            }

            @Override
            public ResponseListener getRespListener() {
                return outcome;
            }
        };
        if (post) {
            RequestManager.getInstance().postRequest(request, this);
        } else {
            RequestManager.getInstance().getRequest(request, this);
        }
        // Waiting ends on an answer or on any error; each test then asserts which one arrived.
        waitFor(() -> outcome.answer != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void requestsCarryTheUsersTokenAlsoAfterARestart() throws Exception {
        login(1);
        // a restart: the manager is made again and finds the token the login stored
        setStatic(RequestManager.class, "instance", null);

        Outcome wallet = send(false, ApiUrls.v2Url("user/1/wallet"), null);

        assertNull(wallet.error);
        // User 1's wallet starts at 300, the same balance a paid vote lowers to 299 in the work
        // detail tests.
        assertEquals(300, JsonParser.parseString(wallet.answer).getAsJsonObject()
                .getAsJsonObject("wallet").get("nb_android").getAsInt());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        login(1);
        JSONObject like = new JSONObject().put("song_id", "2");
        // The first like succeeds, so sending the identical like again gets refused by the server
        // with status 400.
        send(true, ApiUrls.rootUrl("api/music/agree/song"), like);

        Outcome again = send(true, ApiUrls.rootUrl("api/music/agree/song"), like);

        assertEquals(400, again.error.networkResponse.statusCode);
        // The toast shows the server's own message text rather than a generic one.
        assertEquals("already agreed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionEndedElsewhereLogsOutToTheLogin() throws Exception {
        JsonObject user = login(1);
        // the account logged in on another device: this device's token is ended
        JsonArray ended = new JsonArray();
        // Moving the current token into endedTokens and giving the user a new token makes the
        // device's next request count as a session ended elsewhere.
        ended.add(user.get("token").getAsString());
        user.add("endedTokens", ended);
        user.addProperty("token", "a-token-1-other-device");

        Outcome profile = send(false, ApiUrls.v2Url("user/1"), null);

        // No answer reaches the listener. Instead the app shows the multi-login string, clears the
        // logged-in state and starts the third-party login activity.
        assertNull(profile.answer);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.multi_logged), ShadowToast.getTextOfLatestToast());
        assertFalse(DensityUtils.isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThirdpartLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
