/*
 * Covers the batch action screen over contacts in two modes: following the contacts on the server
 * and inviting them by text message. open() passes two contacts, ids 3 and 4, together with the
 * mode. It then checks select-all and clicks the right-hand action, so each test begins with the
 * action already running.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.ContactRegUserInfo;
import com.gallaren.util.IntentExtraKey;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

public class BatchHandleActivityTest extends AppTestCase {

    private static ContactRegUserInfo contact(int id, String phone) {
        ContactRegUserInfo c = new ContactRegUserInfo();
        c.setId(id);
        c.setPhone(phone);
        return c;
    }

    private BatchHandleActivity open(int type) {
        ArrayList<ContactRegUserInfo> users = new ArrayList<ContactRegUserInfo>(
                Arrays.asList(contact(3, "13800000003"), contact(4, "13800000004")));
        Intent intent = new Intent().putExtra(IntentExtraKey.EXTRA_BATCH_HENDLE_USER_DATA, users)
                .putExtra(IntentExtraKey.EXTRA_BATCH_HENDLE_TYPE, type);
        BatchHandleActivity activity = Robolectric.buildActivity(BatchHandleActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.select_all)).setChecked(true);
        activity.findViewById(R.id.right_text).performClick();
        return activity;
    }

    @Test
    public void followsTheSelectedContactsOnTheServer() throws Exception {
        logIn(2, "token-u2");
        final BatchHandleActivity activity = open(BatchHandleActivity.TYPE_FOCUS);
        waitFor(activity::isFinishing);
        // User 2's Focus must then mention both ids; the check runs on its string form and matches
        // the digits anywhere in it.
        String focus = StubServer.data().find("users", "Id", 2).get("Focus").toString();
        assertTrue(focus.contains("3") && focus.contains("4"));
        // A broadcast carrying the address book's batch follow success action is also expected
        // from the application context.
        assertTrue(org.robolectric.Shadows.shadowOf(NBApplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> AddressBookFragment.ACTION_BATCH_HANDLE_FOCUS_SUCCESS.equals(i.getAction())));
    }

    @Test
    public void invitesTheSelectedContactsByMessageAndRemembersThem() {
        BatchHandleActivity activity = open(BatchHandleActivity.TYPE_INVITE);
        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipients are the phone numbers, each followed by a semicolon:
        // smsto:13800000003;13800000004;.
        assertEquals("smsto:13800000003;13800000004;", sms.getData().toString());
        assertEquals(Arrays.asList("13800000003", "13800000004"),
                Arrays.asList(NBApplication.getInstance().getSpUtil().getInvitedUserArray()));
        assertTrue(activity.isFinishing());
    }
}
