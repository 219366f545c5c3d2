/*
 * Checks three plain screens against the stub server. The help list fills with the server's two
 * entries, a sent opinion is stored once as a feedback record and closes its screen, and the
 * agreement screen shows non-empty text.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;

/** The older help list, feedback screen and agreement. */
public class HelpAndOpinionTest extends WoniuTestCase {

    @Test
    public void theHelpListShowsTheServersAnswers() throws Exception {
        final HelpActivity help = start(HelpActivity.class);
        // The adapter is awaited before counting, since the list is filled from the server's
        // answer.
        waitFor(() -> help.helpList.getAdapter() != null);
        assertEquals(2, help.helpList.getAdapter().getCount());
        assertTrue(texts(help.helpList.getAdapter().getView(1, null, help.helpList)).contains("作品如何发布？"));
    }

    @Test
    public void anOpinionReachesTheServer() throws Exception {
        final OpinionActivity opinion = start(OpinionActivity.class);
        type(opinion, R.id.opinion_et_opinion, "节拍器太好用了");
        click(opinion, R.id.btn_opinion_send);
        waitFor(() -> opinion.isFinishing());
        // Exactly one matching feedback record proves the text was sent once and not repeated.
        assertEquals(1, records("feedback", "Content", "节拍器太好用了").size());
    }

    @Test
    public void theAgreementIsShown() {
        AgremmentActivity agreement = start(AgremmentActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.aggreement_tv_use_agreement)).getText().length() > 0);
    }
}
