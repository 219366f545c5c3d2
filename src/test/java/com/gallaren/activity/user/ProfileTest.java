/*
 * Drives the profile screens under Robolectric against the stub server, then reads the saved
 * a_users record and the user session back to check what the app stored. The helpers find dialogs
 * among those Robolectric recorded as shown, search view trees for a text, and confirm the date,
 * city and list pickers. Together they let each test fill in the two-page completion form, the
 * full profile editor, or the short editor with its description screen. Each test logs in a
 * fixture user, starts one activity, clicks through it, and waits for the asynchronous save.
 */
package com.gallaren.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.User;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Completing the profile after sign-up and editing it later. */
public class ProfileTest extends UserForumTestCase {

    /**
     * Returns the nested "profile" object of the a_users record with this id, taken from the stub
     * server's data, so assertions see what the server received rather than what the screen shows.
     */
    private static JsonObject profile(int userId) {
        return StubServer.data().find("a_users", "id", userId).getAsJsonObject("profile");
    }

    /** the view showing the text under root, or null */
    private static View withText(View root, String text) {
        // The search is depth-first and pre-order, so a matching TextView is returned before any
        // of its children are looked at. The comparison is an exact match on getText().toString().
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order, so the first match in depth-first order wins.
            // The result is null when nothing matches, including when root is neither a matching
            // TextView nor a ViewGroup.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The loop keeps overwriting found, so the result is the last recorded dialog of this type
     * that is still showing, and dismissed dialogs are skipped. Because the check is isInstance,
     * passing Dialog.class matches any dialog. With no match the result is null.
     */
    private static Dialog latestShown(Class<?> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    private static void pickDate(int year, int month, int day) {
        // Precondition: a date picker is showing; otherwise d is null and the next call throws.
        DatePickerDialog d = (DatePickerDialog) latestShown(DatePickerDialog.class);
        // The month is zero-based, as DatePickerDialog takes it: pickDate(1998, 2, 9) means 9
        // March, which the form shows as 1998-03-09.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the field's text is set
        // before the caller asserts on it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** the city picker of the province list, confirmed on its first province and city */
    private static void pickFirstCity() throws Exception {
        // Waits for a dialog that contains the wheel_p view, then presses ok without turning the
        // wheels, so the first province and first city stay selected.
        waitFor(() -> latestShown(Dialog.class) != null && latestShown(Dialog.class).findViewById(R.id.wheel_p) != null);
        latestShown(Dialog.class).findViewById(R.id.ok).performClick();
    }

    private static void pickInList(final int index) throws Exception {
        waitFor(() -> latestShown(AlertDialog.class) != null);
        ListView list = ((AlertDialog) latestShown(AlertDialog.class)).getListView();
        // Position and id are both the raw index and header rows are not counted, unlike clickRow
        // in the base class.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    @Test
    public void completingTheProfileInTwoStepsSavesItOnTheServer() throws Exception {
        login(2);
        // Clears the completion flag first, so the last assertions can show the save set it back
        // to true.
        profile(2).addProperty("complete_profile", false);
        final CompleteProfileActivity a = start(CompleteProfileActivity.class);
        assertEquals("小红", ((EditText) a.findViewById(R.id.nickname)).getText().toString());
        // Tapping next with no gender chosen only shows the toast, and the form stays on its first
        // page.
        click(a, R.id.next_layout);
        assertEquals("请选择性别", toast());

        click(a, R.id.gender_female);
        click(a, R.id.my_birthday);
        pickDate(1998, 2, 9);
        assertEquals("1998-03-09", text(a, R.id.my_birthday));
        click(a, R.id.my_location);
        pickFirstCity();
        assertEquals("北京 北京市", text(a, R.id.my_location));
        click(a, R.id.my_career);
        pickInList(1);
        assertEquals("学生", text(a, R.id.my_career));
        click(a, R.id.next_layout);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.profile_viewpager);
        // Waited for rather than asserted, because the next test shows the move to page 1 can
        // follow an asynchronous check.
        waitFor(() -> pager.getCurrentItem() == 1);

        click(a, R.id.finish_layout);
        assertEquals("请选择是否参加过专业训练", toast());
        click(a, R.id.not_been_trained);
        final View favorites = a.findViewById(R.id.userfavorite_view);
        // The favourite choices load asynchronously, so the test waits until one with this text
        // exists before clicking it.
        waitFor(() -> withText(favorites, "民谣") != null);
        withText(favorites, "民谣").performClick();
        click(a, R.id.finish_layout);
        // A finishing activity is the sign that the save has completed, so the server record can
        // be read after this.
        waitFor(a::isFinishing);
        JsonObject p = profile(2);
        assertEquals("F", p.get("gender").getAsString());
        assertEquals("1998-03-09", p.get("birthday").getAsString());
        // The city id comes from the first province and city that pickFirstCity left selected.
        assertEquals("110100", p.get("city_id").getAsString());
        assertEquals("学生", p.get("career_name").getAsString());
        // Choosing not_been_trained is stored as the string "0".
        assertEquals("0", p.get("is_train").getAsString());
        assertEquals("[{\"id\":12,\"name\":\"民谣\"}]", p.get("favorite_group").toString());
        assertTrue(p.get("complete_profile").getAsBoolean());
        // The session's own user must be updated too, not only the server record.
        assertTrue(UserSession.getInstance().getUser().getProfile().isComplete_profile());
    }

    @Test
    public void aNicknameWithABannedWordDoesNotGoOn() throws Exception {
        login(2);
        CompleteProfileActivity a = start(CompleteProfileActivity.class);
        ((EditText) a.findViewById(R.id.nickname)).setText("广告小红");
        click(a, R.id.gender_female);
        click(a, R.id.my_birthday);
        pickDate(1998, 2, 9);
        click(a, R.id.my_location);
        pickFirstCity();
        click(a, R.id.my_career);
        pickInList(0);
        click(a, R.id.next_layout);
        // The rejection toast comes asynchronously, so the test waits for its text instead of
        // reading toast() at once.
        waitFor(() -> "昵称含有违禁内容，请重新填写".equals(toast()));
        // The pager stays on page 0, so the form never goes on.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.profile_viewpager)).getCurrentItem());
    }

    /**
     * Registered with EventBus to record the tag of the EventBusBean posted during a save; each
     * event overwrites the field, so the last one wins.
     */
    public static class Received {
        String tag;

        @Subscribe
        public void onEvent(EventBusBean bean) {
            tag = bean.tag;
        }
    }

    @Test
    public void theProfileEditorShowsTheProfileAndSavesTheChanges() throws Exception {
        User me = login(1);
        // The editor is given the User that login returned, through the intent extra.
        final UserInfoEditActivity a = start(UserInfoEditActivity.class, new Intent().putExtra(Keys.IntentKeys.userInfo, me));
        assertEquals("小明", ((EditText) a.findViewById(R.id.et_useredit_nickname)).getText().toString());
        assertEquals("男", text(a, R.id.gender_value));
        assertEquals("北京市", text(a, R.id.location_value));
        assertEquals("流行", text(a, R.id.interest_value));

        click(a, R.id.gender_layout);
        // Index 2 of the gender list is shown as the text checked below and stored as "o".
        pickInList(2);
        assertEquals("其他", text(a, R.id.gender_value));
        ((EditText) a.findViewById(R.id.et_useredit_signature)).setText("每天练琴");
        final View favorites = a.findViewById(R.id.userfavorite_view);
        waitFor(() -> withText(favorites, "钢琴") != null);
        withText(favorites, "钢琴").performClick();
        // The interest text joins the names with "/", existing choices first and then the one just
        // clicked.
        assertEquals("流行/钢琴", text(a, R.id.interest_value));

        Received received = new Received();
        // Registered before save is clicked, so the event posted during the save is caught.
        EventBus.getDefault().register(received);
        click(a, R.id.tv_useredit_save);
        waitFor(a::isFinishing);
        assertEquals("user_info_completed", received.tag);
        JsonObject p = profile(1);
        assertEquals("o", p.get("gender").getAsString());
        assertEquals("每天练琴", p.get("about").getAsString());
        assertEquals("[{\"id\":11,\"name\":\"流行\"},{\"id\":22,\"name\":\"钢琴\"}]", p.get("favorite_group").toString());
        // The birthday was not edited, so the fixture value must still be sent back with the other
        // fields.
        assertEquals("1995-05-01", p.get("birthday").getAsString());
    }

    @Test
    public void theProfileEditorNeedsANickname() throws Exception {
        User me = login(1);
        UserInfoEditActivity a = start(UserInfoEditActivity.class, new Intent().putExtra(Keys.IntentKeys.userInfo, me));
        ((EditText) a.findViewById(R.id.et_useredit_nickname)).setText("");
        click(a, R.id.tv_useredit_save);
        // The empty nickname is rejected with a toast at once, and the activity does not finish.
        assertEquals("请输入昵称", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theShortProfileEditorSavesNameInstrumentLevelAndIntroduction() throws Exception {
        User me = login(1);
        // This screen takes the user under IntentKeys.Extra.USER, a different key from the one
        // UserInfoEditActivity reads.
        EditProfileActivity a = start(EditProfileActivity.class, new Intent().putExtra(com.gallaren.common.util.IntentKeys.Extra.USER, me));
        assertEquals("小明", ((EditText) a.findViewById(R.id.nickname_edit)).getText().toString());
        assertEquals("爱唱歌也爱弹吉他", text(a, R.id.person_introduction));

        click(a, R.id.shortdescription_layout);
        // Robolectric only records started activities, so the test starts ShortDescriptionActivity
        // itself from the recorded intent. It then hands the result back with receiveResult, as
        // onActivityResult would receive it.
        Intent describe = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        ShortDescriptionActivity d = start(ShortDescriptionActivity.class, describe);
        assertEquals("爱唱歌也爱弹吉他", ((EditText) d.findViewById(R.id.description_edittext)).getText().toString());
        ((EditText) d.findViewById(R.id.description_edittext)).setText("吉他弹唱三年");
        d.findViewById(R.id.rightButton).performClick();
        // The right button sets the result and finishes synchronously, so getResultIntent is ready
        // at once.
        assertTrue(d.isFinishing());
        org.robolectric.Shadows.shadowOf(a).receiveResult(describe, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(d).getResultIntent());
        assertEquals("吉他弹唱三年", text(a, R.id.person_introduction));

        ((EditText) a.findViewById(R.id.nickname_edit)).setText("明明");
        click(a, R.id.save_text);
        waitFor(a::isFinishing);
        // This editor writes name and about at the top level of the user record, not into its
        // profile object.
        JsonObject u = StubServer.data().find("a_users", "id", 1);
        assertEquals("明明", u.get("name").getAsString());
        assertEquals("吉他弹唱三年", u.get("about").getAsString());
        // The interest is sent back unchanged, still with id 1.
        assertEquals(1, u.getAsJsonObject("interest").get("id").getAsInt());
    }
}
