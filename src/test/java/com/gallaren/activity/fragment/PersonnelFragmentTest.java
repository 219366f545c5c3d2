/*
 * Hosts PersonnelFragment in a FragmentHost and checks it against user 1's data in the StubServer.
 * showLoggedIn logs in, shows the fragment and waits for the nickname, so later reads see a loaded
 * profile; text and clicked read views and started screens by id. Other tests post EventBus
 * events, go through the settings sheet and its confirm dialog, or show the fragment without
 * logging in. The last test stores a downloaded course through CacheManager while logged out and
 * builds the offline screen from the intent that the entry started.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.bbs.BBSPublishActivity;
import com.gallaren.activity.care.FansAndCareListActivity;
import com.gallaren.activity.course.CouponActivity;
import com.gallaren.activity.course.DownloadedLessonActivity;
import com.gallaren.activity.course.EnrolledCourseListActivity;
import com.gallaren.activity.user.MyWalletActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.activity.user.UserInfoEditActivity;
import com.gallaren.common.manager.CacheManager;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.DownloadCourse;
import com.gallaren.model.bean.DownloadLesson;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personnel (me) tab: the logged-in user's profile, counts and wallet from the server, entries
 * to the user's screens, logging out; logged out it asks to log in.
 */
public class PersonnelFragmentTest extends ShellTestCase {

    private FragmentHost host;

    /**
     * Casts to TextView, so only ids of text views can be passed.
     */
    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the tap started no screen, and the caller's getComponent then fails.
     */
    private Intent clicked(int id) {
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private void showLoggedIn() throws Exception {
        login(1);
        host = FragmentHost.show(new PersonnelFragment());
        // The nickname is the signal that the profile has loaded; the counts and wallet read later
        // come from the same load.
        waitFor(() -> text(R.id.tv_person_nickname).equals("小明"));
    }

    @Test
    public void showsTheUsersProfileCountsAndWallet() throws Exception {
        showLoggedIn();

        assertEquals("爱唱歌也爱弹吉他", text(R.id.tv_person_intorduce));
        // The coin balance appears twice on the tab, here and in tv_person_coin below, and both
        // must show the same amount.
        assertEquals("300", text(R.id.tv_niubi_count));
        assertEquals("2", text(R.id.tv_coupon_count));
        assertEquals("300", text(R.id.tv_person_coin));
    }

    @Test
    public void entriesOpenTheUsersScreens() throws Exception {
        showLoggedIn();

        assertEquals(MyWalletActivity.class.getName(), clicked(R.id.ll_personnel_fragment_wallet).getComponent().getClassName());
        assertEquals(CouponActivity.class.getName(), clicked(R.id.ll_personnel_fragment_coupon_code).getComponent().getClassName());

        Intent ongoing = clicked(R.id.ll_personnel_fragment_processing);
        assertEquals(EnrolledCourseListActivity.class.getName(), ongoing.getComponent().getClassName());
        // The user's id goes under courseIdKey as the string "1", together with the ongoing filter
        // as the type.
        assertEquals("1", ongoing.getStringExtra(Keys.IntentKeys.courseIdKey));
        assertEquals(CourseListFragment.FILTER_ONGOING, ongoing.getStringExtra(Keys.IntentKeys.keyType));

        Intent follows = clicked(R.id.ll_care_num_presonnel);
        assertEquals(FansAndCareListActivity.class.getName(), follows.getComponent().getClassName());
        // This extra uses a literal key rather than one from Keys.IntentKeys.
        assertEquals("1", follows.getStringExtra("FansAndCareActivity_usID"));

        Intent edit = clicked(R.id.iv_personal_write);
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the whole User object, and its profile carries the name.
        assertEquals("小明", ((User) edit.getExtras().get(Keys.IntentKeys.userInfo)).profile.getName());

        Intent topics = clicked(R.id.ll_personnel_fragment_published_topic);
        assertEquals(BBSPublishActivity.class.getName(), topics.getComponent().getClassName());
        // The forum address carries the logged-in user's token as a query parameter.
        assertEquals("https://forum.example/forum_bbs_releaseNote.html?token=a-token-1", topics.getStringExtra(Keys.IntentKeys.keyString));
    }

    @Test
    public void aFollowElsewhereRaisesTheFollowCount() throws Exception {
        showLoggedIn();
        String before = text(R.id.tv_care_num_presonnel);

        // The fragment reacts to the tag add_care_success; there is no wait afterwards, so the
        // count must change while post runs on this thread.
        EventBusBean followed = new EventBusBean();
        followed.tag = "add_care_success";
        EventBus.getDefault().post(followed);

        // For example, a count of "5" before the event must read "6" after it.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(R.id.tv_care_num_presonnel));
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLogin() throws Exception {
        showLoggedIn();

        // The settings button opens a sheet; the logout row is found by its text, and tapping it
        // opens a confirm dialog that becomes the latest dialog.
        host.findViewById(R.id.iv_personal_setting).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), host.getString(R.string.setting_logout)).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Logging out finishes the host; only after that are the session state and the started
        // login screen checked.
        waitFor(() -> host.isFinishing());
        assertFalse(DensityUtils.isLoggedIn());
        assertEquals(ThirdpartLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutAFollowCountAsksToLogIn() throws Exception {
        // There is no login call, so the fragment shows its logged-out state.
        host = FragmentHost.show(new PersonnelFragment());

        host.findViewById(R.id.ll_care_num_presonnel).performClick();

        // The follow-count tap opens a prompt instead of the list, and confirming it opens the
        // login screen.
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ThirdpartLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheOfflineCacheListsTheLessonsDownloadedLoggedOut() throws Exception {
        host = FragmentHost.show(new PersonnelFragment());
        // Course 3 and its lesson 31 are stored while logged out, and the offline screen must
        // still list them.
        DownloadCourse course = new DownloadCourse();
        course.setCourse_id(3);
        course.setTitle("尤克里里入门");
        course.setIs_basic_course(true);
        DownloadLesson lesson = new DownloadLesson();
        lesson.setLesson_id(31);
        lesson.setCourse_id(3);
        lesson.setTitle("认识尤克里里");
        new CacheManager().createOrUpdate(RuntimeEnvironment.getApplication(), course, lesson);

        Intent offline = clicked(R.id.ll_personnel_fragment_offline_cache);
        assertEquals(DownloadedLessonActivity.class.getName(), offline.getComponent().getClassName());
        // Built from the started intent, so the offline screen gets exactly the extras the
        // fragment sent.
        final DownloadedLessonActivity screen = Robolectric.buildActivity(DownloadedLessonActivity.class, offline).setup().get();
        waitFor(() -> findText(screen.getWindow().getDecorView(), "尤克里里入门") != null);
    }
}
