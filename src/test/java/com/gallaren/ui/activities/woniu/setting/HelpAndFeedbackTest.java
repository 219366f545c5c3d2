/*
 * Covers the pages reached from the about page: the help list loaded from the server, and its
 * retry view when the server cannot be reached. It also covers feedback sent with the user's token
 * and app version, and the agreement text. The retry test stops the stub server and later restarts
 * it on the port it had.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** About's pages: the help list, the feedback sent with the device's data, the agreement, the links. */
public class HelpAndFeedbackTest extends SettingTestCase {

    @Test
    public void theHelpListShowsTheServersAnswers() throws Exception {
        final HelpActivity help = start(HelpActivity.class, null);
        // The adapter is set only once the answers arrive, so its presence is the sign the list
        // has loaded; the server holds two answers.
        waitFor(() -> help.helpList.getAdapter() != null);
        ListView list = help.helpList;
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("怎样开始练习？"));
        assertEquals(false, help.tipText.isShown());
    }

    @Test
    public void anUnreachableServerShowsTheRetryViewThatLoadsAgain() throws Exception {
        int port = stubserver.StubServer.port();
        stubserver.StubServer.stop();
        final HelpActivity help = start(HelpActivity.class, null);
        waitFor(() -> help.noNetworkView.isShown());
        // When loading fails, no adapter is set at all, rather than an empty one.
        assertEquals(null, help.helpList.getAdapter());

        stubserver.StubServer.start(port);
        help.noNetworkView.performClick();
        waitFor(() -> help.helpList.getAdapter() != null && !help.noNetworkView.isShown());
        assertEquals(2, help.helpList.getAdapter().getCount());
    }

    @Test
    public void feedbackReachesTheServerWithTheDevice() throws Exception {
        logIn(1);
        final OpinionActivity opinion = start(OpinionActivity.class, null);
        type(opinion, R.id.opinion_et_opinion, "希望增加尤克里里教学");
        // The counter shows typed characters over the limit: the ten characters typed give 10/200.
        assertEquals("10/200", text(opinion, R.id.tv_opinion_count));
        opinion.findViewById(R.id.btn_opinion_send).performClick();
        // The screen finishes once the send is done, so the test waits for that before reading the
        // record.
        waitFor(() -> opinion.isFinishing());

        assertEquals("感谢您的反馈", toast());
        List<JsonObject> sent = records("feedback", "Content", "希望增加尤克里里教学");
        assertEquals(1, sent.size());
        assertEquals("token-u1", sent.get(0).get("Token").getAsString());
        // The token is the one logIn(1) set, and AppVersion matches the 1.0 the about screen shows
        // as installed.
        assertEquals("1.0", sent.get(0).get("AppVersion").getAsString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        OpinionActivity opinion = start(OpinionActivity.class, null);
        // Whitespace only counts as empty, so the send is refused at once with a toast and the
        // feedback table stays empty. No login is needed for this.
        type(opinion, R.id.opinion_et_opinion, "   ");
        opinion.findViewById(R.id.btn_opinion_send).performClick();
        assertEquals("请输入内容", toast());
        assertEquals(0, stubserver.StubServer.data().table("feedback").size());
    }

    @Test
    public void theAboutPageLinksToItsPages() {
        SetAboutActivity about = start(SetAboutActivity.class, null);
        int[] rows = {R.id.tv_about_help, R.id.tv_about_opinion, R.id.tv_about_agreement, R.id.tv_about_version};
        Class<?>[] screens = {HelpActivity.class, OpinionActivity.class, AgremmentActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(about).getComponent().getClassName());
        }
    }

    @Test
    public void theAgreementIsShown() {
        AgremmentActivity agreement = start(AgremmentActivity.class, null);
        assertTrue(((TextView) agreement.findViewById(R.id.aggreement_tv_use_agreement)).getText().length() > 0);
    }
}
