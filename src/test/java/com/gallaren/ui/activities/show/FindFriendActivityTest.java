/*
 * Checks the find-friend screen's two pages: recommended users and the phone's address book.
 * PhoneBook is a content provider that only the address book test registers under the contacts
 * authority; the other tests run with none registered there. fragment() finds a page by class
 * among the activity's fragments, and user() reads a user row from the stub server by id, so the
 * tests can check what the screen sent.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.ContactRegUserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class FindFriendActivityTest extends AppTestCase {

    /** the phone's address book */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same three rows, whatever the uri, projection or selection;
            // two of the numbers are written with spaces or dashes.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"小牛", "138 0000 0002"});
            c.addRow(new Object[] {"老王", "138-0000-0003"});
            c.addRow(new Object[] {"妈妈", "13900000000"});
            return c;
        }

        /**
         * getType, insert, delete and update are abstract in ContentProvider, so they are given
         * empty bodies.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the first fragment of the given class, or null; the address book tests switch the
     * pager to page 1 before looking that page up.
     */
    private static <T extends Fragment> T fragment(FindFriendActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static JsonObject user(int id) {
        for (JsonObject u : StubServer.data().table("users")) {
            if (u.get("Id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void recommendsPeopleNotFollowedAndFollowsOneOnTap() throws Exception {
        logIn(1, "token-u1");
        FindFriendActivity activity = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        final RecommendFragment page = fragment(activity, RecommendFragment.class);
        // Logged in as user 1, exactly one recommended user is expected; tapping its follow image
        // marks it followed and adds 4 to user 1's Focus on the server.
        waitFor(() -> page.recommendUsers.size() == 1);
        assertEquals("贝斯阿琳", page.recommendUsers.get(0).getNickName());
        View row = page.adapter.getView(0, null, page.listView.getRefreshableView());
        row.findViewById(R.id.focus_img).performClick();
        waitFor(() -> page.recommendUsers.get(0).isFocus());
        assertTrue(user(1).get("Focus").toString().contains("4"));
    }

    @Test
    public void theAddressBookIsSentAndItsUsersAndOthersListed() throws Exception {
        logIn(1, "token-u1");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        FindFriendActivity activity = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager_filterwork_page)).setCurrentItem(1);
        final AddressBookFragment page = fragment(activity, AddressBookFragment.class);
        // Of the three phone rows, two are listed as registered users and the third, 13900000000,
        // stays a plain phone contact.
        waitFor(() -> page.registeredUsers.size() == 2);
        assertEquals(1, page.phoneContacts.size());
        assertEquals("13900000000", page.phoneContacts.get(0).getNumber());
        ContactRegUserInfo first = page.registeredUsers.get(0);
        assertEquals("小牛", first.getNickName());
        // The first registered user is reported as already followed, and the list view is shown.
        assertTrue(first.isFocus());
        assertEquals(View.VISIBLE, page.expandableListView.getVisibility());
        // All three numbers are stored in user 1's AddressBook on the server.
        assertEquals(3, user(1).getAsJsonArray("AddressBook").size());
    }

    @Test
    public void anEmptyAddressBookShowsTheHint() throws Exception {
        logIn(1, "token-u1");
        FindFriendActivity activity = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager_filterwork_page)).setCurrentItem(1);
        final AddressBookFragment page = fragment(activity, AddressBookFragment.class);
        // The null check covers the hint view not existing yet when the wait begins; without a
        // provider no contacts arrive, and the hint shows with no registered users.
        waitFor(() -> page.errorHintLayout != null && page.errorHintLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, page.registeredUsers.size());
    }
}
