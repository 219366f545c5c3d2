/*
 * Exercises the course purchase preview and the top-up screen against stub data. course builds the
 * bean from the a_courses record, preview starts PaymentPreviewActivity with it, and setCoins
 * rewrites a user's stored balance before a test. Each test then checks both the screen and the
 * stub records. A refused or cancelled payment leaves a pending order and an unchanged wallet,
 * while a short balance or a guest is sent elsewhere before any order exists.
 */
package com.gallaren.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.course.CouponActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.activity.user.UserForumTestCase;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Buying a course with the wallet's coins and topping the wallet up: both stay unpaid here. */
public class PaymentTest extends UserForumTestCase {

    private static MasterCourseDetailBean course(int id) {
        // Parses the stored course record into the bean the preview reads from its intent.
        return JsonUtils.fromJson(StubServer.data().find("a_courses", "id", id).toString(), MasterCourseDetailBean.class);
    }

    private PaymentPreviewActivity preview(int courseId) {
        // SOURCE and SHOW_EXPIRY travel with the course. The first test's check that the
        // description ends with the validity line uses this intent.
        return start(PaymentPreviewActivity.class, new Intent().putExtra(Keys.IntentKeys.COURSE, course(courseId))
                .putExtra(Keys.IntentKeys.SOURCE, "课程详情").putExtra(Keys.IntentKeys.SHOW_EXPIRY, true));
    }

    private static void setCoins(int userId, int coins) {
        // Writes nb_android in the stored wallet, the same field the tests read back as the
        // balance.
        StubServer.data().find("a_users", "id", userId).getAsJsonObject("wallet").addProperty("nb_android", coins);
    }

    @Test
    public void thePreviewShowsTheCourseItsPriceAndAppliesACoupon() throws Exception {
        login(1);
        PaymentPreviewActivity a = preview(4);
        assertEquals("钢琴基础", text(a, R.id.course_name));
        // 490 is the course price, and with no coupon yet the total equals it.
        assertEquals("490牛币", text(a, R.id.course_price));
        assertEquals("490牛币", text(a, R.id.total_price));
        assertTrue(text(a, R.id.course_description).endsWith("课程有效期:365天"));

        click(a, R.id.coupon_layout);
        Intent picker = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(490, picker.getIntExtra(Keys.IntentKeys.PRICE, 0));
        // Hands the preview the coupon picker's result directly, as a coupon worth 100. 490 minus
        // 100 gives the 390 total checked below.
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Keys.IntentKeys.COUPON_ID, 1).putExtra(Keys.IntentKeys.COUPON_VALUE, 100));
        assertEquals("- 100牛币", text(a, R.id.discount_price));
        assertEquals("390牛币", text(a, R.id.total_price));
    }

    @Test
    public void payingFromTheWalletIsRefusedAndTheOrderStaysPending() throws Exception {
        login(1);
        // 1000 coins covers the 490 price, so the refusal below comes from the payment step, not
        // from the balance.
        setCoins(1, 1000);
        PaymentPreviewActivity a = preview(4);
        click(a, R.id.payButton);
        waitFor(() -> a.getString(R.string.pay_failed).equals(toast()));
        assertFalse(a.isFinishing());
        JsonObject order = records("a_orders", "user_id", "1", "course_id", "4").get(0);
        assertEquals("pending", order.get("status").getAsString());
        assertEquals("wallet", order.get("channel").getAsString());
        // Still 1000: the refused payment spends nothing, and no enrollment record is written.
        assertEquals(1000, StubServer.data().find("a_users", "id", 1).getAsJsonObject("wallet").get("nb_android").getAsInt());
        assertTrue(records("a_enrollments", "user_id", "1", "course_id", "4").isEmpty());
    }

    @Test
    public void tooFewCoinsOffersATopUp() throws Exception {
        login(1);
        // Without setCoins, user 1 keeps the stored balance, which is below the 490 price (the
        // top-up test reads it as 300). So paying raises the question dialog.
        PaymentPreviewActivity a = preview(4);
        click(a, R.id.payButton);
        waitForQuestion();
        confirmDialog();
        assertEquals(TopupActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No order is written when the balance is short; the user is only sent to TopupActivity.
        assertTrue(records("a_orders", "user_id", "1").isEmpty());
    }

    @Test
    public void aGuestIsSentToLogInFirst() throws Exception {
        // No login here, so paying asks the guest to sign in, and the preview then finishes.
        PaymentPreviewActivity a = preview(4);
        click(a, R.id.payButton);
        confirmDialog();
        assertEquals(ThirdpartLoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCourseWithAPendingOrderCannotBePaidAgain() throws Exception {
        login(1);
        MasterCourseDetailBean c = course(4);
        // pendingOrder is set on the bean itself, so the screen learns of it from the intent
        // alone.
        c.pendingOrder = true;
        PaymentPreviewActivity a = start(PaymentPreviewActivity.class, new Intent().putExtra(Keys.IntentKeys.COURSE, c));
        assertEquals(a.getString(R.string.is_pending_order), text(a, R.id.payButton));
        // Both listeners are absent, so neither paying nor picking a coupon can start.
        assertFalse(a.findViewById(R.id.payButton).hasOnClickListeners());
        assertFalse(a.findViewById(R.id.coupon_layout).hasOnClickListeners());
    }

    @Test
    public void aTopUpListsTheLevelsAndStaysUnpaidWhenThePaymentIsCancelled() throws Exception {
        login(1);
        TopupActivity a = start(TopupActivity.class);
        final RecyclerView levels = (RecyclerView) a.findViewById(R.id.topup_recycleview);
        waitFor(() -> levels.getAdapter().getItemCount() == 4);
        // Measuring and laying out the list at 480 by 2000 creates the row views; without this,
        // findViewHolderForAdapterPosition returns null.
        levels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        levels.layout(0, 0, 480, 2000);
        View second = levels.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((TextView) second.findViewById(R.id.topup_amount)).getText().toString().contains("300"));
        second.findViewById(R.id.parent_layout).performClick();
        click(a, R.id.goto_topup);
        waitFor(() -> a.getString(R.string.pay_cancel).equals(toast()));
        JsonObject order = records("a_orders", "user_id", "1", "kind", "topup").get(0);
        assertEquals("pending", order.get("status").getAsString());
        // The order records 30 for the level showing 300. The wallet below stays at 300 because
        // the payment was cancelled.
        assertEquals(30, order.get("total").getAsInt());
        assertFalse(a.isFinishing());
        assertEquals(300, StubServer.data().find("a_users", "id", 1).getAsJsonObject("wallet").get("nb_android").getAsInt());
    }
}
