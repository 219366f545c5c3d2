/*
 * Drives the coupon picker as the payment preview opens it, and the coupon detail screen, against
 * the stub server. fromPaymentPreview builds the extras: the coupon already chosen plus a price of
 * 990. list unwraps the pull-to-refresh widget to its inner ListView. The tests read the picker's
 * result extras through the Robolectric shadow, the empty view when logged out, and where the
 * detail's button leads.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.model.bean.CouponInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The coupon list (picked from the payment preview) and a coupon's detail. */
public class CouponActivityTest extends CourseWorksTestCase {

    /**
     * An id of -1 is the value the picker itself hands back for no coupon, as the second test
     * shows.
     */
    private static Intent fromPaymentPreview(int couponId) {
        return new Intent().putExtra(Keys.IntentKeys.COUPON_ID, couponId).putExtra(Keys.IntentKeys.PRICE, 990);
    }

    /**
     * Adapters and rows are read from the plain ListView inside PullToRefreshListView, not from
     * the wrapper.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refreshableListView)).getRefreshableView();
    }

    @Test
    public void listsTheUsersCouponsAndReturnsTheTappedOne() throws Exception {
        login(1);
        final CouponActivity a = start(CouponActivity.class, fromPaymentPreview(-1));
        // The coupons arrive from the server after start, so the main looper is run until the
        // adapter counts four entries. Position 1 then holds the 100-coin coupon.
        waitFor(() -> list(a).getAdapter().getCount() == 4);
        assertTrue(rowText(list(a), 1).contains("100牛币"));
        assertEquals(View.GONE, a.findViewById(R.id.no_coupon_layout).getVisibility());

        clickRow(list(a), 1);

        // No caller screen exists, so the result is read from the shadow of the finishing
        // activity.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra(Keys.IntentKeys.keyId, 0));
        assertEquals(100, shadowOf(a).getResultIntent().getIntExtra(Keys.IntentKeys.couponPrice, 0));
    }

    @Test
    public void tappingTheCouponAlreadyChosenReturnsNoCoupon() throws Exception {
        login(1);
        // Opened with coupon 2 already chosen, so tapping row 2 deselects it.
        final CouponActivity a = start(CouponActivity.class, fromPaymentPreview(2));
        waitFor(() -> list(a).getAdapter().getCount() == 4);

        clickRow(list(a), 2);

        // The getIntExtra defaults, 0 and 1, differ from the expected -1 and 0, so a missing extra
        // fails the assertion instead of passing by default.
        assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra(Keys.IntentKeys.keyId, 0));
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra(Keys.IntentKeys.couponPrice, 1));
    }

    @Test
    public void loggedOutTheServerRefusesAndTheEmptyViewShows() throws Exception {
        // Without login no token is sent and the server refuses. The adapter still reports 2
        // entries, against 4 when the user's coupons load.
        final CouponActivity a = start(CouponActivity.class, fromPaymentPreview(-1));
        waitFor(() -> a.findViewById(R.id.no_coupon_layout).getVisibility() == View.VISIBLE);
        assertEquals(2, list(a).getAdapter().getCount());
    }

    @Test
    public void theDetailShowsTheCouponAndItsButtonListsTheCoursesItFits() throws Exception {
        String token = login(1).get("token").getAsString();
        // The detail screen gets the user's first coupon exactly as the list endpoint returns it,
        // parcelled under PARCEL_DATA.
        CouponInfo coupon = bean(apiGet("v2/coupon/list", token).getAsJsonObject().getAsJsonArray("coupons").get(0),
                CouponInfo.class);
        CouponDetailActivity a = start(CouponDetailActivity.class, new Intent().putExtra(IntentKeys.Extra.PARCEL_DATA, coupon));
        // allText appends "|" after each text, so one TextView's text ends in a single "|". The
        // year pattern accepts 2020, 2029, 2030 or 2039.
        assertTrue(allText(a.findViewById(R.id.expired_date)).matches("有效期至  20[23][09]年\\d\\d月\\d\\d日\\|"));

        a.findViewById(R.id.use_coupon_button).performClick();

        // The button both opens the course list for the coupon's tag and stores the coupon in
        // SettingsManager. The stored id, 1, is that of the first listed coupon.
        Intent next = nextStarted();
        assertEquals(BannerCourseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("吉他", next.getStringExtra(IntentKeys.Extra.TAG));
        assertNotNull(SettingsManager.getInstance().getCoupon());
        assertEquals(1, SettingsManager.getInstance().getCoupon().getId());
    }
}
