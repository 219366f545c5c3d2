/*
 * Overlay shown over locked course content. It swallows all touches, and its enroll button opens
 * the payment preview for the current course. As a warning dialog listener, its left action sends
 * the user to the login screen. setCourseDetail decides the button's label and whether tapping it
 * does anything.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SessionState;
import com.gallaren.model.bean.MasterCourseDetailBean;

public class PermissionLimitedView extends RelativeLayout implements View.OnClickListener, WarningDialog.WarningListener {
  LayoutInflater inflater = null;
  Button enrollButton;
  MasterCourseDetailBean courseDetail;
  Context context;

  public PermissionLimitedView(Context context) {
    super(context);
    this.context = context;
    inflater = LayoutInflater.from(context);
    initView();
  }

  public PermissionLimitedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    inflater = LayoutInflater.from(context);
    initView();
  }

  public PermissionLimitedView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    inflater = LayoutInflater.from(context);
    initView();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    Logger.debug("onTouchEvent");
    //Consume every touch so it does not reach the views underneath
    super.onTouchEvent(ev);
    return true;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.enroll_button:
        Logger.debug("enroll button click");
        Intent intent = new Intent();
        intent.setClass(context, PaymentPreviewActivity.class);
        intent.putExtra(IntentKeys.courseDetail, courseDetail);
        context.startActivity(intent);
        break;
    }
  }

  @Override
  public boolean onRightAction(String input) {
    // The right action only reports the event as handled and has no other effect.
    return true;
  }

  @Override
  public boolean onLeftAction(String input) {
    Intent intent = new Intent();
    intent.setClass(context, ThirdpartLoginActivity.class);
    context.startActivity(intent);

    // After the login screen is launched, sound is switched off in the shared SessionState
    // singleton.
    SessionState.getInstance().setSoundEnabled(false);
    return true;
  }

  private void updateEnrollButton() {
    // Without a course detail the button keeps the text from its layout.
    if (this.courseDetail != null) {
      // The label joins the pay text, the currency sign and the price, in that order.
      String title = context.getString(R.string.pay_immediately);
      title += context.getString(R.string.price_sign);
      title += courseDetail.price;

      // A pending order greys the button and removes its click listener, so tapping no longer
      // opens payment, and the composed price label is not used.
      if (courseDetail.pendingOrder) {
        enrollButton.setText(getResources().getText(R.string.is_pending_order));
        enrollButton.setBackgroundColor(getResources().getColor(R.color.gray));
        enrollButton.setOnClickListener(null);
      } else {
        enrollButton.setText(title);
      }
    }
  }

  public void setCourseDetail(MasterCourseDetailBean courseDetail) {
    this.courseDetail = courseDetail;
    updateEnrollButton();
  }

  private void initView() {
    // The two-argument inflate attaches the layout under this view, so the button lookup searches
    // its new children.
    View resultView = inflater.inflate(R.layout.view_permission_limited, this);
    enrollButton = (Button) resultView.findViewById(R.id.enroll_button);
    enrollButton.setOnClickListener(this);
  }
}
