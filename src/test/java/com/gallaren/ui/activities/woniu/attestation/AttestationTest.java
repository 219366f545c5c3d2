/*
 * Walks the star certificate flow screen by screen. Each step is started by hand with the intent
 * the previous step asked for, read through next. The invitation opens step one, which passes the
 * real name and occupation index as extras to step two. Step two adds the phone, sends the
 * application and starts the status screen. The test checks user 3's certificates record on the
 * server, local refusals of a missing name or a malformed phone, and the resubmit button on a
 * refused status.
 */
package com.gallaren.ui.activities.woniu.attestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The star certificate: the invitation, name and occupation, the phone, the application sent. */
public class AttestationTest extends AppTestCase {

    /**
     * Takes the intent the activity last asked to start from Robolectric's shadow and copies it,
     * so it can be handed to the next start.
     */
    private static Intent next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return new Intent(next);
    }

    @Test
    public void anApplicationGoesThroughBothStepsToTheServer() throws Exception {
        logIn(3, "token-u3");
        // A null intent is passed, because the invitation screen needs no extras.
        StarAttestationActivity invite = start(StarAttestationActivity.class, null);
        invite.findViewById(R.id.button_starattestation_attestation).performClick();
        Intent step1 = next(invite);
        assertEquals(AttestationAisle1Activity.class.getName(), step1.getComponent().getClassName());

        AttestationAisle1Activity aisle1 = start(AttestationAisle1Activity.class, step1);
        ((TextView) aisle1.findViewById(R.id.et_attestation_aisle1_name)).setText("王大鼓");
        aisle1.findViewById(R.id.rb_attestation_aisle1_other).performClick();
        aisle1.findViewById(R.id.button_attestation_step).performClick();
        Intent step2 = next(aisle1);
        assertEquals("王大鼓", step2.getStringExtra("starRealName"));
        // Choosing the other occupation radio button sends index 9.
        assertEquals(9, step2.getIntExtra("occupationIndex", 0));

        final AttestationAisle2Activity aisle2 = start(AttestationAisle2Activity.class, step2);
        ((TextView) aisle2.findViewById(R.id.et_attestation_aisle2_phone)).setText("010-62345678");
        aisle2.findViewById(R.id.button_attestation_complete).performClick();
        waitFor(() -> aisle2.isFinishing());

        JsonObject sent = StubServer.data().find("certificates", "UserId", 3);
        assertEquals("王大鼓", sent.get("RealName").getAsString());
        assertEquals(9, sent.get("Occupation").getAsInt());
        assertEquals("010-62345678", sent.get("Phone").getAsString());

        // The intent step two starts is the status screen, which shows the thank-you title.
        Intent status = next(aisle2);
        AttestationStatus thanks = start(AttestationStatus.class, status);
        assertEquals(thanks.getString(R.string.attestation_thanks),
                ((TextView) thanks.findViewById(R.id.tv_attestation_status_title)).getText().toString());
        thanks.findViewById(R.id.button_attestation_status_ok).performClick();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void theStepsRefuseMissingOrMalformedInput() {
        // With no extras and an empty name, step one refuses on the screen with a toast.
        AttestationAisle1Activity aisle1 = start(AttestationAisle1Activity.class, null);
        aisle1.findViewById(R.id.button_attestation_step).performClick();
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());

        AttestationAisle2Activity aisle2 = start(AttestationAisle2Activity.class,
                new Intent().putExtra("starRealName", "王大鼓").putExtra("occupationIndex", 1));
        ((TextView) aisle2.findViewById(R.id.et_attestation_aisle2_phone)).setText("12ab");
        aisle2.findViewById(R.id.button_attestation_complete).performClick();
        assertEquals("您输入的格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A malformed phone leaves the certificates table empty, so nothing was sent.
        assertEquals(0, StubServer.data().table("certificates").size());
    }

    @Test
    public void aRefusedApplicationCanBeSentAgain() {
        // Status 3, opened from the ProfileActivity page, turns the OK button into a resubmit
        // button that leads back to step one.
        AttestationStatus status = start(AttestationStatus.class,
                new Intent().putExtra("page", "ProfileActivity").putExtra("status", 3));
        assertEquals(status.getString(R.string.attestation_sorry_resubmit),
                ((TextView) status.findViewById(R.id.button_attestation_status_ok)).getText().toString());
        status.findViewById(R.id.button_attestation_status_ok).performClick();
        assertEquals(AttestationAisle1Activity.class.getName(), next(status).getComponent().getClassName());
    }
}
