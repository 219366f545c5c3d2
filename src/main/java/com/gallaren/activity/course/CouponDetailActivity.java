/*
 * Shows one coupon passed in the intent as a parcel: its expiry date and its discount amount. The
 * use button saves the coupon as the selected coupon in SettingsManager. It then opens
 * BannerCourseListActivity, filtered by the coupon's associated courses, to pick a course to buy.
 * The selection is cleared when this activity is destroyed, so it lasts only while this screen is
 * still in the back stack.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.common.widgets.PriceView;
import com.gallaren.model.bean.CouponInfo;

import java.math.BigDecimal;

public class CouponDetailActivity extends BaseActivity2 implements
        View.OnClickListener {
    /**
     * coupon information
     */
    CouponInfo coupon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }

    TextView expiredDateText;
    PriceView priceView;
    Button useButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.coupon));
        // The coupon must be in the intent: showCouponInfo and onClick use it without a null
        // check.
        coupon = (CouponInfo) getIntent().getParcelableExtra(
                IntentKeys.Extra.PARCEL_DATA);
        expiredDateText = (TextView) findViewById(R.id.expired_date);
        priceView = (PriceView) findViewById(R.id.coupon_price);
        useButton = (Button) findViewById(R.id.use_coupon_button);
        useButton.setOnClickListener(this);
        showCouponInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The course list is opened on top of this screen, so the selected coupon stays set while
        // the user browses that list. It is cleared only when this screen is destroyed.
        SettingsManager.getInstance().setSelectedCoupon(null);
    }

    private void showCouponInfo() {
        String expiredText = getString(R.string.expire_date_to) + "  "
                + DateUtils.formatChineseDate(coupon.getExpiredAt());
        expiredDateText.setText(expiredText); // 到期日
        priceView.setTextColor(getResources().getColor(R.color.theme_color));
        priceView.setTextSize(36);
        // Shown through BigDecimal.toString, so the coupon's scale is kept; for example, a
        // discount of 10.00 shows as "10.00".
        BigDecimal discount = coupon.getDiscount();
        priceView.setPrice(discount.toString());
        priceView.setLineShow(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_coupon_button:
                // 使用优惠券
                // 1、记住优惠券
                SettingsManager.getInstance().setSelectedCoupon(coupon);

                // 2、选择课程购买
                Intent intent = new Intent();
                intent.setClass(this, BannerCourseListActivity.class); // 课程列表界面

                // The associated-courses value becomes the list's tag, which
                // BannerCourseListActivity posts as the search parameter.
                intent.putExtra(IntentKeys.Extra.TAG,
                        coupon.getAssociatedCourses()); // 优惠券关联的课程
                intent.putExtra(IntentKeys.Extra.LIST_TITLE,
                        getString(R.string.suitable_course)); // 列表标题

                startActivity(intent);
                break;
        }
    }

}
